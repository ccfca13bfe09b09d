/*
 * Read-only group result; groupId and groupNum are also public fields, so they can be read
 * directly or through their getters.
 */
package om.smartdot.mobile.platform.wk.model;

/**
 * 一个群的信息（群信息接口的结果）
 */
public class GroupInfo {
    private String code;
    public String groupId;
    private String groupName;
    public int groupNum;
    private int groupAvatarNum;

    public String getCode() {
        return code;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getGroupNum() {
        return groupNum;
    }

    public int getGroupAvatarNum() {
        return groupAvatarNum;
    }
}
