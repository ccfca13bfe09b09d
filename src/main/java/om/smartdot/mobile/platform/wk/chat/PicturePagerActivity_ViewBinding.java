/*
 * Binds the picture pager activity's view pager field by looking it up by id in a root view, and
 * clears that field again in unbind.
 */
package om.smartdot.mobile.platform.wk.chat;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import om.smartdot.mobile.platform.wk.chat.view.MyViewPager;
import om.smartdot.mobile.platform.wk.R;

public class PicturePagerActivity_ViewBinding implements Unbinder {
  private PicturePagerActivity target;

  @UiThread
  public PicturePagerActivity_ViewBinding(PicturePagerActivity target) {
    // Searches the window's decor view, so the activity's layout must already be set or the lookup
    // fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PicturePagerActivity_ViewBinding(PicturePagerActivity target, View source) {
    this.target = target;

    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", MyViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PicturePagerActivity target = this.target;
    // A second unbind throws here, because the first call sets target to null just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewpager = null;
  }
}
