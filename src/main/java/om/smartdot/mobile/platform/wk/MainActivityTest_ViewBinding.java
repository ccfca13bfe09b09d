/*
 * Butter Knife binding for MainActivityTest. The constructor finds btn_login_x under the source
 * view, casts it to Button and stores it in target.button. It also attaches a debouncing click
 * listener that calls target.abc(). unbind reverses all of this, and a second call throws.
 */
package om.smartdot.mobile.platform.wk;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivityTest_ViewBinding implements Unbinder {
  private MainActivityTest target;

  private View buttonView;

  @UiThread
  public MainActivityTest_ViewBinding(MainActivityTest target) {
    // Uses the window's decor view as the root, so the button is searched in the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivityTest_ViewBinding(final MainActivityTest target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent; the description string names the field and
    // method for that error message.
    view = Utils.findRequiredView(source, R.id.btn_login_x, "field 'button' and method 'abc'");
    target.button = Utils.castView(view, R.id.btn_login_x, "field 'button'", Button.class);
    // Kept so unbind can remove the click listener from the same view.
    buttonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.abc();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivityTest target = this.target;
    // Clearing target right after this check makes any later unbind call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.button = null;

    buttonView.setOnClickListener(null);
    buttonView = null;
  }
}
