/*
 * Wires LoginActivity's fields to its layout views and routes login-button taps to onViewClicked
 * through a debouncing listener; unbind reverses all of it.
 */
package om.smartdot.mobile.platform.wk.login;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import om.smartdot.mobile.platform.wk.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View btnLoginXView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the root, so the content layout must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // The findRequired helpers throw when an id is missing or has another type; the quoted text
    // names the field in that error.
    target.etAccountX = Utils.findRequiredViewAsType(source, R.id.et_account_x, "field 'etAccountX'", EditText.class);
    target.etPasswordX = Utils.findRequiredViewAsType(source, R.id.et_password_x, "field 'etPasswordX'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_login_x, "field 'btnLoginX' and method 'onViewClicked'");
    target.btnLoginX = Utils.castView(view, R.id.btn_login_x, "field 'btnLoginX'", Button.class);
    btnLoginXView = view;
    // DebouncingOnClickListener drops a tap that comes too soon after the previous one, so a
    // double tap starts only one login.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
     target.ckyinsi = Utils.findRequiredViewAsType(source, R.id.ck_yinsi, "field 'ckyinsi'", CheckBox.class);
    target.yinsi = Utils.findRequiredViewAsType(source, R.id.tv_yinsi, "field 'yinsi'", TextView.class);
    target.yinsi2 = Utils.findRequiredViewAsType(source, R.id.tv_yinsi2, "field 'yinsi2'", TextView.class);
    }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws, because target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etAccountX = null;
    target.etPasswordX = null;
    target.btnLoginX = null;
    target.ckyinsi = null;
    target.yinsi = null;
    target.yinsi2 = null;
    // Clearing the listener cuts the click path back to the activity.
    btnLoginXView.setOnClickListener(null);
    btnLoginXView = null;
  }
}
