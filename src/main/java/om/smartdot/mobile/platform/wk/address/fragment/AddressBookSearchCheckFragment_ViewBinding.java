/*
 * Binds the search fragment's RecyclerView, search EditText and TitleBar from the inflated view by
 * id, and unbind clears all three fields. The binding keeps its target until unbind, and calling
 * unbind again throws IllegalStateException.
 */
package om.smartdot.mobile.platform.wk.address.fragment;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hjq.bar.TitleBar;

import om.smartdot.mobile.platform.wk.R;

public class AddressBookSearchCheckFragment_ViewBinding implements Unbinder {
  private AddressBookSearchCheckFragment target;

  @UiThread
  public AddressBookSearchCheckFragment_ViewBinding(AddressBookSearchCheckFragment target,
      View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view has another type, so the layout must
    // provide all three views.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_address_l, "field 'mRecyclerView'", RecyclerView.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.et_msg_l, "field 'mEditText'", EditText.class);
    target.mmmTitleBar = Utils.findRequiredViewAsType(source, R.id.tl_bar_l, "field 'mmmTitleBar'", TitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddressBookSearchCheckFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mEditText = null;
    target.mmmTitleBar = null;
  }
}
