/*
 * Picks a fingerprint authenticator for the running Android version and reports whether the device
 * has a sensor and enrolled fingerprints. On Android 9 and later it uses FingerprintApi28Impl and
 * queries FingerprintManager directly. On Android 6 to 8 it uses FingerprintAuthController for
 * both authentication and the hardware checks. Authentication results reach the caller through
 * BiometricCallback.
 */
package auth;

import android.app.Activity;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;

public class BiometricDialogHelper {

    public Activity activity;
    public FingerprintAuthenticator authenticator;

    /**
     * Below Android 6 neither branch runs and authenticator stays null, so hasHardware and
     * hasEnrolled answer false there.
     */
    public BiometricDialogHelper(Activity activity) {
        this.activity = activity;

        // 根据当前的android操作系统版本来决定指纹认证的实现类
        if (isPieOrLater())
            authenticator = new FingerprintApi28Impl(activity);
        else if (isMarshmallowOrLater())
            authenticator = new FingerprintAuthController(activity);
    }

    public static BiometricDialogHelper newInstance(Activity activity) {
        return new BiometricDialogHelper(activity);
    }

    public final boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public final boolean isPieOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /**
     * 判断手机是否有指纹
     *
     * @return true有，false，没有
     */
    public boolean hasHardware() {
        if (isPieOrLater()) {
            // getSystemService can return null when the service is absent; that case counts as
            // having no hardware.
            FingerprintManager fingerprintManager = activity.getSystemService(FingerprintManager.class);
            return fingerprintManager != null && fingerprintManager.isHardwareDetected();
        } else if (isMarshmallowOrLater()) {
            // The cast holds because, for API 23 to 27, the constructor always assigns a
            // FingerprintAuthController.
            return ((FingerprintAuthController) authenticator).isHardwareDetected();
        }

        return false;
    }

    /**
     * 是否录入指纹
     *
     * @return true有，false，没有
     */
    public boolean hasEnrolled() {
        if (isPieOrLater()) {
            FingerprintManager fingerprintManager = activity.getSystemService(FingerprintManager.class);
            return fingerprintManager != null && fingerprintManager.hasEnrolledFingerprints();
        } else if (isMarshmallowOrLater()) {
            return ((FingerprintAuthController) authenticator).hasEnrolledFingerprints();
        }

        return false;
    }

    /**
     * 开始验证指纹
     */
    public void authenticate(@NonNull BiometricCallback callback) {
        // A new CancellationSignal is created on each call and kept nowhere in this class.
        authenticator.authenticate(new CancellationSignal(), callback);
    }

    public interface BiometricCallback {

        void onVerified();

        void onCancel();

        void onUsePassword();

        void onFailed();

        void onError(int code, String reason);
    }
}
