/*
 * Gson mapping of one group entry with snake_case keys: creation time, domain, name, status, id,
 * avatar counter and the caller's role. It holds data only, with plain accessors and no logic.
 */
package om.smartdot.mobile.platform.wk.model;

import com.google.gson.annotations.SerializedName;

public class GroupInfoBean {

    @SerializedName("group_ctime")
    private String groupCtime;
    /**
     * Read as an int here, whereas GroupDetailInfo reads the same key as a string. A missing key
     * leaves 0.
     */
    @SerializedName("currentUserRole")
    private int currentUserRole;
    @SerializedName("group_domain")
    private String groupDomain;
    @SerializedName("group_name")
    private String groupName;
    @SerializedName("group_status")
    private int groupStatus;
    @SerializedName("group_id")
    private String groupId;

    /**
     * The JSON key group_upversion is stored as groupAvatarNum; a missing key leaves 0.
     */
    @SerializedName("group_upversion")
    private int groupAvatarNum;

    public int getGroupAvatarNum() {
        return groupAvatarNum;
    }

    public void setGroupAvatarNum(int groupAvatarNum) {
        this.groupAvatarNum = groupAvatarNum;
    }

    public int getCurrentUserRole() {
        return currentUserRole;
    }

    public void setCurrentUserRole(int currentUserRole) {
        this.currentUserRole = currentUserRole;
    }

    public String getGroupCtime() {
        return groupCtime;
    }

    public void setGroupCtime(String groupCtime) {
        this.groupCtime = groupCtime;
    }

    public String getGroupDomain() {
        return groupDomain;
    }

    public void setGroupDomain(String groupDomain) {
        this.groupDomain = groupDomain;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getGroupStatus() {
        return groupStatus;
    }

    public void setGroupStatus(int groupStatus) {
        this.groupStatus = groupStatus;
    }
}
