/*
 * Callbacks SplashPresenter uses to report the outcome of the IM connection.
 */
package om.smartdot.mobile.platform.wk.login;

import om.smartdot.mobile.platform.wk.base.BaseView;

public
interface SplashView extends BaseView
{
    /**
     *  autoLoginSuccess回调
     * @param userId
     */
    void onAutoLoginSuccess(String userId);

    /**
     *  autoLoginFail回调
     *
     */
    void onAutoLoginFail();
}
