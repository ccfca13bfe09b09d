/*
 * Finds LocationShowActivity's views by id under a root view and writes them into its fields.
 * Clicks on the recenter and navigation image views are routed to onViewClicked. unbind reverses
 * all of it. The one-argument constructor uses the window's decor view as the root.
 */
package om.smartdot.mobile.platform.wk.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps2d.MapView;
import com.hjq.bar.TitleBar;

import om.smartdot.mobile.platform.wk.R;

public class LocationShowActivity_ViewBinding implements Unbinder {
  private LocationShowActivity target;

  /**
   * Kept so unbind can detach the click listener after the activity field is cleared.
   */
  private View ivLocationView;

  private View ivNavigationView;

  @UiThread
  public LocationShowActivity_ViewBinding(LocationShowActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LocationShowActivity_ViewBinding(final LocationShowActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from the layout or the view has another
    // type, so layout and fields must stay in step.
    target.tlBarL = Utils.findRequiredViewAsType(source, R.id.tl_bar_l, "field 'tlBarL'", TitleBar.class);
    target.map = Utils.findRequiredViewAsType(source, R.id.map, "field 'map'", MapView.class);
    // Looked up once, cast for the field and given a click listener; DebouncingOnClickListener
    // ignores a click that follows another too quickly.
    view = Utils.findRequiredView(source, R.id.iv_location, "field 'ivLocation' and method 'onViewClicked'");
    target.ivLocation = Utils.castView(view, R.id.iv_location, "field 'ivLocation'", ImageView.class);
    ivLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivCenterLocation = Utils.findRequiredViewAsType(source, R.id.iv_center_location, "field 'ivCenterLocation'", ImageView.class);
    target.tvLocationX = Utils.findRequiredViewAsType(source, R.id.tv_location_x, "field 'tvLocationX'", TextView.class);
    target.tvLocationDescX = Utils.findRequiredViewAsType(source, R.id.tv_location_desc_x, "field 'tvLocationDescX'", TextView.class);
    target.llLocationX = Utils.findRequiredViewAsType(source, R.id.ll_location_x, "field 'llLocationX'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_navigation_x, "field 'ivNavigationX' and method 'onViewClicked'");
    target.ivNavigationX = Utils.castView(view, R.id.iv_navigation_x, "field 'ivNavigationX'", ImageView.class);
    ivNavigationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LocationShowActivity target = this.target;
    // A second unbind call fails here, since the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tlBarL = null;
    target.map = null;
    target.ivLocation = null;
    target.ivCenterLocation = null;
    target.tvLocationX = null;
    target.tvLocationDescX = null;
    target.llLocationX = null;
    target.ivNavigationX = null;

    // Removing the listeners stops the views from reaching the activity after unbind.
    ivLocationView.setOnClickListener(null);
    ivLocationView = null;
    ivNavigationView.setOnClickListener(null);
    ivNavigationView = null;
  }
}
