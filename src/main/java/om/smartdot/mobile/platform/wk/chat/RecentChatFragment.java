/*
 * Lists recent private, group and system conversations from the IM client in a recycler view.
 * loadConversations asks the client, and showConversations filters out public service chats and
 * passes the rest to the adapter as a diff. onItemClick sends a tap either to the public service
 * list or to a chat screen.
 */
package om.smartdot.mobile.platform.wk.chat;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;

import io.realm.Realm;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.base.BaseFragment;
import om.smartdot.mobile.platform.wk.base.BasePresenter;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.EventMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * 消息页：单聊、群聊和系统会话的列表。服务号会话（16 位且不含 "@" 的单聊）归在系统会话那一行，
 * 由服务号列表页展示。收发消息的粘性事件 10001/10004 和回到本页时重新加载
 */
public class RecentChatFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.rv_recent_chat)
    RecyclerView rvRecentChat;
    private RecentChatAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.frg_recent_chat;
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is used; the fragment calls the IM client directly.
        return null;
    }

    @Override
    protected boolean isRegisteredEventBus() {
        // Returning true lets sticky events reach onReceiveStickyEvent.
        return true;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        adapter = new RecentChatAdapter(R.layout.item_recent_message_x, new ArrayList<Conversation>());
        rvRecentChat.setLayoutManager(new LinearLayoutManager(context));
        rvRecentChat.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume keeps the list current after returning from another screen.
        loadConversations();
    }

    private void loadConversations() {
        // Only the three listed conversation types are requested, and the result arrives later in
        // the callback.
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                showConversations(conversations);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                showError(String.valueOf(errorCode));
            }
        }, Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP, Conversation.ConversationType.SYSTEM);
    }

    private void showConversations(List<Conversation> conversations) {
        // Ignores results that arrive before initView has created the adapter.
        if (adapter == null) {
            return;
        }
        List<Conversation> list = new ArrayList<>();
        if (conversations != null) {
            for (Conversation conversation : conversations) {
                String targetId = conversation.getTargetId();
                // For example, a private chat whose id has 16 characters and no "@" is dropped. A
                // 16-character id that contains "@", or any group chat, is kept.
                boolean publicService = conversation.getConversationType() == Conversation.ConversationType.PRIVATE
                        && targetId.length() == 16 && !targetId.contains("@");
                if (!publicService) {
                    list.add(conversation);
                }
            }
        }
        // The adapter receives a diff callback built from the filtered list, so only changed rows
        // are updated.
        adapter.setNewDiffData(new DiffRecentChatCallback(list));
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        Conversation item = (Conversation) baseQuickAdapter.getItem(position);
        if (item == null) {
            return;
        }
        // Every system conversation opens the public service list instead of a chat.
        if (item.getConversationType() == Conversation.ConversationType.SYSTEM) {
            ARouter.getInstance().build("/chat/LocalPublicServiceListActivity").navigation();
            return;
        }
        boolean group = item.getConversationType() == Conversation.ConversationType.GROUP;
        // The screen title is read from local Realm data: the group name for groups and the user
        // name otherwise.
        String name = group ? ChatRealmUtil.getGroupName(item.getTargetId(), Realm.getDefaultInstance())
                : ChatRealmUtil.getUserName(item.getTargetId(), Realm.getDefaultInstance());
        ARouter.getInstance().build("/chat/ChatActivity")
                .withString("target_id", item.getTargetId())
                .withString("target_type", group ? Constans.CHAT_GROUP : Constans.CHAT_PRIVATE)
                .withString("nick_name", name)
                .navigation();
    }

    @Override
    public void onReceiveStickyEvent(EventMessage eventMessage) {
        super.onReceiveStickyEvent(eventMessage);
        if (eventMessage.getCode() == ChatEventCode.CHATMSG || eventMessage.getCode() == ChatEventCode.FINISHUI) {
            // Removing the sticky event stops it from being delivered again once it has been
            // handled.
            EventBus.getDefault().removeStickyEvent(eventMessage);
            loadConversations();
        }
    }
}
