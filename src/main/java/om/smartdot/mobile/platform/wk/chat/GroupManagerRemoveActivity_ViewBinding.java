/*
 * Finds the title bar, search field and list by id, either in a given source view or in the
 * activity's decor view, and assigns them to the activity's fields. unbind sets those fields back
 * to null.
 */
package om.smartdot.mobile.platform.wk.chat;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hjq.bar.TitleBar;

import om.smartdot.mobile.platform.wk.R;

public class GroupManagerRemoveActivity_ViewBinding implements Unbinder {
  private GroupManagerRemoveActivity target;

  @UiThread
  public GroupManagerRemoveActivity_ViewBinding(GroupManagerRemoveActivity target) {
    // Without an explicit source view, the lookup searches the whole window through the decor
    // view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupManagerRemoveActivity_ViewBinding(GroupManagerRemoveActivity target, View source) {
    this.target = target;

    target.tlBarL = Utils.findRequiredViewAsType(source, R.id.tl_bar_l, "field 'tlBarL'", TitleBar.class);
    target.etNameX = Utils.findRequiredViewAsType(source, R.id.et_name_x, "field 'etNameX'", EditText.class);
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupManagerRemoveActivity target = this.target;
    // The first unbind nulls target, so a second call throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tlBarL = null;
    target.etNameX = null;
    target.recycleView = null;
  }
}
