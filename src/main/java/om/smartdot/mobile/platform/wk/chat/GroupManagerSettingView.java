/*
 * Callbacks that GroupManagerSettingPresenter uses to deliver a group's manager info and a
 * member's profile for navigation.
 */
package om.smartdot.mobile.platform.wk.chat;

import om.smartdot.mobile.platform.wk.base.BaseView;
import om.smartdot.mobile.platform.wk.login.UserEntry;
import om.smartdot.mobile.platform.wk.model.GroupManagerInfo;

public interface GroupManagerSettingView extends BaseView {
    void getGroupManagerInfoSuccess(GroupManagerInfo groupManagerInfo);

    void jumpPersonInfo(UserEntry userEntry);
}
