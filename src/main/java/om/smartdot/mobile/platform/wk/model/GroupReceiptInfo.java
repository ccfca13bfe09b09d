/*
 * Bundles the three values that identify one group message for a read receipt. These are the
 * conversation type, the group target ID and the message UID, each kept in a public field set once
 * by the constructor.
 */
package om.smartdot.mobile.platform.wk.model;

import io.rong.imlib.model.Conversation;

/**
 * 群消息回执请求：会话、群号和消息 UID
 */
public class GroupReceiptInfo {
    public Conversation.ConversationType conversationType;
    public String targetId;
    public String messageUId;

    public GroupReceiptInfo(Conversation.ConversationType conversationType, String targetId, String messageUId) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.messageUId = messageUId;
    }
}
