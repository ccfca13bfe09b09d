/*
 * Binds the public service activity's recycler view and title bar fields by id from a root view,
 * and clears both in unbind. Calling unbind a second time throws.
 */
package om.smartdot.mobile.platform.wk.chat;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hjq.bar.TitleBar;

import om.smartdot.mobile.platform.wk.R;

public class PublicServiceActivity_ViewBinding implements Unbinder {
  private PublicServiceActivity target;

  @UiThread
  public PublicServiceActivity_ViewBinding(PublicServiceActivity target) {
    // Uses the window's decor view as the root, so the activity's layout must be set before this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PublicServiceActivity_ViewBinding(PublicServiceActivity target, View source) {
    this.target = target;

    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
    target.tlBarL = Utils.findRequiredViewAsType(source, R.id.tl_bar_l, "field 'tlBarL'", TitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PublicServiceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Setting target to null first makes any later unbind fail the check above.
    this.target = null;

    target.recycleView = null;
    target.tlBarL = null;
  }
}
