/*
 * Screen that lists the user's groups and, on a tap, either forwards a batch of messages to the
 * chosen group or opens that group's chat. initData builds the adapter and asks GroupListPresenter
 * for data, which comes back through getGroupListInfosSuccess. The same refresh runs again after a
 * chat is opened and when a FINISHUI sticky event arrives. Whether a tap forwards or opens a chat
 * depends only on whether messageContentList was supplied at launch.
 */
package om.smartdot.mobile.platform.wk.chat;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;

import io.realm.Realm;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.base.BaseActivity;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.EventMessage;
import om.smartdot.mobile.platform.wk.base.RongIMForward;
import om.smartdot.mobile.platform.wk.model.Group;
import om.smartdot.mobile.platform.wk.model.GroupInfoBean;
import om.smartdot.mobile.platform.wk.model.GroupListInfo;
import om.smartdot.mobile.platform.wk.office.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择群组
 */
@Route(path = "/chat/GroupListActivity")
public class GroupListActivity extends BaseActivity<GroupListPresenter> implements GroupListView, BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.tl_bar_l)
    TitleBar tlBarL;

    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    /**
     * Messages to forward; when non-null, item taps switch to send-and-close mode.
     */
    @Autowired(name = "messageContentList")
    ArrayList<MessageContent> messageContentList;
    private List<GroupInfoBean> list;
    private GroupListAdapter adapter;

    @Override
    protected GroupListPresenter createPresenter() {
        return new GroupListPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_list;
    }

    @Override
    public void initData() {
        super.initData();
        list = new ArrayList<>();
        recycleView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new GroupListAdapter(R.layout.item_group_info_list, list);
        recycleView.setAdapter(adapter);
        presenter.getGroupList();
        adapter.setOnItemClickListener(this);
        tlBarL.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                finish();
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {

            }
        });
    }

    @Override
    public void getGroupListInfosSuccess(GroupListInfo groupListInfo) {
        // A null response, a null list or zero groups all take the empty branch, which shows the
        // "暂无群组" placeholder and clears any rows from an earlier load.
        if (groupListInfo == null || groupListInfo.getGroupInfoList() == null || groupListInfo.getGroupInfoList().size() == 0) {
            View empty = LayoutInflater.from(this).inflate(R.layout.empty_recent_message_x, null);
            TextView tvNoContent = empty.findViewById(R.id.tv_msg_l);
            tvNoContent.setText("暂无群组");
            adapter.setEmptyView(empty);
            adapter.setNewData(new ArrayList<GroupInfoBean>());
        } else{
            adapter.setNewData(groupListInfo.getGroupInfoList());
            // The title shows the group count, e.g. five groups give the title string followed by
            // "(5)".
            tlBarL.setTitle(getString(R.string.group_list_x) + "(" + groupListInfo.getGroupInfoList().size() + ")");

        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        GroupInfoBean groupInfo = this.adapter.getItem(position);
        // The tapped group is cached in Realm before the id check, so it is stored even when its
        // id is empty and no action follows; the third argument is the current row count.
        ChatRealmUtil.saveGroup(new Group(groupInfo.getGroupId(),groupInfo.getGroupName(), Long.valueOf(this.adapter.getData().size()),groupInfo.getGroupAvatarNum()), Realm.getDefaultInstance());

        if (!TextUtils.isEmpty(groupInfo.getGroupId())) {
            if (messageContentList != null) {
                // Only a successful send closes the screen with RESULT_OK; if sendMessages returns
                // false the list stays open and no message is shown.
                if (RongIMForward.getInstance().sendMessages(messageContentList, Conversation.ConversationType.GROUP, groupInfo.getGroupId())) {
                    ToastUtil.showToast("已发送");
                    setResult(RESULT_OK);
                    finish();
                }
            } else {
                // The list is refreshed in the background while the chat screen opens with the
                // group id, the group name and the group chat type.
                presenter.getGroupList();
                ARouter.getInstance().build("/chat/ChatActivity")
                        .withString("target_id", groupInfo.getGroupId())
                        .withString("nick_name", groupInfo.getGroupName())
                        .withString("target_type", Constans.CHAT_GROUP)
                        .navigation();
            }
        }


    }

    @Override
    protected boolean isRegisteredEventBus() {
        return true;
    }

    @Override
    public void onReceiveStickyEvent(EventMessage eventMessage) {
        super.onReceiveStickyEvent(eventMessage);
        // Sticky events stay on the bus until removed, so removing it after the refresh stops the
        // same FINISHUI from triggering another reload when the screen subscribes again.
        if (eventMessage.getCode() == ChatEventCode.FINISHUI) {
            presenter.getGroupList();
            EventBus.getDefault().removeStickyEvent(eventMessage);
        }
    }
}
