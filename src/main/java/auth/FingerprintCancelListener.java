/*
 * Listens for cancellation of a CancellationSignal and dismisses FingerprintAuthController's
 * dialog, so the controller must hold a non-null dialog when cancel fires.
 */
package auth;

import android.os.CancellationSignal;

public class FingerprintCancelListener implements CancellationSignal.OnCancelListener {
    public final FingerprintAuthController owner;
    public FingerprintCancelListener(FingerprintAuthController fingerprintAuthController) {
        this.owner = fingerprintAuthController;
    }

    @Override
    public void onCancel() {
        FingerprintAuthController.getDialog(this.owner).dismiss();
    }
}
