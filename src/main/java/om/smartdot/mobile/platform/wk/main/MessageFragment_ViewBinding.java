/*
 * Binds the fragment's tv field to the tv_msg view and routes its long presses to tvClick, whose
 * return value becomes the listener's result. The view is also kept in tvView so unbind can detach
 * the listener later. unbind clears the field and the listener, and throws if called twice.
 */
package om.smartdot.mobile.platform.wk.main;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import om.smartdot.mobile.platform.wk.R;

public class MessageFragment_ViewBinding implements Unbinder {
    private MessageFragment target;

    private View tvView;

    @UiThread
    public MessageFragment_ViewBinding(final MessageFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.tv_msg, "field 'tv' and method 'tvClick'");
        target.tv = Utils.castView(view, R.id.tv_msg, "field 'tv'", TextView.class);
        tvView = view;
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p0) {
                // tvClick's boolean decides whether Android treats the long press as consumed.
                return target.tvClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MessageFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv = null;

        // Detaching the listener drops the view's reference to the anonymous class, which holds
        // the fragment.
        tvView.setOnLongClickListener(null);
        tvView = null;
    }
}
