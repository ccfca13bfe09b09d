/*
 * Callbacks the group-member presenter uses to hand a loaded group, or one fetched member's
 * profile, back to the screen.
 */
package om.smartdot.mobile.platform.wk.chat;

import om.smartdot.mobile.platform.wk.address.entry.UserEntry;
import om.smartdot.mobile.platform.wk.base.BaseView;
import om.smartdot.mobile.platform.wk.model.GroupDetailInfo;

public interface GroupAllUserInfoView extends BaseView {
    //获取群组用户的信息
    void getGroupInfosSuccess(GroupDetailInfo result);

    //点击每个跳转 列表
    void jumpPersonInfo(UserEntry userEntry);

}
