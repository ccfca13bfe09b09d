/*
 * Binds the title bar, tab strip and pager of a MyFileListNewActivity to views found under a
 * source view, and releases them again. The constructor looks up each view by id and casts it, and
 * fails if any view is absent. unbind clears the activity's fields and may run only once.
 */
package om.smartdot.mobile.platform.wk.my;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hjq.bar.TitleBar;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.home.view.SmartDotTabLayout;

public class MyFileListNewActivity_ViewBinding implements Unbinder {
  private MyFileListNewActivity target;

  @UiThread
  public MyFileListNewActivity_ViewBinding(MyFileListNewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyFileListNewActivity_ViewBinding(MyFileListNewActivity target, View source) {
    this.target = target;

    target.tlBarL = Utils.findRequiredViewAsType(source, R.id.tl_bar_l, "field 'tlBarL'", TitleBar.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", SmartDotTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFileListNewActivity target = this.target;
    // A second unbind call finds target already null and throws, so each binding is released
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tlBarL = null;
    target.tabLayout = null;
    target.viewPager = null;
  }
}
