/*
 * Callbacks that GroupManagerRemovePresenter uses to hand over the loaded manager list and confirm
 * that removal succeeded.
 */
package om.smartdot.mobile.platform.wk.chat;

import om.smartdot.mobile.platform.wk.base.BaseView;
import om.smartdot.mobile.platform.wk.model.GroupManagerInfo;

public interface GroupManagerRemoveView extends BaseView {
    void getGroupInfoSuccess(GroupManagerInfo info);

    void removeManagerSuccess(String  userId);
}
