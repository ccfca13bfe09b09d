/*
 * Generated Butter Knife binding that looks up the title bar, search box and list by id and
 * assigns them to the activity's fields. Binding fails at once if a view is missing or has another
 * type, and unbind clears the fields again.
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

public class GroupUsersRemoveActivity_ViewBinding implements Unbinder {
  private GroupUsersRemoveActivity target;

  @UiThread
  public GroupUsersRemoveActivity_ViewBinding(GroupUsersRemoveActivity target) {
    // Without an explicit root, views are searched from the window's decor view, so the activity's
    // layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupUsersRemoveActivity_ViewBinding(GroupUsersRemoveActivity target, View source) {
    this.target = target;

    target.tlBarL = Utils.findRequiredViewAsType(source, R.id.tl_bar_l, "field 'tlBarL'", TitleBar.class);
    target.etNameX = Utils.findRequiredViewAsType(source, R.id.et_name_x, "field 'etNameX'", EditText.class);
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupUsersRemoveActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tlBarL = null;
    target.etNameX = null;
    target.recycleView = null;
  }
}
