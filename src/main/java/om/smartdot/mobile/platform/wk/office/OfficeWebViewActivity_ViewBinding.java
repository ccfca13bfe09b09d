/*
 * Binds the five views of OfficeWebViewActivity's layout into its fields and clears them again on
 * unbind.
 */
package om.smartdot.mobile.platform.wk.office;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hjq.bar.TitleBar;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.work.X5WebView;

public class OfficeWebViewActivity_ViewBinding implements Unbinder {
  private OfficeWebViewActivity target;

  @UiThread
  public OfficeWebViewActivity_ViewBinding(OfficeWebViewActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must be set
    // before this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OfficeWebViewActivity_ViewBinding(OfficeWebViewActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, and the message names
    // the field.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.wv_webview_l, "field 'mWebView'", X5WebView.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.tl_bar_l, "field 'mTitleBar'", TitleBar.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.iv_loading_l, "field 'mImageView'", ImageView.class);
    target.mRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_web_ljq, "field 'mRelativeLayout'", RelativeLayout.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.web_sbr, "field 'seekBar'", SeekBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OfficeWebViewActivity target = this.target;
    // A second unbind throws. The fields are then nulled so the activity no longer holds its
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.mTitleBar = null;
    target.mImageView = null;
    target.mRelativeLayout = null;
    target.seekBar = null;
  }
}
