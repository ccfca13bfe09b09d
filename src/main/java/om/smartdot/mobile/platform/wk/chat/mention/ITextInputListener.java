/*
 * Callbacks for a text edit over a start–end range, a delete click at a position in an EditText,
 * and the send click, which returns a MentionedInfo.
 */
package om.smartdot.mobile.platform.wk.chat.mention;

import android.widget.EditText;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;

public interface ITextInputListener {
    void onTextEdit(Conversation.ConversationType type, String targetId, int start, int end, String edited);

    void onDeleteClick(Conversation.ConversationType type, String targetId, EditText editText, int position);

    MentionedInfo onSendButtonClick();
}
