/*
 * Binds three views of a MainActivity to its fields and clears them again, following the
 * ButterKnife Unbinder contract. The one-argument constructor searches under the window's decor
 * view, and the two-argument one searches a given root. Each lookup throws if the id is missing or
 * the view has the wrong type. A second call to unbind throws.
 */
package om.smartdot.mobile.platform.wk.main;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yinglan.alphatabs.AlphaTabsIndicator;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.base.NoScrollViewPager;

public class MainActivity_ViewBinding implements Unbinder {

    private MainActivity target;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target) {
        // Searching from the decor view reaches every view in the activity's content, so the
        // layout must already be set before this runs.
        this(target, target.getWindow().getDecorView());
    }


    @UiThread
    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        target.alphaTabsIndicator = Utils.findRequiredViewAsType(source, R.id.alphaIndicator, "field 'alphaTabsIndicator'", AlphaTabsIndicator.class);
        target.mNoScrollViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mNoScrollViewPager'", NoScrollViewPager.class);
        target.ll_lijq = Utils.findRequiredViewAsType(source, R.id.ll_lijq, "field 'll_lijq'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields makes any later call hit the check above instead of
        // silently doing nothing.
        this.target = null;

        target.alphaTabsIndicator = null;
        target.mNoScrollViewPager = null;
        target.ll_lijq = null;
    }
}
