/*
 * A cancellation listener tied to FingerprintApi28Impl whose onCancel has no effect at all.
 */
package auth;

import android.os.CancellationSignal;

public class FingerprintCancelNoOp implements CancellationSignal.OnCancelListener{
    public final FingerprintApi28Impl owner;
    public FingerprintCancelNoOp(FingerprintApi28Impl owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel() {

    }
}
