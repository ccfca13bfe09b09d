/*
 * Relays the biometric dialog's events back to FingerprintAuthController through its static
 * accessors. Confirm and cancel go to the controller's callback only when one exists. Dismissal
 * cancels the controller's cancellation signal instead of notifying the callback.
 */
package auth;

public class FingerprintCancelCallback implements BiometricDialogFragment.BiometricDialogCallback {

    public final FingerprintAuthController owner;

    public FingerprintCancelCallback(FingerprintAuthController fingerprintAuthController) {
        this.owner = fingerprintAuthController;
    }

    @Override
    public void onConfirm() {
        if (FingerprintAuthController.getCallback(this.owner) != null){
            FingerprintAuthController.getCallback(this.owner).onConfirm();
        }
    }

    @Override
    public void onDismissed() {
        // Both checks are needed: a missing signal would throw on cancel(), and the isCanceled
        // test keeps a dismissal after an earlier cancel from cancelling twice.
        if (FingerprintAuthController.getCancellationSignal(this.owner) != null &&
                !FingerprintAuthController.getCancellationSignal(this.owner).isCanceled()){
            FingerprintAuthController.getCancellationSignal(this.owner).cancel();
        }
    }

    @Override
    public void onCancel() {
        if (FingerprintAuthController.getCallback(this.owner) != null){
            FingerprintAuthController.getCallback(this.owner).onCancel();
        }
    }
}
