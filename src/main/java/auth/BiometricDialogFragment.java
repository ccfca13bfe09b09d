/*
 * A full-screen fingerprint prompt built on the platform DialogFragment. A caller creates it with
 * newInstance, sets a BiometricDialogCallback and shows it through the overridden show. It then
 * drives the status text with updateState codes 1 to 4 while authentication runs. The host
 * Activity saved in onAttach supplies the colors and strings for those updates, so updateState
 * works only after the fragment is attached and its view is created. Each button hands its clicks
 * to its own listener class, which receives the fragment, and any dismissal reports onDismissed to
 * the callback.
 */
package auth;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.garvotor.epassbase.R;

import java.lang.reflect.Field;

public class BiometricDialogFragment extends DialogFragment {

    /**
     * Host activity saved in onAttach and used by updateState to resolve colors and strings.
     */
    public Activity activity;

    /**
     * Status line that updateState recolors and rewrites; it stays null until onCreateView runs.
     */
    public TextView stateText;

    public TextView usePasswordButton;

    public TextView cancelButton;

    /**
     * Dialog outcome listener that may stay null; onDismiss checks it before use, while
     * getCallback returns it as is.
     */
    public BiometricDialogCallback callback;

    public static BiometricDialogFragment newInstance() {
        return new BiometricDialogFragment();
    }

    public void setCallback(BiometricDialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.activity = activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Applied here, after the superclass has set up the dialog, so the centered full-screen
        // attributes are set on a window that already exists.
        applyWindowStyle(getDialog().getWindow());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The cast throws ClassCastException if the fragment is attached to a context that is not
        // an Activity.
        this.activity = (Activity) context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title is removed before the dialog gets its content, because requestWindowFeature
        // must be called before content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(R.color.bg_biometric_prompt_dialog);
        }

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must contain root_view, state_tv, use_password_btn and cancel_btn, since each
        // lookup below is used without a null check.
        View view = inflater.inflate(R.layout.bamboocloud_biometric_prompt_dialog, container);

        RelativeLayout rootView = view.findViewById(R.id.root_view);
        rootView.setClickable(false);

        stateText = view.findViewById(R.id.state_tv);

        usePasswordButton = view.findViewById(R.id.use_password_btn);

        cancelButton = view.findViewById(R.id.cancel_btn);
        // 隐藏使用密码按钮
        usePasswordButton.setVisibility(View.GONE);

        // The listener stays attached while the button is hidden, so making the button visible
        // again is enough to route taps to AuthDialogOkClickListener.
        usePasswordButton.setOnClickListener(new AuthDialogOkClickListener(this));
        cancelButton.setOnClickListener(new AuthDialogCancelClickListener(this));

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // dismissAllowingStateLoss does not throw if the host has already saved its state, and the
        // callback is told only after dismissal is requested.
        dismissAllowingStateLoss();

        if (callback != null)
            callback.onDismissed();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Sets DialogFragment's private flags the way the stock show would, marking the
            // fragment as not dismissed and shown by itself. If a field is missing, the stack
            // trace is printed and the fragment is still added.
            Field mDismissedField = getClass().getSuperclass().getDeclaredField("mDismissed");
            Field mShownByMeField = getClass().getSuperclass().getDeclaredField("mShownByMe");
            mDismissedField.setAccessible(true);
            mShownByMeField.setAccessible(true);
            mDismissedField.setBoolean(this, false);
            mShownByMeField.setBoolean(this, true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // Committing with state loss allowed lets the dialog be shown after the host saved its
        // state, where a plain commit would throw IllegalStateException.
        ft.commitAllowingStateLoss();
    }

    public final void applyWindowStyle(Window window) {
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;
            lp.dimAmount = 0F;  // 背景全透明
            // The dim flag is set, but with dimAmount 0 nothing behind the dialog gets darker.
            lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(lp);

            window.setBackgroundDrawableResource(R.color.bg_biometric_prompt_dialog);
            // MATCH_PARENT in both directions makes the window cover the screen, so the background
            // color fills the whole display.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Returns whatever setCallback stored, or null if it was never called.
     */
    public static BiometricDialogCallback getCallback(BiometricDialogFragment fragment) {
        return fragment.callback;
    }

    public void updateState(int state) {
        // Code 1 shows the normal prompt and code 2 the failure text in red. Code 3 dismisses
        // without changing the text. Code 4 shows the success text in green and then dismisses.
        // Any other value is ignored.
        switch (state) {

            case 1:
                stateText.setTextColor(ContextCompat.getColor(activity, R.color.text_quaternary));
                stateText.setText(activity.getString(R.string.biometric_dialog_state_normal));
                cancelButton.setVisibility(View.VISIBLE);
                break;

            case 2:
                stateText.setTextColor(ContextCompat.getColor(activity, R.color.text_red));
                stateText.setText(activity.getString(R.string.biometric_dialog_state_failed));
                cancelButton.setVisibility(View.VISIBLE);
                break;

            case 3:
                dismissAllowingStateLoss();
                break;

            case 4:
                stateText.setTextColor(ContextCompat.getColor(activity, R.color.text_green));
                stateText.setText(activity.getString(R.string.biometric_dialog_state_succeeded));
                cancelButton.setVisibility(View.VISIBLE);
                // The success text is set just before dismissal, so it shows only until the
                // dismissal takes effect.
                dismissAllowingStateLoss();
                break;

            default:
                // nothing to do
                break;
        }
    }


    /**
     * Outcome listener; of its methods, only onDismissed is called from this class.
     */
    public interface BiometricDialogCallback {

        void onConfirm();

        void onCancel();

        void onDismissed();
    }
}
