/*
 * Contract for version-specific fingerprint checks, which take a CancellationSignal and report
 * through BiometricCallback.
 */
package auth;

import android.os.CancellationSignal;

import androidx.annotation.NonNull;

public interface FingerprintAuthenticator {
    // 开始验证指纹
    void authenticate(@NonNull CancellationSignal signal, @NonNull BiometricDialogHelper.BiometricCallback callback);
}
