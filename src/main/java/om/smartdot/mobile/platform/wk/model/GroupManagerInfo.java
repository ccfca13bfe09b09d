/*
 * Holds the result of the group manager list request: a result code string and the list of manager
 * members.
 */
package om.smartdot.mobile.platform.wk.model;

import java.util.List;

/**
 * 群管理员列表接口的结果
 */
public class GroupManagerInfo {
    private String code;
    private List<GroupUserInfo> groupManagers;

    public String getCode() {
        return code;
    }

    public List<GroupUserInfo> getGroupManagers() {
        return groupManagers;
    }
}
