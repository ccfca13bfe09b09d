/*
 * View contract for the group receipt screen, declaring nothing beyond BaseView.
 */
package om.smartdot.mobile.platform.wk.chat;

import om.smartdot.mobile.platform.wk.base.BaseView;

public interface GroupReceiptInfoView extends BaseView {

}
