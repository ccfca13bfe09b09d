/*
 * Runs fingerprint checks through the platform BiometricPrompt (API 28 and up) and forwards each
 * result to a BiometricCallback. authenticate stores the callback and the cancellation signal in
 * fields before starting the prompt, so the helper listeners built with this instance and the
 * static getters can reach them. Prompt events arrive on the activity's main executor. Both
 * cancellation error codes become onCancel, and every other error becomes onError with its
 * message.
 */
package auth;

import android.app.Activity;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.garvotor.epassbase.R;

/**
 * Android 9及以上：系统BiometricPrompt弹框验证指纹，取消按钮改用密码
 */
@RequiresApi(Build.VERSION_CODES.P)
public class FingerprintApi28Impl implements FingerprintAuthenticator {
    public final Activity activity;
    public BiometricDialogHelper.BiometricCallback callback;
    public CancellationSignal cancellationSignal;

    public FingerprintApi28Impl(Activity activity) {
        this.activity = activity;
    }

    /**
     * The getters return whatever the latest authenticate call stored, or null before any call.
     */
    public static BiometricDialogHelper.BiometricCallback getCallback(FingerprintApi28Impl impl) {
        return impl.callback;
    }

    public static CancellationSignal getCancellationSignal(FingerprintApi28Impl impl) {
        return impl.cancellationSignal;
    }

    @Override
    public void authenticate(@NonNull CancellationSignal signal, @NonNull BiometricDialogHelper.BiometricCallback callback) {
        // Both fields are set before the listeners and the prompt are created, so objects that
        // read them from this instance see the current call's values.
        this.callback = callback;
        this.cancellationSignal = signal;
        signal.setOnCancelListener(new FingerprintCancelNoOp(this));
        BiometricPrompt prompt = new BiometricPrompt.Builder(activity)
                .setTitle(activity.getString(R.string.biometric_dialog_state_normal))
                .setNegativeButton(activity.getString(R.string.user_password_hint), activity.getMainExecutor(),
                        new FingerprintNegativeClickListener(this))
                .build();
        prompt.authenticate(signal, activity.getMainExecutor(), new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                // The callback is read from the field when the event fires, so a later
                // authenticate call also redirects the events of an earlier prompt.
                FingerprintApi28Impl.this.callback.onVerified();
            }

            @Override
            public void onAuthenticationFailed() {
                FingerprintApi28Impl.this.callback.onFailed();
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // System and user cancellation are both reported as onCancel. Any other code goes
                // to onError, and String.valueOf turns a null message into "null".
                if (errorCode == BiometricPrompt.BIOMETRIC_ERROR_CANCELED || errorCode == BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED) {
                    FingerprintApi28Impl.this.callback.onCancel();
                } else {
                    FingerprintApi28Impl.this.callback.onError(errorCode, String.valueOf(errString));
                }
            }
        });
    }
}
