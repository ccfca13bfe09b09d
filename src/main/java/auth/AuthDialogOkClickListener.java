/*
 * Handles a click on the dialog's confirm view: it reports confirmation to the owning fragment's
 * callback when present, then dismisses the fragment with state loss allowed.
 */
package auth;

import android.view.View;

public class AuthDialogOkClickListener implements View.OnClickListener {
    public final BiometricDialogFragment owner;
    public AuthDialogOkClickListener(BiometricDialogFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View view) {
        if (BiometricDialogFragment.getCallback(owner) != null){
            BiometricDialogFragment.getCallback(owner).onConfirm();
        }
        owner.dismissAllowingStateLoss();
    }
}
