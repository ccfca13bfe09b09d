/*
 * Callbacks the presenter makes on the settings screen after group loading, group deletion,
 * profile lookup, message clearing, quitting or dissolving.
 */
package om.smartdot.mobile.platform.wk.chat;

import om.smartdot.mobile.platform.wk.base.BaseView;
import om.smartdot.mobile.platform.wk.login.UserEntry;
import om.smartdot.mobile.platform.wk.model.GroupDetailInfo;

public interface GroupChatSettingView extends BaseView {
    void quitSuccess(String targetId);

    void clearMsgSuccess();

    void getGroupInfosSuccess(GroupDetailInfo groupDetailInfo);

    void jumpPersonInfo(UserEntry userEntry);

    void deletedGroup(String targetId);
}
