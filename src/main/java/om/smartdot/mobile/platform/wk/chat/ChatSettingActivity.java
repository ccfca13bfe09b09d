/*
 * Settings screen for a one-to-one conversation with targetId. initData fills a five-column grid
 * with the peer's tile followed by an "add" tile, connects the pin switch to RongIMClient and the
 * contact switch to the presenter, then loads the current state of both switches asynchronously.
 * The presenter answers through the ChatSettingView callbacks: dealPersonInfo, clearAllSuccess and
 * jumpPersonInfo. Leaving through the title bar's left button reports whether history was cleared,
 * and a sticky FINISHUI event closes the screen.
 */
package om.smartdot.mobile.platform.wk.chat;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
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

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.address.entry.AddressBookChecked;
import om.smartdot.mobile.platform.wk.address.entry.UserEntry;
import om.smartdot.mobile.platform.wk.base.BaseActivity;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.EventMessage;
import om.smartdot.mobile.platform.wk.model.GroupUserInfo;
import om.smartdot.mobile.platform.wk.model.ResponseCode;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/chat/ChatSettingActivity")
public class ChatSettingActivity extends BaseActivity<ChatSettingPresenter> implements ChatSettingView, BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.tl_bar_l)
    TitleBar tlBarL;
    @BindView(R.id.tv_set_top_x)
    TextView tvSetTopX;
    @BindView(R.id.tv_chang_user)
    TextView tvChangUser;
    @BindView(R.id.tv_clear_all_msg)
    TextView tvClearAllMsg;
    @BindView(R.id.btn_top)
    SwitchButton btnTop;
    @BindView(R.id.btn_chang)
    SwitchButton btnChang;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    private GroupChatSetttingAdapter adapter;
    private List<GroupUserInfo> list;
    private UserEntry userEntry;
    /**
     * Becomes true once clearAllSuccess runs and never goes back to false. It is handed to the
     * caller as "flag_clear_success".
     */
    private boolean clearFlag = false;
    /**
     * Filled from the "target_id" intent extra by ChatSettingActivity$$ARouter$$Autowired; it is
     * null if the extra is absent.
     */
    @Autowired(name = "target_id")
    public String targetId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_setting;
    }

    @Override
    protected boolean isRegisteredEventBus() {
        return true;
    }

    @Override
    protected ChatSettingPresenter createPresenter() {
        return new ChatSettingPresenter(this);
    }

    @Override
    public void initData() {
        super.initData();
        list = new ArrayList<>();
        // Each helper call gets its own default instance because ChatRealmUtil closes the Realm it
        // receives.
        String user_name = ChatRealmUtil.getUserName(targetId, Realm.getDefaultInstance());
        Long avatarLastVersion = ChatRealmUtil.getAvatarLastVersion(targetId, Realm.getDefaultInstance());

        // The peer tile carries its avatar version as a String. The second entry, with id 1000 and
        // empty fields, is the trailing add tile that onItemClick detects by its last position.
        list.add(new GroupUserInfo(0, user_name, targetId, avatarLastVersion + ""));
        list.add(new GroupUserInfo(1000, "", "", ""));
        adapter = new GroupChatSetttingAdapter(R.layout.item_group_chat_info, list);
        recycleView.setLayoutManager(new GridLayoutManager(this, 5));
        recycleView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        tlBarL.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                // Only this path sets a result. Leaving any other way does not pass
                // flag_clear_success back.
                Intent intent = new Intent();
                intent.putExtra("flag_clear_success", clearFlag);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {

            }
        });
        btnTop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The pin state goes straight to RongIMClient with a null callback, so a failed
                // update is not reported here.
                RongIMClient.getInstance().setConversationToTop(Conversation.ConversationType.PRIVATE, targetId, isChecked, null);
            }
        });
        btnChang.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    presenter.setChatChang(targetId, "on");
                else {
                    presenter.setChatChang(targetId, "off");
                }
            }

        });

        // The stored pin state arrives asynchronously. Calling setChecked with a different value
        // fires the listener above, which writes the same value back to RongIMClient.
        RongIMClient.getInstance().getConversation(Conversation.ConversationType.PRIVATE, targetId, new RongIMClient.ResultCallback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                if (conversation != null) {
                    btnTop.setChecked(conversation.isTop());
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
        // The peer's details return through dealPersonInfo, which sets the contact switch.
        presenter.getChatUserInfo(targetId);
    }

    @Override
    @OnClick({R.id.tv_clear_all_msg, R.id.tv_find_history_msg})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_find_history_msg:
                // History search opens only when there is a target id, and it passes the private
                // conversation type along.
                if (!TextUtils.isEmpty(targetId)) {
                    ARouter.getInstance().build("/chat/FindHistoryDefaultMsgActivity").withString("target_id", targetId).withString("target_type", Constans.CHAT_PRIVATE).navigation(this);
                }
                break;
            case R.id.tv_clear_all_msg:
                // The presenter does the clearing. On success it calls clearAllSuccess, which sets
                // the flag returned on exit.
                presenter.clearAllMsg(this, targetId);
                break;
        }
    }

    @Override
    public void dealPersonInfo(UserEntry userEntry) {
        if (userEntry != null) {
            this.userEntry = userEntry;
            // A value of 1 turns the switch on and any other value turns it off. If this changes
            // the state, the listener also sends "on" or "off" to the presenter.
            if (1 == userEntry.getmContactUser()) {
                btnChang.setChecked(true);
            } else {
                btnChang.setChecked(false);
            }
        }
    }

    @Override
    public void showTip(ResponseCode responseCode, String targetType) {
        if ("on".equals(targetType)) {

        } else {

        }

    }

    @Override
    public void clearAllSuccess() {
        clearFlag = true;
    }

    @Override
    public void jumpPersonInfo(UserEntry userEntry) {
        ARouter.getInstance().build("/address/AddressPersonMsgActivity").withString("userEntry", GsonUtils.toJson(userEntry)).navigation();
    }

    @Override
    public void onReceiveStickyEvent(EventMessage eventMessage) {
        // Only FINISHUI is handled. The sticky event is removed after finishing so that it is not
        // delivered again to a later subscriber.
        if (eventMessage.getCode() == ChatEventCode.FINISHUI) {
            finish();
            EventBus.getDefault().removeStickyEvent(eventMessage);
        }
    }

    /**
     * Maps the mId of the peer and of the signed-in user (read as JSON from SharedPreferences key
     * "user_info") to their display names. This lets the contact picker start with both people
     * already selected.
     */
    public HashMap<String, String> getGroupInfo() {
        String data = SPUtils.getInstance(Constans.SP_NAME).getString("user_info");
        om.smartdot.mobile.platform.wk.login.UserEntry userEntry = GsonUtils.fromJson(data, om.smartdot.mobile.platform.wk.login.UserEntry.class);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(targetId, ChatRealmUtil.getUserName(targetId, Realm.getDefaultInstance()));
        hashMap.put(userEntry.getMId(), userEntry.getTrueName());
        return hashMap;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The last position is always the add tile and opens the contact picker in check mode with
        // both participants preselected. Every other position is a person tile.
        if (position == adapter.getData().size() - 1) {
            AddressBookChecked addressBookChecked1 = new AddressBookChecked();
            addressBookChecked1.setIds(getGroupInfo());
            ARouter.getInstance().build("/address/AddressFragmentActivity").withString("parentId", "-1")
                    .withBoolean("isCheck", true).withInt("type", Constans.ADDRESS_TYPE_CREATE_GROUP).withInt("create_or_join", 0)
                    .withString("target_id", "")
                    .withString("nick_name", "")
                    .withString("addressBookChecked", GsonUtils.toJson(addressBookChecked1))
                    .withBoolean("isAdd", true).navigation();
        } else {
            GroupUserInfo item = (GroupUserInfo) adapter.getData().get(position);
            // The presenter resolves this member, and jumpPersonInfo then opens their profile.
            presenter.getGroupUserInfo(item);
        }
    }
}
