/*
 * Runs the aux fingerprint step: once the biometric dialog verifies, the prepared FingerAuthPara
 * is sent to AuthManager.doAuth with type "fr" and an empty session. The result comes back through
 * an AuxAuthCallBackForwarder that reads this listener's callback field, so both classes depend on
 * that field. The password choice, failures, cancels and dialog errors go to the AuxAuthCallBack
 * as errors.
 */
package auth;

import android.content.Context;

import com.garvotor.eaccount3.bean.FingerAuthPara;
import com.garvotor.eaccount3.callback.AuxAuthCallBack;
import com.garvotor.epassbase.R;

// Finger aux auth listener
public class FingerAuxAuthListener implements BiometricDialogHelper.BiometricCallback {
    public final FingerAuthManager manager;
    public final AuxAuthCallBack callback;
    public final Context context;
    public final FingerAuthPara para;

    public FingerAuxAuthListener(FingerAuthManager manager, AuxAuthCallBack callback, Context context, FingerAuthPara para) {
        this.manager = manager;
        this.callback = callback;
        this.context = context;
        this.para = para;
    }

    @Override
    public void onUsePassword() {
        callback.error("UsePassword", context.getString(R.string.user_password_hint));
    }

    @Override
    public void onVerified() {
        // The forwarder gets this listener rather than the callback itself, and checks callback
        // for null each time a result arrives.
        AuthManager.getInstance().doAuth(context, para, "", "fr", false,
                new AuxAuthCallBackForwarder(this));
    }

    @Override
    public void onFailed() {
        if (callback != null) {
            // Failure and cancel both use "-1"; only the resource message differs.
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
            callback.error(code + "", reason);
        }
    }
}
