/*
 * Callbacks that GroupManagerAddPresenter uses to return loaded group details and the id string of
 * newly added managers.
 */
package om.smartdot.mobile.platform.wk.chat;

import om.smartdot.mobile.platform.wk.base.BaseView;
import om.smartdot.mobile.platform.wk.model.GroupDetailInfo;

public interface GroupManagerAddView extends BaseView {
    void getGroupInfoSuccess(GroupDetailInfo info);

    void addManagerSuccess(String  userId);
}
