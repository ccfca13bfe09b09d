/*
 * Handles a click on the biometric dialog's cancel view by telling the owning fragment's callback,
 * if one is set, and then dismissing the fragment even when its state has already been saved.
 */
package auth;

import android.view.View;

public class AuthDialogCancelClickListener implements View.OnClickListener {
    public final BiometricDialogFragment owner;
    public AuthDialogCancelClickListener(BiometricDialogFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View view) {
        if (BiometricDialogFragment.getCallback(owner) != null){
            BiometricDialogFragment.getCallback(owner).onCancel();
        }
        owner.dismissAllowingStateLoss();
    }
}
