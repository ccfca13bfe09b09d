/*
 * Binds the title bar, name label and name input of ModifyChatGroupNameActivity from a root view,
 * by default the window's decor view, and clears those fields on unbind.
 */
package om.smartdot.mobile.platform.wk.chat;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hjq.bar.TitleBar;

import om.smartdot.mobile.platform.wk.R;

public class ModifyChatGroupNameActivity_ViewBinding implements Unbinder {
  private ModifyChatGroupNameActivity target;

  @UiThread
  public ModifyChatGroupNameActivity_ViewBinding(ModifyChatGroupNameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyChatGroupNameActivity_ViewBinding(ModifyChatGroupNameActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view type differs from the field type.
    target.tlBarL = Utils.findRequiredViewAsType(source, R.id.tl_bar_l, "field 'tlBarL'", TitleBar.class);
    target.tvNameX = Utils.findRequiredViewAsType(source, R.id.tv_name_x, "field 'tvNameX'", TextView.class);
    target.etNameX = Utils.findRequiredViewAsType(source, R.id.et_name_x, "field 'etNameX'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyChatGroupNameActivity target = this.target;
    // Calling unbind twice throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tlBarL = null;
    target.tvNameX = null;
    target.etNameX = null;
  }
}
