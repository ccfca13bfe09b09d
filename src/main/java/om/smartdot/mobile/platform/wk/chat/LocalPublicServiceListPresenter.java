/*
 * Loads the service-account conversation list for its view and signals the main screen to refresh
 * unread counts. getSystemConversation asks the Rong IM client for private-type conversations
 * only, and the callback forwards either the list or the error code as text.
 */
package om.smartdot.mobile.platform.wk.chat;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.Collections;
import java.util.List;

import om.smartdot.mobile.platform.wk.base.BasePresenter;
import om.smartdot.mobile.platform.wk.base.EventBusUtils;
import om.smartdot.mobile.platform.wk.base.EventMessage;

/**
 * 服务号会话（IM 里以单聊会话保存）的加载
 */
public class LocalPublicServiceListPresenter extends BasePresenter<LocalPublicServiceListView> {

    public LocalPublicServiceListPresenter(LocalPublicServiceListView baseView) {
        super(baseView);
    }

    /** The main screen recounts the unread total and its tab badge. */
    public void updateTotalUnreadView() {
        // The empty list is only a trigger. Being sticky, the event also reaches subscribers that
        // register after it is posted.
        EventBusUtils.postSticky(new EventMessage<>(ChatEventCode.RECEOVEMSG, Collections.emptyList()));
    }

    public void getSystemConversation() {
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                // The view may already be detached when the callback arrives, so null checks guard
                // both outcomes.
                if (baseView != null) {
                    baseView.getConverListSuccess(conversations);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (baseView != null) {
                    // Only the error code's name reaches the view, not a user-facing message.
                    baseView.showError(String.valueOf(errorCode));
                }
            }
        }, Conversation.ConversationType.PRIVATE);
    }
}
