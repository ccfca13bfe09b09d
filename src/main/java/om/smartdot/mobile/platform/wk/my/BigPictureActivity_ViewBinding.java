/*
 * Finds the title bar and the PhotoView in the given root view, which defaults to the activity's
 * decor view, and stores them in the activity's fields. A lookup fails at bind time if a view is
 * missing or has the wrong type. unbind clears both fields and throws if called a second time.
 */
package om.smartdot.mobile.platform.wk.my;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;
import com.hjq.bar.TitleBar;

import om.smartdot.mobile.platform.wk.R;

public class BigPictureActivity_ViewBinding implements Unbinder {
  private BigPictureActivity target;

  @UiThread
  public BigPictureActivity_ViewBinding(BigPictureActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BigPictureActivity_ViewBinding(BigPictureActivity target, View source) {
    this.target = target;

    target.tlBarL = Utils.findRequiredViewAsType(source, R.id.tl_bar_l, "field 'tlBarL'", TitleBar.class);
    target.bigAvatar = Utils.findRequiredViewAsType(source, R.id.big_avatar, "field 'bigAvatar'", PhotoView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BigPictureActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tlBarL = null;
    target.bigAvatar = null;
  }
}
