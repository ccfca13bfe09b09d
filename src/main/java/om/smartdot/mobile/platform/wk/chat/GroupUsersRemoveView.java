/*
 * Callbacks the presenter uses to hand the loaded group details and the submitted removal map back
 * to the screen.
 */
package om.smartdot.mobile.platform.wk.chat;

import java.util.Map;

import om.smartdot.mobile.platform.wk.base.BaseView;
import om.smartdot.mobile.platform.wk.model.GroupDetailInfo;
import om.smartdot.mobile.platform.wk.model.GroupUserInfo;

public interface GroupUsersRemoveView extends BaseView {
    void getGroupInfosSuccess(GroupDetailInfo groupInfo);
    void removeUserSuccess(Map<String, GroupUserInfo> groupUserInfo);
}
