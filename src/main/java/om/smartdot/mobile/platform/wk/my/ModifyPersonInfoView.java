/*
 * Callbacks the presenter uses to hand a saved phone number or email back to the edit screen.
 */
package om.smartdot.mobile.platform.wk.my;

import om.smartdot.mobile.platform.wk.base.BaseView;

public interface ModifyPersonInfoView extends BaseView {
    void updateMobileSuccess(String phone);

    void updateEmailSuccess(String email);
}
