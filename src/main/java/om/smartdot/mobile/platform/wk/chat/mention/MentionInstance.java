/*
 * Groups an input EditText with its list of mention blocks under a key.
 */
package om.smartdot.mobile.platform.wk.chat.mention;

import android.widget.EditText;

import java.util.List;

public class MentionInstance {
    public EditText inputEditText;
    public List<MentionBlock> mentionBlocks;
    public String key;
}
