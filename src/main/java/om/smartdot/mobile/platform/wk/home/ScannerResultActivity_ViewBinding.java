/*
 * Binds the activity's result text view and title bar from its layout and clears them again on
 * unbind. The one-argument constructor searches from the window's decor view, so the content view
 * must already be set when it runs.
 */
package om.smartdot.mobile.platform.wk.home;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hjq.bar.TitleBar;

import om.smartdot.mobile.platform.wk.R;

public class ScannerResultActivity_ViewBinding implements Unbinder {
  private ScannerResultActivity target;

  @UiThread
  public ScannerResultActivity_ViewBinding(ScannerResultActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScannerResultActivity_ViewBinding(ScannerResultActivity target, View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'textView'", TextView.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.tl_bar_l1, "field 'mTitleBar'", TitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScannerResultActivity target = this.target;
    // A second unbind call fails here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
    target.mTitleBar = null;
  }
}
