/*
 * Binds the notice screen's views by id into GroupNoticeDetailActivity's fields and clears them
 * again. Construction looks up every field at once. A view missing from the layout, or of the
 * wrong type, makes the lookup throw with the field name in the message. unbind nulls each field
 * and can run once; a second call throws IllegalStateException.
 */
package om.smartdot.mobile.platform.wk.chat;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.hjq.bar.TitleBar;

import om.smartdot.mobile.platform.wk.R;

public class GroupNoticeDetailActivity_ViewBinding implements Unbinder {
  private GroupNoticeDetailActivity target;

  @UiThread
  public GroupNoticeDetailActivity_ViewBinding(GroupNoticeDetailActivity target) {
    // Without an explicit root, lookups search the whole window from its decor view, so the
    // activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupNoticeDetailActivity_ViewBinding(GroupNoticeDetailActivity target, View source) {
    this.target = target;

    target.tlBarL = Utils.findRequiredViewAsType(source, R.id.tl_bar_l, "field 'tlBarL'", TitleBar.class);
    target.avatarImageView = Utils.findRequiredViewAsType(source, R.id.manager_avatar_x, "field 'avatarImageView'", AvatarImageView.class);
    target.groupManagerNameX = Utils.findRequiredViewAsType(source, R.id.group_manager_name_x, "field 'groupManagerNameX'", TextView.class);
    target.groupNoticeTimeX = Utils.findRequiredViewAsType(source, R.id.group_notice_time_x, "field 'groupNoticeTimeX'", TextView.class);
    target.editArea = Utils.findRequiredViewAsType(source, R.id.edit_area, "field 'editArea'", EditText.class);
    target.tvOnlyGroupManagerX = Utils.findRequiredViewAsType(source, R.id.tv_only_group_manager_x, "field 'tvOnlyGroupManagerX'", TextView.class);
    target.rlUnModifySign = Utils.findRequiredViewAsType(source, R.id.rl_un_modify_sign, "field 'rlUnModifySign'", RelativeLayout.class);
    target.rlHeadGroupNotice = Utils.findRequiredViewAsType(source, R.id.rl_head_group_notice, "field 'rlHeadGroupNotice'", RelativeLayout.class);
    // The divider is bound as a plain View, so no type check applies to it.
    target.rlHeadGroupNoticeLine = Utils.findRequiredView(source, R.id.rl_head_group_notice_line, "field 'rlHeadGroupNoticeLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupNoticeDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind hit the check above instead of nulling the
    // fields twice.
    this.target = null;

    target.tlBarL = null;
    target.avatarImageView = null;
    target.groupManagerNameX = null;
    target.groupNoticeTimeX = null;
    target.editArea = null;
    target.tvOnlyGroupManagerX = null;
    target.rlUnModifySign = null;
    target.rlHeadGroupNotice = null;
    target.rlHeadGroupNoticeLine = null;
  }
}
