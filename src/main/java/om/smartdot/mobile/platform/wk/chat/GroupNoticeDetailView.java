/*
 * Receives the published notice text and its server time after a successful publish.
 */
package om.smartdot.mobile.platform.wk.chat;

import om.smartdot.mobile.platform.wk.base.BaseView;

public interface GroupNoticeDetailView extends BaseView {
    public void publishSuccess(String groupNotice, String groupNoticeTime);
}
