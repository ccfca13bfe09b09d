/*
 * Gson mapping of a group-detail response: result code, name, id, member list, notice, member
 * count and avatar counter. It also carries the caller's role and how the group was created. Those
 * last two arrive as strings, and the is* helpers turn them into yes/no checks.
 */
package om.smartdot.mobile.platform.wk.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GroupDetailInfo {
    @SerializedName("code")
    private String code;
    @SerializedName("groupName")
    private String groupName;
    @SerializedName("groupid")
    private String groupid;
    @SerializedName("groupUsers")
    private List<GroupUserInfo> groupUsers;
    /**
     * The JSON key group_upversion is stored as groupAvatarNum, matching the mapping in
     * GroupInfoBean.
     */
    @SerializedName("group_upversion")
    private int groupAvatarNum;
    @SerializedName("groupNotice")
    private String groupNotice;
    private String groupNoticeTime;
    /**
     * The currentUserRole string is kept here as manager; only "0", "1" and "2" are recognised by
     * the helpers below.
     */
    @SerializedName("currentUserRole")
    private String manager;
    @SerializedName("groupMemberNum")
    private int groupNum;
    @SerializedName("group_createsource")
    private String groupCreateSource;

    /**
     * True for null or "0", so a response without currentUserRole counts as an ordinary member.
     * Any other value, for example "3", makes all three role checks false.
     */
    public boolean isCurrentUserMassesInGroup(){
        return manager == null ||"0".equals(manager) ;
    }
    public boolean isCurrentUserManagerInGroup(){
        return "1".equals(manager);
    }
    public boolean isCurrentUserCreatorInGroup(){
        return "2".equals(manager);
    }
    /**
     * A missing group_createsource or "0" means client-created. Only "1" means server-created, and
     * any other value makes both checks false.
     */
    public boolean isCreateByClient(){
        return groupCreateSource == null || "0".equals(groupCreateSource);
    }
    public boolean isCreateByServer(){
        return "1".equals(groupCreateSource);
    }

    public String getGroupNoticeTime() {
        return groupNoticeTime;
    }

    public void setGroupNoticeTime(String groupNoticeTime) {
        this.groupNoticeTime = groupNoticeTime;
    }

    public String getGroupNotice() {
        return groupNotice;
    }

    public void setGroupNotice(String groupNotice) {
        this.groupNotice = groupNotice;
    }

    public int getGroupAvatarNum() {
        return groupAvatarNum;
    }

    public void setGroupAvatarNum(int groupAvatarNum) {
        this.groupAvatarNum = groupAvatarNum;
    }

    public String getManager() {
        return manager;
    }

    public int getGroupNum() {
        return groupNum;
    }

    public void setGroupNum(int groupNum) {
        this.groupNum = groupNum;
    }

    public void setManager(String manager) {
        this.manager = manager;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public List<GroupUserInfo> getGroupUsers() {
        return groupUsers;
    }

    public void setGroupUsers(List<GroupUserInfo> groupUsers) {
        this.groupUsers = groupUsers;
    }
}
