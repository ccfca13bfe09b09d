/*
 * Maps biometric dialog events onto an AuthCallBackByMessage for a session-based fingerprint
 * check. A verified scan calls FingerAuthManager.fingerAuthWithSessionByMessage with the manager,
 * context, saved session and callback. Every other outcome ends in callback.error with either a
 * localized resource message or the dialog's own reason.
 */
package auth;

import android.content.Context;

import com.garvotor.eaccount3.callback.AuthCallBackByMessage;
import com.garvotor.epassbase.R;

// Message-based BiometricCallback
public class FingerAuthMessageListener implements BiometricDialogHelper.BiometricCallback {
    public final FingerAuthManager manager;
    public final AuthCallBackByMessage callback;
    public final Context context;
    public final String session;

    public FingerAuthMessageListener(FingerAuthManager manager, AuthCallBackByMessage callback, Context context, String session) {
        this.manager = manager;
        this.callback = callback;
        this.context = context;
        this.session = session;
    }

    @Override
    public void onUsePassword() {
        callback.error("UsePassword", context.getString(R.string.user_password_hint));
    }

    @Override
    public void onVerified() {
        FingerAuthManager.fingerAuthWithSessionByMessage(manager, context, session, callback);
    }

    @Override
    public void onFailed() {
        // Failure and cancel both report "-1"; only the resource message tells them apart.
        if (callback != null) {
            callback.error("-1", context.getString(R.string.biometric_dialog_state_error));
        }
    }

    @Override
    public void onCancel() {
        if (callback != null) {
            callback.error("-1", context.getString(R.string.biometric_dialog_cancel_auth));
        }
    }

    @Override
    public void onError(int code, String reason) {
        if (callback != null) {
            // The dialog's integer code is turned into the string error code, e.g. 7 becomes "7".
            callback.error(code + "", reason);
        }
    }
}
