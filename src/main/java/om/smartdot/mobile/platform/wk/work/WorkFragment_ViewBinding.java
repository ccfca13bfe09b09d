/*
 * Connects WorkFragment's banner, list, refresh layout and status-bar container fields to views in
 * its layout by ID, and clears them again on unbind.
 */
package om.smartdot.mobile.platform.wk.work;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import om.smartdot.mobile.platform.wk.R;

public class WorkFragment_ViewBinding implements Unbinder {
  private WorkFragment target;

  /**
   * Each lookup throws at once if its ID is missing or the view found has another type, so the
   * layout must hold all four IDs.
   */
  @UiThread
  public WorkFragment_ViewBinding(WorkFragment target, View source) {
    this.target = target;

    target.mBgaBanner = Utils.findRequiredViewAsType(source, R.id.banner_guide_content, "field 'mBgaBanner'", BGABanner.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_work_l, "field 'mRecyclerView'", RecyclerView.class);
    target.mSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mSmartRefreshLayout'", SmartRefreshLayout.class);
    target.ll_status_bar_location = Utils.findRequiredViewAsType(source, R.id.ll_status_bar_location, "field 'll_status_bar_location'", LinearLayout.class);
  }

  /**
   * Callable only once, since clearing target first makes a second call throw. The four fields are
   * set to null so the fragment holds no views after unbind.
   */
  @Override
  @CallSuper
  public void unbind() {
    WorkFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBgaBanner = null;
    target.mRecyclerView = null;
    target.mSmartRefreshLayout = null;
    target.ll_status_bar_location = null;
  }
}
