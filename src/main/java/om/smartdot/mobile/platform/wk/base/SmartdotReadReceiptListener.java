/*
 * Forwards the IM client's read-receipt callbacks to the UI as sticky events. A plain receipt is
 * posted as the message itself. Group receipt requests and responses are wrapped in
 * GroupReceiptInfo and GroupReceiptResponseInfo with their conversation type, target id and
 * message UId.
 */
package om.smartdot.mobile.platform.wk.base;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.HashMap;

import om.smartdot.mobile.platform.wk.model.GroupReceiptInfo;
import om.smartdot.mobile.platform.wk.model.GroupReceiptResponseInfo;

public class SmartdotReadReceiptListener implements RongIMClient.ReadReceiptListener {
    @Override
    public void onReadReceiptReceived(Message message) {
        EventBusUtils.postSticky(new EventMessage<>(10006, message));

    }

    @Override
    public void onMessageReceiptRequest(Conversation.ConversationType conversationType, String targetId, String messageUId) {
        GroupReceiptInfo groupReceiptInfo = new GroupReceiptInfo(conversationType, targetId, messageUId);
        EventBusUtils.postSticky(new EventMessage<>(10019, groupReceiptInfo));

    }

    @Override
    public void onMessageReceiptResponse(Conversation.ConversationType conversationType, String targetId, String messageUId, HashMap<String, Long> map) {
        // The per-responder map is passed along in the wrapper as received, so subscribers read
        // the response data from it.
        GroupReceiptResponseInfo groupReceiptResponseInfo = new GroupReceiptResponseInfo(conversationType, targetId, messageUId, map);
        EventBusUtils.postSticky(new EventMessage<>(10020, groupReceiptResponseInfo));

    }
}
