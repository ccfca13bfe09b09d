/*
 * Pairs a response code with the list of GroupInfoBean entries; values are filled only by parsing.
 */
package om.smartdot.mobile.platform.wk.model;

import java.util.List;

/**
 * 我的群组列表接口的结果
 */
public class GroupListInfo {
    private String code;
    private List<GroupInfoBean> groupInfoList;

    public String getCode() {
        return code;
    }

    public List<GroupInfoBean> getGroupInfoList() {
        return groupInfoList;
    }
}
