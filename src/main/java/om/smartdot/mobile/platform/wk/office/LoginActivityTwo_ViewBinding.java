/*
 * Binds LoginActivityTwo's views by id and routes btn_login_two clicks to onViewClicked through
 * ButterKnife's debouncing listener. unbind clears those fields and the listener, and may be
 * called only once.
 */
package om.smartdot.mobile.platform.wk.office;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hjq.bar.TitleBar;

import om.smartdot.mobile.platform.wk.R;

public class LoginActivityTwo_ViewBinding implements Unbinder {
  private LoginActivityTwo target;

  private View btnLoginTwoView;

  @UiThread
  public LoginActivityTwo_ViewBinding(LoginActivityTwo target) {
    // Views are looked up from the window's decor view, so the content view must already be set
    // before this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivityTwo_ViewBinding(final LoginActivityTwo target, View source) {
    this.target = target;

    View view;
    // Each findRequired lookup throws, naming the quoted field, when its id is missing from the
    // layout, so all four views must exist.
    target.et_two_login_password = Utils.findRequiredViewAsType(source, R.id.et_two_login_password, "field 'et_two_login_password'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_login_two, "field 'btn_login_two' and method 'onViewClicked'");
    target.btn_login_two = Utils.castView(view, R.id.btn_login_two, "field 'btn_login_two'", Button.class);
    btnLoginTwoView = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on the main
    // thread, so a quick double tap does not start two logins.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tv_two_login_user = Utils.findRequiredViewAsType(source, R.id.tv_two_login_user, "field 'tv_two_login_user'", TextView.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.tl_bar_l, "field 'mTitleBar'", TitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivityTwo target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_two_login_password = null;
    target.btn_login_two = null;
    target.tv_two_login_user = null;
    target.mTitleBar = null;

    // Detaching the listener means the view no longer holds the activity through it.
    btnLoginTwoView.setOnClickListener(null);
    btnLoginTwoView = null;
  }
}
