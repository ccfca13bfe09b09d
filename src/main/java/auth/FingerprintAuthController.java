/*
 * Runs fingerprint checks through FingerprintManager (Android 6 to 8) while a
 * BiometricDialogFragment shows the progress. authenticate stores the signal, builds DialogActions
 * that map the dialog's confirm to onUsePassword and its cancel to onCancel, shows the dialog,
 * attaches a cancellation listener, and then starts the sensor. Each sensor result updates the
 * dialog first and then reaches the callback. Static getters let helper classes built with the
 * controller read the actions, signal and dialog.
 */
package auth;

import android.app.Activity;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;

/**
 * Android 6-8：FingerprintManager验证指纹，BiometricDialogFragment显示状态
 */
@SuppressWarnings("deprecation")
public class FingerprintAuthController implements FingerprintAuthenticator {
    public final Activity activity;
    /**
     * Null when the system offers no fingerprint service; the two query methods then return false.
     */
    public final FingerprintManager fingerprintManager;
    public BiometricDialogFragment dialog;
    public CancellationSignal cancellationSignal;
    public DialogActions actions;

    /** 弹框按钮：确认（改用密码）和取消 */
    public interface DialogActions {
        void onConfirm();

        void onCancel();
    }

    public FingerprintAuthController(Activity activity) {
        this.activity = activity;
        this.fingerprintManager = activity.getSystemService(FingerprintManager.class);
    }

    public static DialogActions getCallback(FingerprintAuthController controller) {
        return controller.actions;
    }

    public static CancellationSignal getCancellationSignal(FingerprintAuthController controller) {
        return controller.cancellationSignal;
    }

    public static BiometricDialogFragment getDialog(FingerprintAuthController controller) {
        return controller.dialog;
    }

    public boolean isHardwareDetected() {
        return fingerprintManager != null && fingerprintManager.isHardwareDetected();
    }

    public boolean hasEnrolledFingerprints() {
        return fingerprintManager != null && fingerprintManager.hasEnrolledFingerprints();
    }

    @Override
    public void authenticate(@NonNull CancellationSignal signal, @NonNull final BiometricDialogHelper.BiometricCallback callback) {
        cancellationSignal = signal;
        // New actions are built on each call and capture that call's callback, replacing any
        // earlier ones.
        actions = new DialogActions() {
            @Override
            public void onConfirm() {
                callback.onUsePassword();
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        };
        dialog = BiometricDialogFragment.newInstance();
        dialog.setCallback(new FingerprintCancelCallback(this));
        // The dialog is shown with the activity's platform FragmentManager under a fixed tag,
        // before the sensor starts.
        dialog.show(activity.getFragmentManager(), "BiometricDialogFragment");
        signal.setOnCancelListener(new FingerprintCancelListener(this));
        // No crypto object is passed, so a match only confirms the finger and unlocks no key.
        fingerprintManager.authenticate(null, signal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                // The dialog state changes before the callback runs, so the dialog already shows
                // the result when the caller reacts.
                dialog.updateState(4);
                callback.onVerified();
            }

            @Override
            public void onAuthenticationFailed() {
                dialog.updateState(2);
                callback.onFailed();
            }

            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                dialog.updateState(3);
                callback.onError(errMsgId, String.valueOf(errString));
            }
        }, null);
    }
}
