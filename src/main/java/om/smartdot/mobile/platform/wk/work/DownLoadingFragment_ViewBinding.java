/*
 * Connects DownLoadingFragment's two view fields to views in an inflated layout, and clears them
 * again on unbind.
 */
package om.smartdot.mobile.platform.wk.work;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import om.smartdot.mobile.platform.wk.R;

public class DownLoadingFragment_ViewBinding implements Unbinder {
  private DownLoadingFragment target;

  /**
   * Each lookup fails at once if its ID is missing or the view found has another type.
   */
  @UiThread
  public DownLoadingFragment_ViewBinding(DownLoadingFragment target, View source) {
    this.target = target;

    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
    target.downLoading = Utils.findRequiredViewAsType(source, R.id.down_loading, "field 'downLoading'", TextView.class);
  }

  /**
   * Can run only once; a second call finds target null and throws.
   */
  @Override
  @CallSuper
  public void unbind() {
    DownLoadingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycleView = null;
    target.downLoading = null;
  }
}
