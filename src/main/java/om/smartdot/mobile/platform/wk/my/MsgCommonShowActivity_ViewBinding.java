/*
 * Looks up the message viewer's views by id, assigns them to its bound fields, and clears them
 * again on unbind. The one-argument constructor searches the window's decor view, so the content
 * view must already be set. Each lookup throws when its view is missing or of the wrong type.
 */
package om.smartdot.mobile.platform.wk.my;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hjq.bar.TitleBar;

import om.smartdot.mobile.platform.wk.R;

public class MsgCommonShowActivity_ViewBinding implements Unbinder {
  private MsgCommonShowActivity target;

  @UiThread
  public MsgCommonShowActivity_ViewBinding(MsgCommonShowActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MsgCommonShowActivity_ViewBinding(MsgCommonShowActivity target, View source) {
    this.target = target;

    // The quoted field name only labels the error thrown when the view cannot be found.
    target.tlBarL = Utils.findRequiredViewAsType(source, R.id.tl_bar_l, "field 'tlBarL'", TitleBar.class);
    target.tv_msg_source = Utils.findRequiredViewAsType(source, R.id.tv_msg_source, "field 'tv_msg_source'", TextView.class);
    target.tv_show_text = Utils.findRequiredViewAsType(source, R.id.tv_show_text, "field 'tv_show_text'", TextView.class);
    target.ll_voice_show = Utils.findRequiredViewAsType(source, R.id.ll_voice_show, "field 'll_voice_show'", LinearLayout.class);
    target.tv_voice_length = Utils.findRequiredViewAsType(source, R.id.tv_voice_length, "field 'tv_voice_length'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.iv_voice_show = Utils.findRequiredViewAsType(source, R.id.iv_voice_show, "field 'iv_voice_show'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MsgCommonShowActivity target = this.target;
    // Unbinding works once; a second call finds target cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each view field drops the activity's references to its views after unbind.
    target.tlBarL = null;
    target.tv_msg_source = null;
    target.tv_show_text = null;
    target.ll_voice_show = null;
    target.tv_voice_length = null;
    target.image = null;
    target.iv_voice_show = null;
  }
}
