/*
 * Binds AddressFragmentActivity's view fields to views found by id under a root view, and wires
 * two of them to the activity's onViewClicked. Construction performs every lookup at once. unbind
 * clears every bound field and detaches the two click listeners. It may run only once, because a
 * second call finds target null and throws. The two clickable views are also kept in fields of
 * their own, so unbind can reach them after the activity's references are cleared.
 */
package om.smartdot.mobile.platform.wk.address.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hjq.bar.TitleBar;

import om.smartdot.mobile.platform.wk.R;

public class AddressFragmentActivity_ViewBinding implements Unbinder {
    private AddressFragmentActivity target;
    private View tvCheckLView;
    private View tvSelectOkView;

    @UiThread
    public AddressFragmentActivity_ViewBinding(AddressFragmentActivity target) {
        // Uses the window's decor view as the lookup root, so the activity's layout must already
        // be set when this constructor runs or the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AddressFragmentActivity_ViewBinding(final AddressFragmentActivity target, View source) {
        this.target = target;

        // Each required lookup throws IllegalStateException naming the field if the id is absent
        // or the view has the wrong type, so a layout that drops one of these ids fails at bind
        // time.
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.tl_bar_l, "field 'mTitleBar'", TitleBar.class);
        target.mRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_top_l, "field 'mRelativeLayout'", RelativeLayout.class);
        target.mRecyclerView1 = Utils.findRequiredViewAsType(source, R.id.rv_address_crumbs_l, "field 'mRecyclerView1'", RecyclerView.class);
        target.mTextView = Utils.findRequiredViewAsType(source, R.id.tv_check_num_l, "field 'mTextView'", TextView.class);
        target.mRelativeLayout1 = Utils.findRequiredViewAsType(source, R.id.rl_check_l, "field 'mRelativeLayout1'", RelativeLayout.class);
        target.ivSearchL = Utils.findRequiredViewAsType(source, R.id.iv_search_l, "field 'ivSearchL'", ImageView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tv_check_l, "field 'tvCheckL' and method 'onViewClicked'");
        target.tvCheckL = Utils.castView(view, R.id.tv_check_l, "field 'tvCheckL'", TextView.class);
        tvCheckLView = view;
        // DebouncingOnClickListener drops clicks that arrive while an earlier click is still being
        // debounced, so a quick double tap reaches onViewClicked once; both views share that
        // handler, which tells them apart by the view passed in.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_select_ok, "field 'tvSelectOk' and method 'onViewClicked'");
        target.tvSelectOk = Utils.castView(view, R.id.tv_select_ok, "field 'tvSelectOk'", TextView.class);
        tvSelectOkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.flConL = Utils.findRequiredViewAsType(source, R.id.fl_con_l, "field 'flConL'", FrameLayout.class);
        target.smallImageRV = Utils.findRequiredViewAsType(source, R.id.rv_small_av_l, "field 'smallImageRV'", RecyclerView.class);
    }

    @CallSuper
    public void unbind() {
        AddressFragmentActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;

            target.mTitleBar = null;
            target.mRelativeLayout = null;
            target.mRecyclerView1 = null;
            target.mTextView = null;
            target.mRelativeLayout1 = null;
            target.ivSearchL = null;
            target.tvCheckL = null;
            target.tvSelectOk = null;
            target.flConL = null;
            target.smallImageRV = null;

            // The listeners are removed through the separately held view references, which are
            // nulled only after that.
            tvCheckLView.setOnClickListener(null);
            tvCheckLView = null;
            tvSelectOkView.setOnClickListener(null);
            tvSelectOkView = null;
        }
    }
}
