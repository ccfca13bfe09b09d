/*
 * Handles the negative button of FingerprintApi28Impl's prompt. It tells the callback, if set,
 * that the user chose a password, then always cancels the cancellation signal.
 */
package auth;

import android.content.DialogInterface;

public class FingerprintNegativeClickListener implements DialogInterface.OnClickListener {
    public final FingerprintApi28Impl owner;
    public FingerprintNegativeClickListener(FingerprintApi28Impl fingerprintApi28) {
        this.owner = fingerprintApi28;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (FingerprintApi28Impl.getCallback(this.owner) != null) {
            FingerprintApi28Impl.getCallback(this.owner).onUsePassword();
        }
        // This runs even without a callback, so the signal must already exist when the button is
        // pressed.
        FingerprintApi28Impl.getCancellationSignal(this.owner).cancel();
    }
}
