/*
 * Looks up the four views of a WorkWebViewActivity by id and assigns them to its fields, then
 * nulls them again on unbind. Construction must come before unbind, and unbind may run only once.
 */
package om.smartdot.mobile.platform.wk.work;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hjq.bar.TitleBar;

import om.smartdot.mobile.platform.wk.R;

public class WorkWebViewActivity_ViewBinding implements Unbinder {
  private WorkWebViewActivity target;

  @UiThread
  public WorkWebViewActivity_ViewBinding(WorkWebViewActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WorkWebViewActivity_ViewBinding(WorkWebViewActivity target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.wv_webview_l, "field 'mWebView'", X5WebView.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.tl_bar_l, "field 'mTitleBar'", TitleBar.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.iv_loading_l, "field 'mImageView'", ImageView.class);
    target.mRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_web_ljq, "field 'mRelativeLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WorkWebViewActivity target = this.target;
    // A second unbind throws here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.mTitleBar = null;
    target.mImageView = null;
    target.mRelativeLayout = null;
  }
}
