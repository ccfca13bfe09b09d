/*
 * Mutable record of one mention: start, end, user id, name and offset flag.
 */
package om.smartdot.mobile.platform.wk.chat.mention;

public class MentionBlock {
    public int start;
    public int end;
    public String userId;
    public String name;
    public boolean offset;
}
