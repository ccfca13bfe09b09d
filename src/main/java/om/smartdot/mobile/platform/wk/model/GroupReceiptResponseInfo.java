/*
 * Holds one group read-receipt response: the conversation type, the target id, the message UID and
 * a map of responding users. All fields are public and mirrored by getters and setters.
 */
package om.smartdot.mobile.platform.wk.model;

import io.rong.imlib.model.Conversation;

import java.util.HashMap;

public class GroupReceiptResponseInfo {
    public Conversation.ConversationType type;
    public String targetId;
    public String messageUId;
    /**
     * Maps each responding user id to a Long. The constructor and the setter keep the caller's map
     * reference, so later changes to that map show up here.
     */
    public HashMap<String, Long> respondUserIdList;

    public GroupReceiptResponseInfo(Conversation.ConversationType type, String targetId, String messageUId, HashMap<String, Long> respondUserIdList) {
        this.type = type;
        this.targetId = targetId;
        this.messageUId = messageUId;
        this.respondUserIdList = respondUserIdList;
    }

    public Conversation.ConversationType getType() {
        return type;
    }

    public void setType(Conversation.ConversationType type) {
        this.type = type;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getMessageUId() {
        return messageUId;
    }

    public void setMessageUId(String messageUId) {
        this.messageUId = messageUId;
    }

    public HashMap<String, Long> getRespondUserIdList() {
        return respondUserIdList;
    }

    public void setRespondUserIdList(HashMap<String, Long> respondUserIdList) {
        this.respondUserIdList = respondUserIdList;
    }
}
