/*
 * Drives the settings screen for one group chat whose id arrives through ARouter injection.
 * initData loads group details through the presenter and the do-not-disturb state through
 * RongIMClient. The presenter calls back getGroupInfosSuccess, which fills the member grid, the
 * name, the notice, the avatar and the owner-only rows. It also stores groupDetailInfo, which most
 * click handlers need before they act. Child screens report back through onActivityResult, which
 * refreshes the data or patches the views. Leaving by the title bar or the back key goes through
 * fallBack, which returns the clear and modify flags to the caller.
 */
package om.smartdot.mobile.platform.wk.chat;

import om.smartdot.mobile.platform.wk.BuildConfig;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.kyleduo.switchbutton.SwitchButton;

import io.realm.Realm;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.address.entry.AddressBookChecked;
import om.smartdot.mobile.platform.wk.address.entry.RefreshEntry;
import om.smartdot.mobile.platform.wk.base.Api;
import om.smartdot.mobile.platform.wk.base.BaseActivity;
import om.smartdot.mobile.platform.wk.base.BaseUtils;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.EventBusUtils;
import om.smartdot.mobile.platform.wk.base.EventMessage;
import om.smartdot.mobile.platform.wk.base.RetrofitManager;
import om.smartdot.mobile.platform.wk.login.UserEntry;
import om.smartdot.mobile.platform.wk.model.Group;
import om.smartdot.mobile.platform.wk.model.GroupDetailInfo;
import om.smartdot.mobile.platform.wk.model.GroupUserInfo;
import om.smartdot.mobile.platform.wk.office.utils.ToastUtil;

import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 群聊设置页面
 */
@Route(path = "/chat/GroupChatSettingActivity")
public class GroupChatSettingActivity extends BaseActivity<GroupChatSettingPresenter> implements GroupChatSettingView, BaseQuickAdapter.OnItemClickListener {

    // 清除消息成功
    private boolean clearFlag = false;
    // 退群成功
    private boolean quitFlag = false;
    // 修改群名称成功
    private boolean modifyNameFlag = false;

    /**
     * Injected by ARouter from the "target_id" extra; every IM call, presenter request and
     * child-screen route keys on this group id.
     */
    @Autowired(name = "target_id")
    public String targetId;
    // 上一个页面已经获得了
    @Autowired(name = "nick_name")
    public String groupName;
    @BindView(R.id.tv_clear_all_msg)
    TextView tvClearAllMsg;
    @BindView(R.id.show_all_group_user)
    TextView showAllGroupUser;
    @BindView(R.id.tv_delete_and_exit)
    TextView tvDeleteAndExit;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.tv_group_name)
    TextView tvGroupName;
    @BindView(R.id.ll_chat_group_name)
    LinearLayout llChatGroupName;
    @BindView(R.id.btn_disturb)
    SwitchButton btnDisturb;
    @BindView(R.id.iv_group_avatar_x)
    AvatarImageView ivGroupAvatarX;
    @BindView(R.id.vg_chat_group_transfer)
    View vgChatGroupTransfer;

    @BindView(R.id.vg_chat_group_manager)
    View vgChatGroupManager;

    // 转让、管理员设置
    @BindView(R.id.vg_transfer_and_manager)
    ViewGroup vgTransferAndManager;
    // 解散
    @BindView(R.id.vg_dissolve)
    ViewGroup vg_dissolve;
    @BindView(R.id.tl_bar_l)
    TitleBar tlBarL;
    @BindView(R.id.tv_group_notice)
    TextView tvGroupNotice;
    @BindView(R.id.ll_group_notice_x)
    LinearLayout llGroupNoticeX;
    /**
     * Set only when the server returns a non-empty notice or the notice editor returns one; while
     * empty, only the owner or a manager can open the notice screen.
     */
    private String groupNotice;
    private String groupNoticeTime;
    @BindView(R.id.rl_group_head_x)
    RelativeLayout rlGroupHeadX;
    /**
     * Copied from GroupDetailInfo.getManager() when members are present, and handed to the
     * big-picture screen as "group_manager".
     */
    private String manager;
    @BindView(R.id.tv_title_group_name_x)
    TextView tvTitleGroupNameX;
    @BindView(R.id.ll_group_set_x)
    ScrollView llGroupSetX;
    @BindView(R.id.tv_title_group_detail_x)
    TextView tvTitleGroupDetailX;
    @BindView(R.id.tv_deleted_group_x)
    TextView tvDeletedGroupX;

    /**
     * Null until the first getGroupInfosSuccess; the rename, quit, transfer, manager and notice
     * handlers do nothing while it is null.
     */
    private GroupDetailInfo groupDetailInfo;
    private List<GroupUserInfo> list;
    private GroupChatSetttingAdapter adapter;
    /**
     * Member count cached so that a rename result can rebuild the "name(count)" label without a
     * reload.
     */
    private int groupNum;

    @Override
    protected GroupChatSettingPresenter createPresenter() {
        return new GroupChatSettingPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_chat_setting;
    }

    /**
     * Builds the adapter over an empty list before any request, so the async group-info callback
     * always has an adapter to fill.
     */
    @Override
    public void initData() {
        super.initData();
        list = new ArrayList<>();
        adapter = new GroupChatSetttingAdapter(R.layout.item_group_chat_info, list);
        // Five columns; getGroupInfosSuccess trims the list so that, with its add/remove tiles, it
        // fills at most 15 cells (three rows).
        recycleView.setLayoutManager(new GridLayoutManager(GroupChatSettingActivity.this, 5));
        recycleView.setAdapter(adapter);
        // With no target id nothing is requested, so groupDetailInfo stays null and the guarded
        // actions stay inert.
        if (!TextUtils.isEmpty(targetId)) {
            presenter.getGroupInfos(targetId);
            dealDistubCheck(targetId);
            setBtnCheckState(targetId);
        }
        adapter.setOnItemClickListener(this);
        tlBarL.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                fallBack();
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {

            }
        });
    }

    /**
     * Each toggle of the switch pushes the matching notification status for this group to the IM
     * server; the callback only caches the result locally.
     */
    private void setBtnCheckState(String targetId) {
        btnDisturb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // Checked means DO_NOT_DISTURB and unchecked means NOTIFY, the same mapping that
                // dealDistubCheck uses to read the state back.
                RongIMClient.getInstance().setConversationNotificationStatus(Conversation.ConversationType.GROUP, targetId,
                        Conversation.ConversationNotificationStatus.DO_NOT_DISTURB,
                        new NotificationStatusCallback(GroupChatSettingActivity.this, targetId));
            } else {
                RongIMClient.getInstance().setConversationNotificationStatus(Conversation.ConversationType.GROUP, targetId,
                        Conversation.ConversationNotificationStatus.NOTIFY,
                        new NotificationStatusCallback(GroupChatSettingActivity.this, targetId));
            }
        });
    }

    /**
     * Reads the server-side notification status to set the switch, then caches the status value
     * under a per-group key; on error the switch keeps its layout default.
     */
    private void dealDistubCheck(String targetId) {
        RongIMClient.getInstance().getConversationNotificationStatus(Conversation.ConversationType.GROUP,
                targetId, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                if (Conversation.ConversationNotificationStatus.DO_NOT_DISTURB.equals(conversationNotificationStatus)) {
                    btnDisturb.setChecked(true);
                } else {
                    btnDisturb.setChecked(false);
                }
                // Uses the same "message_need_notify_" + id key that NotificationStatusCallback
                // writes, so both the read and the write paths keep the preference in step.
                SPUtils.getInstance(Constans.SP_NAME).put("message_need_notify_" + targetId, conversationNotificationStatus.getValue());
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {

            }
        });
    }
    /**
     * Always reports RESULT_OK with whether messages were cleared, the current group name, and
     * whether the name or the members changed.
     */
    private void fallBack() {
        Intent intent = new Intent();
        intent.putExtra("flag_clear_success", clearFlag);
        intent.putExtra("modify_name", groupName);
        intent.putExtra("flag_modify_group_name", modifyNameFlag);
        setResult(RESULT_OK, intent);
        // The flags are reset after setResult has copied them into the intent, so the values the
        // caller receives are unaffected.
        clearFlag = false;
        modifyNameFlag = false;
        finish();
    }
    @Override
    public boolean onKeyDown(int keyCoded, KeyEvent event) {
        // Only the ACTION_DOWN of BACK is consumed, which routes the hardware back key through
        // fallBack and its result extras instead of a plain finish.
        if (keyCoded == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            fallBack();
            return true;
        }
        return super.onKeyDown(keyCoded, event);
    }

    @Override
    @OnClick({R.id.ll_chat_group_name, R.id.tv_clear_all_msg, R.id.tv_find_history_msg, R.id.tv_delete_and_exit,
            R.id.show_all_group_user, R.id.vg_chat_group_transfer, R.id.tv_deleted_group_x,R.id.vg_chat_group_manager,
            R.id.vg_dissolve,R.id.ll_group_notice_x,R.id.rl_group_head_x})
    public void onViewClicked(View view) {
        // One handler for every clickable row; several cases return early instead of breaking,
        // which has the same effect because nothing follows the switch.
        switch (view.getId()) {
            case R.id.ll_chat_group_name:
                // 改群名称
                if (groupDetailInfo == null || groupDetailInfo.isCreateByServer()) {
                    return;
                }
                // Passes groupNum so the rename screen can show the count; the result comes back
                // under REQUEST_CODE_MODIFY_GROUP_NAME.
                if (!TextUtils.isEmpty(targetId) && !TextUtils.isEmpty(groupName)) {
                    ARouter.getInstance().build("/chat/ModifyChatGroupNameActivity")
                            .withString("target_id", targetId)
                            .withString("nick_name", groupName)
                            .withInt("group_num",groupNum)
                    .navigation(this, Constans.REQUEST_CODE_MODIFY_GROUP_NAME);
                }
                break;
            case R.id.tv_clear_all_msg:
                // 清除聊天内容
                presenter.clearAllMsg(GroupChatSettingActivity.this, targetId);
                break;
            case R.id.tv_find_history_msg:
                // 查找聊天内容
                if (!TextUtils.isEmpty(targetId)) {
                    ARouter.getInstance().build("/chat/FindHistoryDefaultMsgActivity")
                            .withString("target_id", targetId)
                            .withString("nick_name", groupName)
                            .withString("target_type", Constans.CHAT_GROUP)
                            .navigation(GroupChatSettingActivity.this);
                }
                break;
            case R.id.show_all_group_user:
                // 查看全部群成员
                if (targetId != null) {
                    ARouter.getInstance().build("/chat/GroupAllUserInfoActivity")
                            .withString("target_id", targetId)
                            .withString("nick_name", groupName)
                            .navigation(GroupChatSettingActivity.this, Constans.REQUEST_CODE_MODIFY_GROUP_USER);
                }
                break;
            case R.id.tv_delete_and_exit:
                // 退出群聊
                if (groupDetailInfo == null || groupDetailInfo.isCreateByServer()) {
                    return;
                }
                // 群主，不能退出
                if (groupDetailInfo.isCurrentUserCreatorInGroup()) {
                    ToastUtil.showToast("群主权限尚未转让不能退群");
                    return;
                }
                // 退群
                if (!TextUtils.isEmpty(targetId)) {
                    // On success the presenter calls quitSuccess, which returns
                    // "flag_quit_success" and closes this screen.
                    presenter.quitGroup(GroupChatSettingActivity.this, targetId);
                }
                break;
            case R.id.vg_chat_group_transfer:
                // 群主转让
                if (groupDetailInfo != null && groupDetailInfo.isCurrentUserCreatorInGroup()) {
                    if (!TextUtils.isEmpty(targetId)) {
                        ARouter.getInstance().build("/chat/GroupTransferActivity")
                                .withString("target_id", targetId)
                                .navigation(GroupChatSettingActivity.this, Constans.REQUEST_CODE_TRANSFER_GROUP_CREATOR);
                    }
                }
                break;
            case R.id.vg_chat_group_manager:
                // Owner-only, like transfer; no result is requested, so any manager changes are
                // not reflected until the next load.
                if (groupDetailInfo != null && groupDetailInfo.isCurrentUserCreatorInGroup()) {
                    if (!TextUtils.isEmpty(targetId)) {
                        ARouter.getInstance().build("/chat/GroupManagerSettingActivity")
                                .withString("target_id", targetId)
                                .navigation(GroupChatSettingActivity.this);
                    }
                }
                break;
            case R.id.tv_deleted_group_x:
                // 删除群聊
                if (groupDetailInfo != null && groupDetailInfo.isCreateByServer()) {
                    return;
                }
                if (null != targetId) {
                    // Shows a bottom sheet; only the delete button acts, and the cancel listener
                    // is empty.
                    QuickPopupBuilder.with(context)
                            .contentView(R.layout.pop_delete_group_tip_x)
                            .config(new QuickPopupConfig()
                                    .gravity(Gravity.BOTTOM)
                                    .withClick(R.id.tv_delete_this_group_x, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            deleteConversationAndMessages();
                                        }
                                    }, true)
                                    .withClick(R.id.tv_cancel, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                        }
                                    }, true))
                            .build().setPopupGravity(Gravity.BOTTOM).showPopupWindow();
                }
                break;
            case R.id.vg_dissolve:
                // No role check here; the row is made visible only for the owner of a non-server
                // group in getGroupInfosSuccess.
                if (!TextUtils.isEmpty(targetId)) {
                    presenter.dissolveGroup(GroupChatSettingActivity.this, targetId);
                }
                break;
            case R.id.ll_group_notice_x:
                if (groupDetailInfo==null){
                    return;
                }
                // The branches differ only when the notice is empty: a plain member gets a toast,
                // while a non-empty notice opens read-only with isGroupManager false.
                if (TextUtils.isEmpty(groupNotice)){
                    // Owner or manager opens the editor with isGroupManager true and the owner
                    // details that dealGroupManagerInfo collected.
                    if (groupDetailInfo.isCurrentUserCreatorInGroup()||groupDetailInfo.isCurrentUserManagerInGroup()){
                        ARouter.getInstance().build("/chat/GroupNoticeDetailActivity")
                                .withString("groupId",targetId)
                                .withString("groupNotice",groupNotice)
                                .withString("groupNoticeTime",groupNoticeTime)
                                .withBoolean("isGroupManager",true)
                                .withString("groupManagerId",managerId)
                                .withString("groupManagerName",managerName)
                                .withString("upVersion",upVersion)
                                .navigation(GroupChatSettingActivity.this,Constans.REQUEST_CODE_MODIFY_GROUP_NOTICE);

                    }else {
                        ToastUtils.showShort("只有群主或管理员可以编辑群公告");
                    }
                }else {
                    if (groupDetailInfo.isCurrentUserCreatorInGroup()||groupDetailInfo.isCurrentUserManagerInGroup()){
                        ARouter.getInstance().build("/chat/GroupNoticeDetailActivity")
                                .withString("groupId",targetId)
                                .withString("groupNotice",groupNotice)
                                .withString("groupNoticeTime",groupNoticeTime)
                                .withBoolean("isGroupManager",true)
                                .withString("groupManagerId",managerId)
                                .withString("groupManagerName",managerName)
                                .withString("upVersion",upVersion)
                                .navigation(GroupChatSettingActivity.this,Constans.REQUEST_CODE_MODIFY_GROUP_NOTICE);
                    }else {
                        ARouter.getInstance().build("/chat/GroupNoticeDetailActivity")
                                .withString("groupId",targetId)
                                .withString("groupNotice",groupNotice)
                                .withString("groupNoticeTime",groupNoticeTime)
                                .withBoolean("isGroupManager",false)
                                .withString("groupManagerId",managerId)
                                .withString("groupManagerName",managerName)
                                .withString("upVersion",upVersion)
                                .navigation(GroupChatSettingActivity.this,Constans.REQUEST_CODE_MODIFY_GROUP_NOTICE);
                    }
                }
                break;
            case R.id.rl_group_head_x:
                // Falls back to "0" when no token is cached; the big-picture screen gets it
                // together with the group id passed as "user_id".
                String token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");
                ARouter.getInstance().build("/mine/BigPictureActivity")
                        .withString("user_id", targetId)
                        .withString("user_name", groupName)
                        .withString("user_token",token)
                        .withString("big_pic_show_type","group")
                        .withString("group_manager",manager)
                        .navigation(GroupChatSettingActivity.this,Constans.REQUEST_CODE_BIG_PIC);
            // The head-avatar case has no break and falls into default, which only breaks.
            default:
                break;
        }
    }

    /**
     * Deletes the local messages first and only then removes the conversation, so the conversation
     * is removed only after the delete has succeeded.
     */
    private void deleteConversationAndMessages(){
        RongIMClient.getInstance().deleteMessages(Conversation.ConversationType.GROUP, targetId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                RongIMClient.getInstance().removeConversation(Conversation.ConversationType.GROUP, targetId, new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        // This screen closes and the sticky event is posted whether the removal
                        // succeeds or fails; sticky delivery means subscribers registered later
                        // still receive it.
                        GroupChatSettingActivity.this.finish();
                        EventBusUtils.postSticky(new EventMessage<>(10004, "finish_ui"));
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        GroupChatSettingActivity.this.finish();
                        EventBusUtils.postSticky(new EventMessage<>(10004, "finish_ui"));
                    }
                });
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // If the message delete fails, the conversation is left in place, but the screen
                // still closes and posts the same event.
                ToastUtils.showShort("删除失败");
                GroupChatSettingActivity.this.finish();
                EventBusUtils.postSticky(new EventMessage<>(10004, "finish_ui"));
            }
        });
    }
    // 群信息回调
    @Override
    public void getGroupInfosSuccess(GroupDetailInfo groupDetailInfo) {
        // Stored before the null check, so a null result also clears any earlier details;
        // hideLoading pairs with showLoading on the transfer result.
        this.groupDetailInfo = groupDetailInfo;
        hideLoading();
        if (null != groupDetailInfo) {
            List<GroupUserInfo> members = groupDetailInfo.getGroupUsers();
            // Runs on the untrimmed list so that an owner beyond the visible tiles is still found.
            dealGroupManagerInfo(members);
            groupNum = groupDetailInfo.getGroupNum();
            if (members != null) {
                // 保存管理员
                manager = groupDetailInfo.getManager();
                if (groupDetailInfo.isCurrentUserCreatorInGroup() || groupDetailInfo.isCurrentUserManagerInGroup()) {
                    // 群主或者管理员添加或者减少一个member
                    if (members.size() < 14) {
                        showAllGroupUser.setVisibility(View.GONE);
                    } else {
                        // 展示所有群成员
                        members = members.subList(0, 13);
                        showAllGroupUser.setVisibility(View.VISIBLE);
                    }

                    // 后台创建群组，不能加减群成员
                    if (!groupDetailInfo.isCreateByServer()) {
                        // Entries built with 1000 and 1001, the values that onItemClick routes to
                        // add and remove and that getGroupInfo skips.
                        members.add(new GroupUserInfo(1000,"","",""));
                        members.add(new GroupUserInfo(1001,"","",""));
                    }
                } else {
                    // 普通群成员，可以添加群成员
                    if (members.size() < 15) {
                        showAllGroupUser.setVisibility(View.GONE);
                    } else {
                        // 展示所有群成员
                        members = members.subList(0, 14);
                        showAllGroupUser.setVisibility(View.VISIBLE);
                    }
                    if (!groupDetailInfo.isCreateByServer()) {
                        // 可以添加群成员
                        members.add(new GroupUserInfo(1000,"","",""));
                    }
                }
                adapter.setNewData(members);
            } else {
                // A null member list leaves the grid as it was and only shows a toast.
                ToastUtils.showShort(R.string.empty_group_user_x);
            }
            if (groupDetailInfo.getGroupName() != null) {
                groupName=groupDetailInfo.getGroupName();
                // For example, a name "Team" and a count of 8 display "Team(8)".
                String tempStr= groupName+"("+groupDetailInfo.getGroupNum()+")";
                tvGroupName.setText(tempStr);
                // Caches the name, count and avatar number in Realm; dealGroupAvatar reads that
                // avatar number back for its fallback URL.
                Group group=new Group(groupDetailInfo.getGroupid(),groupName, Long.valueOf(groupDetailInfo.getGroupNum()),groupDetailInfo.getGroupAvatarNum());
                ChatRealmUtil.saveGroup(group,Realm.getDefaultInstance());
            } else {
                tvGroupName.setText("");
            }
            tvTitleGroupNameX.setText(groupDetailInfo.getGroupName());
            // 发布通知
            groupNoticeTime=groupDetailInfo.getGroupNoticeTime();
            dealGroupAvatar(groupDetailInfo.getGroupid(),groupDetailInfo.getGroupName());
            if (!TextUtils.isEmpty(groupDetailInfo.getGroupNotice())){
                groupNotice=groupDetailInfo.getGroupNotice();
                tvGroupNotice.setText(groupDetailInfo.getGroupNotice());
                tvGroupNotice.setVisibility(View.VISIBLE);
            } else {
                tvGroupNotice.setVisibility(View.GONE);
            }
            // 后台创建的群，不能解散
            if (groupDetailInfo.isCurrentUserCreatorInGroup()) {
                vgTransferAndManager.setVisibility(View.VISIBLE);
                if (!groupDetailInfo.isCreateByServer()) {
                    vg_dissolve.setVisibility(View.VISIBLE);
                }
            } else {
                vgTransferAndManager.setVisibility(View.GONE);
                vg_dissolve.setVisibility(View.GONE);
            }
        }
    }
    private String managerId;
    private String managerName;
    private String upVersion;
    /**
     * Scans every member and keeps the last one whose manager value is 2; if none matches, the
     * fields keep their earlier values (null at first).
     */
    private void dealGroupManagerInfo(List<GroupUserInfo> userInfos) {
        if (userInfos==null) return;
        for (GroupUserInfo userInfo:userInfos){
            // 2 表示群主
            if (2==userInfo.getManager()){
                managerId=userInfo.getUserId();
                managerName=userInfo.getTrueName();
                upVersion=userInfo.getVersion();
            }
        }
    }

    /**
     * Loads the group avatar with the access token in a header. The cached "smartlastTime" value
     * decides whether the cached token is used directly or a token request is made first.
     */
    private void dealGroupAvatar(String groupId,String groupName) {
        long tokenTime = SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0);
        String token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");
        int num=ChatRealmUtil.getGroupAvatarNum(groupId,Realm.getDefaultInstance());
        String nickName= "0";
        if (!TextUtils.isEmpty(groupName)&&groupName.length()>2){
            nickName=groupName.substring(groupName.length()-2);
        }
        // The cached token is used only while the stored time is later than now; otherwise the
        // else branch asks for a token.
        if (tokenTime > System.currentTimeMillis()) {
            // A version of the current millis makes each URL unique, so Glide, which caches by
            // URL, fetches the image again each time.
            GlideUrl  url = new GlideUrl(BuildConfig.api + "api/group/group_head_download?groupid=" + groupId+"&version="+System.currentTimeMillis(), new Headers() {

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> header = new HashMap<>();
                    header.put("access_token", token);
                    return header;
                }
            });
            BaseUtils.displayImage(GroupChatSettingActivity.this, url)
                    .centerCrop()
                    .error(R.mipmap.address_group)
                    .placeholder(R.mipmap.address_group)
                    .into(ivGroupAvatarX);
        } else {
            // Calls the token endpoint with the current cached token and handles the reply on the
            // Retrofit callback.
            RetrofitManager.getInstance().createReq(Api.class).getTokenRetrofit(token).enqueue(new Callback<RefreshEntry>() {
                @Override
                public void onResponse(Call<RefreshEntry> call, Response<RefreshEntry> response) {
                        // Only a non-null body whose code equals the compared literal is taken as
                        // a new token; anything else uses the older token.
                        if (response.body() != null && "000000".equals(response.body().getCode())) {
                            // The new token and its expiry are saved before loading, so the next
                            // call here can skip the request.
                            SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, response.body().getAccess_token());
                            SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", response.body().getExpires_in());
                            GlideUrl  url = new GlideUrl(BuildConfig.api + "api/group/group_head_download?groupid=" + groupId+"&version="+System.currentTimeMillis(), new Headers() {

                                @Override
                                public Map<String, String> getHeaders() {
                                    Map<String, String> header = new HashMap<>();
                                    // Uses the token just received, not the captured older value.
                                    header.put("access_token", response.body().getAccess_token());
                                    return header;
                                }
                            });
                            BaseUtils.displayImage(GroupChatSettingActivity.this, url)
                                    .error(R.mipmap.address_group)
                                    .placeholder(R.mipmap.address_group)
                                    .centerCrop()
                                    .into(ivGroupAvatarX);
                        }else {
                            // The version is the Realm avatar number rather than the time, so
                            // repeated loads with the same number can hit Glide's cache.
                            GlideUrl  url = new GlideUrl(BuildConfig.api + "api/group/group_head_download?groupid=" + groupId+"&version="+num, new Headers() {

                                @Override
                                public Map<String, String> getHeaders() {
                                    Map<String, String> header = new HashMap<>();
                                    header.put("access_token", token);
                                    return header;
                                }
                            });
                            BaseUtils.displayImage(GroupChatSettingActivity.this, url)
                                    .centerCrop()
                                    .error(R.mipmap.address_group)
                                    .placeholder(R.mipmap.address_group)
                                    .into(ivGroupAvatarX);
                        }
                }

                @Override
                public void onFailure(Call<RefreshEntry> call, Throwable t) {
                    // On network failure no remote load is tried; the default group image is set
                    // directly.
                    ivGroupAvatarX.setImageResource(R.mipmap.address_group);
                }
            });
        }

    }


    /**
     * Reports "flag_quit_success" to the caller and closes; quitFlag is reset after setResult has
     * copied it.
     */
    @Override
    public void quitSuccess(String quiteSuccess) {
        quitFlag = true;
        Intent intent = new Intent();
        intent.putExtra("flag_quit_success", quitFlag);
        setResult(RESULT_OK, intent);
        quitFlag = false;
        finish();
    }

    @Override
    public void clearMsgSuccess() {
        clearFlag = true;
    }

    @Override
    public void jumpPersonInfo(UserEntry userEntry) {
        ARouter.getInstance().build("/address/AddressPersonMsgActivity")
                .withString("userEntry", GsonUtils.toJson(userEntry)).navigation();
    }

    @Override
    public void deletedGroup(String deletedGroup) {
        llGroupSetX.setVisibility(View.GONE);
        tvDeletedGroupX.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Current member ids go to the picker as JSON, built from getGroupInfo, which leaves out
        // the add/remove tiles.
        AddressBookChecked addressBookChecked = new AddressBookChecked();
        addressBookChecked.setIds(getGroupInfo());
        GroupUserInfo groupMember = (GroupUserInfo) adapter.getData().get(position);
        int userType = groupMember.getManager();
        // 1000 添加群成员，1001 移除群成员
        if (1000 == userType) {
            ARouter.getInstance().build("/address/AddressFragmentActivity")
                    .withString("parentId", "-1")
                    .withBoolean("isCheck", true)
                    .withInt("type", 3)
                    .withInt("create_or_join", 1)
                    .withString("target_id", targetId)
                    .withString("nick_name", groupName)
                    .withString("addressBookChecked", GsonUtils.toJson(addressBookChecked))
                    .navigation(this, Constans.REQUEST_CODE_ADD_MEMBER);
        } else if (1001 == userType) {
            ARouter router = ARouter.getInstance();
            router.build("/chat/GroupUsersRemoveActivity")
                    .withString("target_id", targetId)
                    .withString("nick_name", groupName)
                    .navigation(GroupChatSettingActivity.this, Constans.REQUEST_CODE_REMOVE_GROUP_USER);
        } else {
            // 成员点头像跳转结构
            presenter.getGroupUserInfo(groupMember);
        }
    }

    /**
     * 全部群成员id（不含添加、移除项）
     */
    public HashMap<String, String> getGroupInfo() {
        HashMap<String, String> contactGroupInfos = new HashMap<>();
        List<GroupUserInfo> contactGroupInfoList = groupDetailInfo != null && groupDetailInfo.getGroupUsers() != null
                ? groupDetailInfo.getGroupUsers() : adapter.getData();
        for (int i = 0; i < contactGroupInfoList.size(); i++) {
            int userType = contactGroupInfoList.get(i).getManager();
            // Placeholder tiles can sit in either source list, since they are added to the list
            // handed to the adapter.
            if (userType != 1000 && userType != 1001) {
                // Both key and value are the user id (the field and its getter), so a duplicate id
                // collapses into one entry.
                contactGroupInfos.put(contactGroupInfoList.get(i).userId, contactGroupInfoList.get(i).getUserId());
            }
        }
        return contactGroupInfos;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 群成员发生变化
        if ((requestCode == Constans.REQUEST_CODE_ADD_MEMBER || requestCode == Constans.REQUEST_CODE_REMOVE_GROUP_USER
                || requestCode == Constans.REQUEST_CODE_MODIFY_GROUP_USER) && resultCode == RESULT_OK) {
            // Adding or removing members reloads the whole group info so that the grid, count and
            // roles match the server.
            presenter.getGroupInfos(targetId);
            // Removal and the member list set modifyNameFlag but an add does not, so only those
            // two report a change back through fallBack.
            if (requestCode == Constans.REQUEST_CODE_REMOVE_GROUP_USER || requestCode == Constans.REQUEST_CODE_MODIFY_GROUP_USER) {
                modifyNameFlag = true;
            }
        } else if (requestCode == Constans.REQUEST_CODE_MODIFY_GROUP_NAME && resultCode == RESULT_OK) {
            // 群名称发生变化
            if (data != null) {
                // The new name updates both labels, reusing the cached groupNum, and the Realm
                // cache when both values are non-null.
                groupName = data.getStringExtra("refresh_group_name");
                modifyNameFlag = true;
                String tempStr= groupName+"("+groupNum+")";
                tvGroupName.setText(tempStr);
                tvTitleGroupNameX.setText(groupName);
                if (targetId!=null&&groupName!=null){
                    ChatRealmUtil.updateGroupName(targetId,groupName,Realm.getDefaultInstance());
                }
            }
        } else if (requestCode == Constans.REQUEST_CODE_BIG_PIC && resultCode== RESULT_OK){
            if (data==null){
                return;
            }
            // Only an explicit "head_upload" true reloads the avatar and posts a sticky PIC_CHANGE
            // event; a missing extra counts as false.
            boolean headUpload=data.getBooleanExtra("head_upload",false);
           if (headUpload){
               dealGroupAvatar(targetId,groupName);
               // 刷新列表
               EventMessage message=new EventMessage<>(Constans.PIC_CHANGE,true);
               EventBusUtils.postSticky(message);
           }
        } else if (requestCode==Constans.REQUEST_CODE_MODIFY_GROUP_NOTICE&&resultCode==RESULT_OK){
            if (data==null){
                return;
            }
            String groupNoticeX=data.getStringExtra("groupNotice");
            String groupNoticeTimeX=data.getStringExtra("groupNoticeTime");
            // Both the notice and its time must be non-empty; otherwise the displayed notice is
            // left as it was.
            if (!TextUtils.isEmpty(groupNoticeX)&&!TextUtils.isEmpty(groupNoticeTimeX)){
                groupNotice=groupNoticeX;
                groupNoticeTime=groupNoticeTimeX;
                tvGroupNotice.setText(groupNotice);
                tvGroupNotice.setVisibility(View.VISIBLE);
            }
        } else if (requestCode ==Constans.REQUEST_CODE_TRANSFER_GROUP_CREATOR&&resultCode==RESULT_OK){
            // After a transfer this user's role changes, so a reload re-evaluates the owner-only
            // rows behind a loading indicator that getGroupInfosSuccess hides.
            showLoading();
            presenter.getGroupInfos(targetId);
        }
    }

    /**
     * Static nested callback holding its own copy of the group id, so the switch listener can
     * build one per toggle.
     */
    static class NotificationStatusCallback extends RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> {
        final GroupChatSettingActivity activity;
        final String targetId;

        NotificationStatusCallback(GroupChatSettingActivity activity, String targetId) {
            this.activity = activity;
            this.targetId = targetId;
        }

        @Override
        public void onSuccess(Conversation.ConversationNotificationStatus status) {
            // Caches the status the server confirmed under the same key dealDistubCheck writes; on
            // error nothing is stored and the switch keeps its new position.
            SPUtils.getInstance(Constans.SP_NAME).put("message_need_notify_" + this.targetId, status.getValue());
        }

        @Override
        public void onError(RongIMClient.ErrorCode e) {
        }
    }
}
