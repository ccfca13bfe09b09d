/*
 * Sets the activity's five view fields from views found by ID in the window's decor view or in a
 * given source view, and nulls them again on unbind. Each lookup is required: a missing ID or a
 * view of another type throws.
 */
package om.smartdot.mobile.platform.wk.cordova;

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

import org.apache.cordova.engine.SystemWebView;

public class CordovaWebViewActivity_ViewBinding implements Unbinder {
  private CordovaWebViewActivity target;

  @UiThread
  public CordovaWebViewActivity_ViewBinding(CordovaWebViewActivity target) {
    // Uses the decor view, so the activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CordovaWebViewActivity_ViewBinding(CordovaWebViewActivity target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.tl_bar_l, "field 'mTitleBar'", TitleBar.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.iv_loading_l, "field 'mImageView'", ImageView.class);
    target.mRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_web_ljq, "field 'mRelativeLayout'", RelativeLayout.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.web_sbr, "field 'seekBar'", SeekBar.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.cordova_webview, "field 'webView'", SystemWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CordovaWebViewActivity target = this.target;
    // unbind works once; a second call throws because the target reference is cleared here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mImageView = null;
    target.mRelativeLayout = null;
    target.seekBar = null;
    // After this the activity's null checks on webView and the other views find null.
    target.webView = null;
  }
}
