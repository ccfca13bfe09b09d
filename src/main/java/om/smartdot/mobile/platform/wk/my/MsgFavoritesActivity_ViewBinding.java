/*
 * Binds the favorites list screen's title bar, refresh layout and list by id, and clears them on
 * unbind. The one-argument form searches the window's decor view; each lookup throws if its view
 * is missing or of the wrong type, and unbind throws when called a second time.
 */
package om.smartdot.mobile.platform.wk.my;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hjq.bar.TitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import om.smartdot.mobile.platform.wk.R;

public class MsgFavoritesActivity_ViewBinding implements Unbinder {
  private MsgFavoritesActivity target;

  @UiThread
  public MsgFavoritesActivity_ViewBinding(MsgFavoritesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MsgFavoritesActivity_ViewBinding(MsgFavoritesActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.tl_bar_l, "field 'titleBar'", TitleBar.class);
    target.smart_refresh = Utils.findRequiredViewAsType(source, R.id.smart_refresh, "field 'smart_refresh'", SmartRefreshLayout.class);
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MsgFavoritesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.smart_refresh = null;
    target.recycleView = null;
  }
}
