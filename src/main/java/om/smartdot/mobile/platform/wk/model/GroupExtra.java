/*
 * The member count is kept as a string and read through the only getter.
 */
package om.smartdot.mobile.platform.wk.model;

/**
 * 群消息发送者 UserInfo.extra（JSON）里的头像版本、群名和群人数
 */
public class GroupExtra {
    public String version;
    public String groupname;
    private String groupMemberNum;

    public String getGroupMemberNum() {
        return groupMemberNum;
    }
}
