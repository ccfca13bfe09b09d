/*
 * Receives login results from LoginPresenter: success with the IM user id, and SMS or OTP
 * verification prompts carrying the phone number and JWT.
 */
package om.smartdot.mobile.platform.wk.login;

import android.content.Context;

import om.smartdot.mobile.platform.wk.base.BaseView;

public interface LoginView extends BaseView {
    void onLoginSuccess(String id);

    void onLoginFail();

    void showSms(String title, String loginName, boolean canDismiss, Context context, String phone, String jwt);

    void showOTP(String title, String loginName, boolean canDismiss, Context context, String phone, String jwt);
    
}
