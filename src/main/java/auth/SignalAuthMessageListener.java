/*
 * Message-carrying variant of the one-off biometric check, reporting to a
 * SingalAuthCallBackByMessage. After a verified scan, an empty or "global_auth_type_online"
 * authType triggers FingerAuthManager.fingerAuthWithJwtByMessage, while other types succeed
 * locally. Local results pass a resource message and the fixed string "-1" as the last argument
 * for both success and failure. Dialog errors and the password choice go to callback.error
 * instead.
 */
package auth;

import android.content.Context;

import com.garvotor.eaccount3.callback.SingalAuthCallBackByMessage;
import com.garvotor.epassbase.R;

/**
 * 生物单次验证监听类（带消息）
 */
public class SignalAuthMessageListener implements BiometricDialogHelper.BiometricCallback {
    public final FingerAuthManager manager;
    public final SingalAuthCallBackByMessage callback;
    public final Context context;
    public final String authType;

    public SignalAuthMessageListener(FingerAuthManager manager, SingalAuthCallBackByMessage callback, Context context, String authType) {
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
        // A null authType matches neither string and falls to the local-success branch.
        if ("".equals(authType) || "global_auth_type_online".equals(authType)) {
            FingerAuthManager.fingerAuthWithJwtByMessage(manager, context, callback);
        } else {
            if (callback != null) {
                callback.signalAuthSuccess(true, context.getString(R.string.biometric_dialog_state_succeeded), "-1");
            }
        }
    }

    @Override
    public void onFailed() {
        if (callback != null) {
            // Failure and cancel send identical arguments, so the callback cannot tell them apart.
            callback.signalAuthSuccess(false, context.getString(R.string.biometric_dialog_state_error), "-1");
        }
    }

    @Override
    public void onCancel() {
        if (callback != null) {
            callback.signalAuthSuccess(false, context.getString(R.string.biometric_dialog_state_error), "-1");
        }
    }

    @Override
    public void onError(int code, String reason) {
        if (callback != null) {
            // The integer dialog code is sent as a string, e.g. 7 becomes "7"; reason passes
            // through unchanged.
            callback.error(code + "", reason);
        }
    }
}
