/*
 * Pairs a received message with its recall notification so both can be handed on as one value.
 * Both references are set once in the constructor and only exposed through getters.
 */
package om.smartdot.mobile.platform.wk.model;

import io.rong.imlib.model.Message;
import io.rong.message.RecallNotificationMessage;

/**
 * 收到的撤回：原消息和撤回通知
 */
public class ReCallData {
    private Message message;
    private RecallNotificationMessage recallNotificationMessage;

    public ReCallData(Message message, RecallNotificationMessage recallNotificationMessage) {
        this.message = message;
        this.recallNotificationMessage = recallNotificationMessage;
    }

    public Message getMessage() {
        return message;
    }

    public RecallNotificationMessage getRecallNotificationMessage() {
        return recallNotificationMessage;
    }
}
