/*
 * Receives the conversation type and target id when mention input occurs.
 */
package om.smartdot.mobile.platform.wk.chat.mention;

import io.rong.imlib.model.Conversation;

public interface IMentionedInputListener {
    boolean onMentionedInput(Conversation.ConversationType type, String targetId);
}
