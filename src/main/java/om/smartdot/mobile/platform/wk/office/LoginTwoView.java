/*
 * Login screen contract: the base view plus failure and success callbacks.
 */
package om.smartdot.mobile.platform.wk.office;

import om.smartdot.mobile.platform.wk.base.BaseView;

public interface LoginTwoView extends BaseView {
    void onLoginFail();
    void onLoginSuccess(String msg);
}
