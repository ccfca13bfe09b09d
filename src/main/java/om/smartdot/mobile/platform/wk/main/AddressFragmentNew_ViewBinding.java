/*
 * Butter Knife binding for AddressFragmentNew: the constructor looks up five views by id in source
 * and assigns them to the fragment's fields, and unbind sets those same fields to null. The
 * binding works once; a second unbind throws.
 */
package om.smartdot.mobile.platform.wk.main;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hjq.bar.TitleBar;

import om.smartdot.mobile.platform.wk.R;

public class AddressFragmentNew_ViewBinding implements Unbinder {
  private AddressFragmentNew target;

  @UiThread
  public AddressFragmentNew_ViewBinding(AddressFragmentNew target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the id is missing or the view is of
    // another type.
    target.rl_add_ljq = Utils.findRequiredViewAsType(source, R.id.rl_add_ljq, "field 'rl_add_ljq'", RelativeLayout.class);
    // The field named imageView is bound to a Button with id iv_voice_lijq; the type check uses
    // Button.class, not the name.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.iv_voice_lijq, "field 'imageView'", Button.class);
    target.ll_status_bar_location = Utils.findRequiredViewAsType(source, R.id.ll_status_bar_location, "field 'll_status_bar_location'", LinearLayout.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.tl_bar_l, "field 'titleBar'", TitleBar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_address_l, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddressFragmentNew target = this.target;
    // target is cleared first, so a repeated unbind reaches this exception instead of nulling the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_add_ljq = null;
    target.imageView = null;
    target.ll_status_bar_location = null;
    target.titleBar = null;
    target.mRecyclerView = null;
  }
}
