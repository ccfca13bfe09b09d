/*
 * Binds the views of MsgFileShowActivity's layout to that activity's fields and later clears them,
 * following the ButterKnife Unbinder pattern. The constructor looks up seven views by id and
 * stores them on the activity. unbind() drops the activity reference and nulls every field, and it
 * may run only once per instance.
 */
package om.smartdot.mobile.platform.wk.my;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hjq.bar.TitleBar;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.chat.view.SampleCoverVideo;

public class MsgFileShowActivity_ViewBinding implements Unbinder {
  /**
   * This is the activity whose fields are filled in. unbind() sets it to null, which is how a
   * second unbind call is detected.
   */
  private MsgFileShowActivity target;

  @UiThread
  public MsgFileShowActivity_ViewBinding(MsgFileShowActivity target) {
    // The window's decor view is the search root, so the activity's layout must already be set
    // before this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MsgFileShowActivity_ViewBinding(MsgFileShowActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when the id is absent or the
    // view has another type, so a field is never left null.
    target.tlBarL = Utils.findRequiredViewAsType(source, R.id.tl_bar_l, "field 'tlBarL'", TitleBar.class);
    target.tv_msg_source = Utils.findRequiredViewAsType(source, R.id.tv_msg_source, "field 'tv_msg_source'", TextView.class);
    target.video_player = Utils.findRequiredViewAsType(source, R.id.video_player, "field 'video_player'", SampleCoverVideo.class);
    target.rl_file_show = Utils.findRequiredViewAsType(source, R.id.rl_file_show, "field 'rl_file_show'", RelativeLayout.class);
    target.iv_file_image = Utils.findRequiredViewAsType(source, R.id.iv_file_image, "field 'iv_file_image'", ImageView.class);
    target.tv_file_name = Utils.findRequiredViewAsType(source, R.id.tv_file_name, "field 'tv_file_name'", TextView.class);
    target.tv_file_download = Utils.findRequiredViewAsType(source, R.id.tv_file_download, "field 'tv_file_download'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MsgFileShowActivity target = this.target;
    // After the first unbind the reference is null, so calling unbind again throws instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tlBarL = null;
    target.tv_msg_source = null;
    target.video_player = null;
    target.rl_file_show = null;
    target.iv_file_image = null;
    target.tv_file_name = null;
    target.tv_file_download = null;
  }
}
