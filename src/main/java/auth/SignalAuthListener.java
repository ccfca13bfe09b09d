/*
 * Reports a one-off biometric check to a SingalAuthCallBack. What a verified scan means depends on
 * authType: an empty type or "global_auth_type_online" sends a JWT-based request through
 * FingerAuthManager.fingerAuthWithJwt, while any other type counts as success right away. Failure
 * and cancel report signalAuthSuccess(false) rather than an error. Only dialog errors and the
 * password choice use callback.error.
 */
package auth;

import android.content.Context;

import com.garvotor.eaccount3.callback.SingalAuthCallBack;
import com.garvotor.epassbase.R;

/**
 * 生物单次验证监听类
 */
public class SignalAuthListener implements BiometricDialogHelper.BiometricCallback {
    public final FingerAuthManager manager;
    public final SingalAuthCallBack callback;
    public final Context context;
    public final String authType;

    public SignalAuthListener(FingerAuthManager manager, SingalAuthCallBack callback, Context context, String authType) {
        this.manager = manager;
        this.callback = callback;
        this.context = context;
        this.authType = authType;
    }

    @Override
    public void onUsePassword() {
        callback.error("UsePassword", context.getString(R.string.user_password_hint));
    }

    @Override
    public void onVerified() {
        // A null authType matches neither string and takes the local branch, so the scan alone
        // counts as success.
        if ("".equals(authType) || "global_auth_type_online".equals(authType)) {
            FingerAuthManager.fingerAuthWithJwt(manager, context, callback);
        } else {
            if (callback != null) {
                callback.signalAuthSuccess(true);
            }
        }
    }

    @Override
    public void onFailed() {
        if (callback != null) {
            // Failure and cancel give the same false result, so the callback cannot tell them
            // apart.
            callback.signalAuthSuccess(false);
        }
    }

    @Override
    public void onCancel() {
        if (callback != null) {
            callback.signalAuthSuccess(false);
        }
    }

    @Override
    public void onError(int code, String reason) {
        if (callback != null) {
            callback.error(code + "", reason);
        }
    }
}
