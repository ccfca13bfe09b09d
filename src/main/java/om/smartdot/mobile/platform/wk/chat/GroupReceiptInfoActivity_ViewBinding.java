/*
 * Binds the three views of GroupReceiptInfoActivity (its TabLayout, ViewPager and TitleBar) into
 * the activity's fields by id, looking them up from a source view. It sets them back to null on
 * unbind. Construction must come before unbind, and unbind may run only once per binding.
 */
package om.smartdot.mobile.platform.wk.chat;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.hjq.bar.TitleBar;

import om.smartdot.mobile.platform.wk.R;

public class GroupReceiptInfoActivity_ViewBinding implements Unbinder {
  private GroupReceiptInfoActivity target;

  @UiThread
  public GroupReceiptInfoActivity_ViewBinding(GroupReceiptInfoActivity target) {
    // With no source given, lookup starts from the window's decor view, so the activity's content
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupReceiptInfoActivity_ViewBinding(GroupReceiptInfoActivity target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.tlBarL = Utils.findRequiredViewAsType(source, R.id.tl_bar_l, "field 'tlBarL'", TitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupReceiptInfoActivity target = this.target;
    // A second unbind throws, because the first one nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
    target.tlBarL = null;
  }
}
