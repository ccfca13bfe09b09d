package om.smartdot.mobile.platform.wk.login;

import android.content.Context;

import om.smartdot.mobile.platform.wk.base.BaseView;

public interface LoginView extends BaseView {
    void onLoginSuccess(String id);

    void onLoginFail();

    void showSms(String title, String context, boolean others, Context context1, String phone, String jwt);

    void showOTP(String OTP验证, String authName, boolean b, Context context, String phone, String jwt);
    
}
