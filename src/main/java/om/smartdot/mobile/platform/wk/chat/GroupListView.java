/*
 * Callback the presenter uses to hand a loaded group list to the screen.
 */
package om.smartdot.mobile.platform.wk.chat;

import om.smartdot.mobile.platform.wk.base.BaseView;
import om.smartdot.mobile.platform.wk.model.GroupListInfo;

public interface GroupListView extends BaseView {
    void getGroupListInfosSuccess(GroupListInfo groupListInfo);
}
