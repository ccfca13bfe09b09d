/*
 * Binds the fragment's RecyclerView field by id when constructed and clears it on unbind.
 * findRequiredViewAsType throws if the view is missing or of another type. unbind may run only
 * once: a second call throws IllegalStateException because the target has already been cleared.
 */
package om.smartdot.mobile.platform.wk.work;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import om.smartdot.mobile.platform.wk.R;

public class DownLoadedFragment_ViewBinding implements Unbinder {
  private DownLoadedFragment target;

  @UiThread
  public DownLoadedFragment_ViewBinding(DownLoadedFragment target, View source) {
    this.target = target;

    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownLoadedFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycleView = null;
  }
}
