/*
 * Binds GroupManagerSettingActivity's tlBarL and recycleView fields to the layout's tl_bar_l and
 * recycleView views. The one-argument form searches the whole decor view. A missing or wrongly
 * typed view throws at bind time, and the message names the field. unbind clears both references;
 * calling it again throws IllegalStateException.
 */
package om.smartdot.mobile.platform.wk.chat;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hjq.bar.TitleBar;

import om.smartdot.mobile.platform.wk.R;

public class GroupManagerSettingActivity_ViewBinding implements Unbinder {
  private GroupManagerSettingActivity target;

  @UiThread
  public GroupManagerSettingActivity_ViewBinding(GroupManagerSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupManagerSettingActivity_ViewBinding(GroupManagerSettingActivity target, View source) {
    this.target = target;

    target.tlBarL = Utils.findRequiredViewAsType(source, R.id.tl_bar_l, "field 'tlBarL'", TitleBar.class);
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupManagerSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tlBarL = null;
    target.recycleView = null;
  }
}
