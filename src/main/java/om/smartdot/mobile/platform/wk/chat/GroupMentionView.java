/*
 * Callback the mention presenter uses to deliver fetched group details to the screen.
 */
package om.smartdot.mobile.platform.wk.chat;

import om.smartdot.mobile.platform.wk.base.BaseView;
import om.smartdot.mobile.platform.wk.model.GroupDetailInfo;

public interface GroupMentionView extends BaseView {
    public void getGroupInfosSuccess(GroupDetailInfo entry);
}
