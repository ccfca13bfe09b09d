/*
 * Connects FileDownLoadActivity's tab layout, pager and title bar fields to views by ID, and
 * clears them again on unbind.
 */
package om.smartdot.mobile.platform.wk.work;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.hjq.bar.TitleBar;

import om.smartdot.mobile.platform.wk.R;

public class FileDownLoadActivity_ViewBinding implements Unbinder {
  private FileDownLoadActivity target;

  /**
   * Uses the window's decor view as the root, so the views are looked up across the whole activity
   * layout.
   */
  @UiThread
  public FileDownLoadActivity_ViewBinding(FileDownLoadActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws at once if its ID is absent or the view found has the wrong type.
   */
  @UiThread
  public FileDownLoadActivity_ViewBinding(FileDownLoadActivity target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.tlBarL = Utils.findRequiredViewAsType(source, R.id.tl_bar_l, "field 'tlBarL'", TitleBar.class);
  }

  /**
   * May run only once: a second call finds target null and throws.
   */
  @Override
  @CallSuper
  public void unbind() {
    FileDownLoadActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
    target.tlBarL = null;
  }
}
