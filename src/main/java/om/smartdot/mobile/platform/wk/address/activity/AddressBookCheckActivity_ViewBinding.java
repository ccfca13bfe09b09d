/*
 * Links the activity's title bar and RecyclerView fields to views in its layout, and clears them
 * again on unbind. The one-argument constructor searches the window's decor view.
 * findRequiredViewAsType fails if an id is absent or the view has a different type. unbind works
 * once per binding; a second call throws.
 */
package om.smartdot.mobile.platform.wk.address.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hjq.bar.TitleBar;

import om.smartdot.mobile.platform.wk.R;

public class AddressBookCheckActivity_ViewBinding implements Unbinder {
  private AddressBookCheckActivity target;

  @UiThread
  public AddressBookCheckActivity_ViewBinding(AddressBookCheckActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddressBookCheckActivity_ViewBinding(AddressBookCheckActivity target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.tl_bar_l, "field 'mTitleBar'", TitleBar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_address_l, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddressBookCheckActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields so that a repeated unbind hits the check above.
    this.target = null;

    target.mTitleBar = null;
    target.mRecyclerView = null;
  }
}
