/*
 * Holds one group member row: a member-type code, display name, user ID and a version string, plus
 * a mutable selection flag. The constructor sets every field except isCheck. That flag starts
 * false and changes only through setCheck or direct field access.
 */
package om.smartdot.mobile.platform.wk.model;

/**
 * 群成员：成员类型（0 普通，管理员等由服务端给出；1000/1001 为列表里的加、减按钮）、姓名、用户号、头像版本；isCheck 为选择状态
 */
public class GroupUserInfo {
    public int manager;
    public String trueName;
    public String userId;
    private String version;
    public boolean isCheck;

    public GroupUserInfo(int manager, String trueName, String userId, String version) {
        this.manager = manager;
        this.trueName = trueName;
        this.userId = userId;
        this.version = version;
    }

    public int getManager() {
        return manager;
    }

    public String getTrueName() {
        return trueName;
    }

    public String getUserId() {
        return userId;
    }

    public String getVersion() {
        return version;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
