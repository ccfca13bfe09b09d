/*
 * Fills the activity's ten view fields from its layout and clears them again. The one-argument
 * constructor searches the window's decor view. Each lookup uses findRequiredViewAsType, which
 * fails if the id is missing or the view has another type, and names the field in its message.
 * unbind drops the target first and then nulls every field, so a second call throws.
 */
package om.smartdot.mobile.platform.wk.my;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hjq.bar.TitleBar;

import om.smartdot.mobile.platform.wk.R;

public class UpdatePassWordActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null afterwards marks the bindings as cleared.
   */
  private UpdatePassWordActivity target;

  @UiThread
  public UpdatePassWordActivity_ViewBinding(UpdatePassWordActivity target) {
    // The decor view is the root of the activity's whole window, so every id in the set content
    // view can be found from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpdatePassWordActivity_ViewBinding(UpdatePassWordActivity target, View source) {
    this.target = target;

    target.tlBarL = Utils.findRequiredViewAsType(source, R.id.tl_bar_l, "field 'tlBarL'", TitleBar.class);
    target.tvOldPassword = Utils.findRequiredViewAsType(source, R.id.tv_old_password, "field 'tvOldPassword'", TextView.class);
    target.etOldPassword = Utils.findRequiredViewAsType(source, R.id.et_old_password, "field 'etOldPassword'", EditText.class);
    target.tvNewPassword = Utils.findRequiredViewAsType(source, R.id.tv_new_password, "field 'tvNewPassword'", TextView.class);
    target.etNewPassWord = Utils.findRequiredViewAsType(source, R.id.et_new_pass_word, "field 'etNewPassWord'", EditText.class);
    target.tvConfirmPassword = Utils.findRequiredViewAsType(source, R.id.tv_confirm_password, "field 'tvConfirmPassword'", TextView.class);
    target.etConfirmPassword = Utils.findRequiredViewAsType(source, R.id.et_confirm_password, "field 'etConfirmPassword'", EditText.class);
    target.ivSeeNewPassword = Utils.findRequiredViewAsType(source, R.id.iv_see_new_password, "field 'ivSeeNewPassword'", ImageView.class);
    target.ivSeeConfirmPassword = Utils.findRequiredViewAsType(source, R.id.iv_see_confirm_password, "field 'ivSeeConfirmPassword'", ImageView.class);
    target.ivSeeOldPassword = Utils.findRequiredViewAsType(source, R.id.iv_see_old_password, "field 'ivSeeOldPassword'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdatePassWordActivity target = this.target;
    // Guards against a double unbind by throwing instead of silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tlBarL = null;
    target.tvOldPassword = null;
    target.etOldPassword = null;
    target.tvNewPassword = null;
    target.etNewPassWord = null;
    target.tvConfirmPassword = null;
    target.etConfirmPassword = null;
    target.ivSeeNewPassword = null;
    target.ivSeeConfirmPassword = null;
    target.ivSeeOldPassword = null;
  }
}
