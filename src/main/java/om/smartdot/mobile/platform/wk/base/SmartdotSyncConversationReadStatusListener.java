/*
 * Turns each read-status sync callback with a non-null conversation type into a plain, non-sticky
 * event carrying no data; the target id is not forwarded.
 */
package om.smartdot.mobile.platform.wk.base;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class SmartdotSyncConversationReadStatusListener implements RongIMClient.SyncConversationReadStatusListener {
    @Override
    public void onSyncConversationReadStatus(Conversation.ConversationType conversationType, String targetId) {
        if (conversationType != null) {
            EventBusUtils.post(new EventMessage<>(10025));
        }

    }
}
