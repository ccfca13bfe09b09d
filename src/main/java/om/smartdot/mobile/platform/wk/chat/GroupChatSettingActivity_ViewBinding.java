/*
 * Connects the group chat settings screen's views to fields on GroupChatSettingActivity and sends
 * their clicks to the activity. The constructor looks up each view by id under the given root. It
 * casts the view to the field's declared type and stores it on the target. For each clickable
 * view, it also keeps the view in a private field and installs a debouncing listener that calls
 * target.onViewClicked. unbind reverses this: it nulls the target's fields, detaches every
 * listener and marks the binding as cleared, so it can succeed only once.
 */
package om.smartdot.mobile.platform.wk.chat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.hjq.bar.TitleBar;
import com.kyleduo.switchbutton.SwitchButton;

import om.smartdot.mobile.platform.wk.R;

public class GroupChatSettingActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; that null is how a second unbind call is detected and rejected.
   */
  private GroupChatSettingActivity target;

  /**
   * These private references exist only so unbind can remove the click listeners.
   * tvFindHistoryMsgView has no matching field on the target.
   */
  private View llChatGroupNameView;
  private View tvClearAllMsgView;
  private View tvDeleteAndExitView;
  private View vgDissolveView;
  private View showAllGroupUserView;
  private View tvDeletedGroupXView;
  private View rlGroupHeadXView;
  private View llGroupNoticeXView;
  private View vgChatGroupTransferView;
  private View vgChatGroupManagerView;
  private View tvFindHistoryMsgView;

  @UiThread
  public GroupChatSettingActivity_ViewBinding(GroupChatSettingActivity target) {
    // Using the window's decor view as the root lets the id lookups reach every view in the
    // activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupChatSettingActivity_ViewBinding(final GroupChatSettingActivity target,
      View source) {
    this.target = target;

    // Reused for each clickable view so the same raw View can be cast, stored and given a
    // listener.
    View view;
    // findRequiredViewAsType throws if the id is not found under source or the view has the wrong
    // type; the quoted description names the field in that error.
    target.tlBarL = Utils.findRequiredViewAsType(source, R.id.tl_bar_l, "field 'tlBarL'", TitleBar.class);
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
    target.tvGroupName = Utils.findRequiredViewAsType(source, R.id.tv_group_name, "field 'tvGroupName'", TextView.class);
    // Clickable views are found and cast in two steps because the uncast view is also kept in a
    // private field for unbind.
    view = Utils.findRequiredView(source, R.id.ll_chat_group_name, "field 'llChatGroupName' and method 'onViewClicked'");
    target.llChatGroupName = Utils.castView(view, R.id.ll_chat_group_name, "field 'llChatGroupName'", LinearLayout.class);
    llChatGroupNameView = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap triggers onViewClicked
    // once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener forwards to the same onViewClicked with the clicked view, so the activity
        // has to tell the actions apart by the view's id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_clear_all_msg, "field 'tvClearAllMsg' and method 'onViewClicked'");
    target.tvClearAllMsg = Utils.castView(view, R.id.tv_clear_all_msg, "field 'tvClearAllMsg'", TextView.class);
    tvClearAllMsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delete_and_exit, "field 'tvDeleteAndExit' and method 'onViewClicked'");
    target.tvDeleteAndExit = Utils.castView(view, R.id.tv_delete_and_exit, "field 'tvDeleteAndExit'", TextView.class);
    tvDeleteAndExitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Bound to the target field vg_dissolve, typed as a plain ViewGroup.
    view = Utils.findRequiredView(source, R.id.vg_dissolve, "field 'vg_dissolve' and method 'onViewClicked'");
    target.vg_dissolve = Utils.castView(view, R.id.vg_dissolve, "field 'vg_dissolve'", ViewGroup.class);
    vgDissolveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.show_all_group_user, "field 'showAllGroupUser' and method 'onViewClicked'");
    target.showAllGroupUser = Utils.castView(view, R.id.show_all_group_user, "field 'showAllGroupUser'", TextView.class);
    showAllGroupUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The scroll container is only stored on the target; it gets no click handling.
    target.llGroupSetX = Utils.findRequiredViewAsType(source, R.id.ll_group_set_x, "field 'llGroupSetX'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.tv_deleted_group_x, "field 'tvDeletedGroupX' and method 'onViewClicked'");
    target.tvDeletedGroupX = Utils.castView(view, R.id.tv_deleted_group_x, "field 'tvDeletedGroupX'", TextView.class);
    tvDeletedGroupXView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Non-clickable views such as the switch, avatar and title texts are found and cast in one
    // call, with no private copy.
    target.btnDisturb = Utils.findRequiredViewAsType(source, R.id.btn_disturb, "field 'btnDisturb'", SwitchButton.class);
    target.ivGroupAvatarX = Utils.findRequiredViewAsType(source, R.id.iv_group_avatar_x, "field 'ivGroupAvatarX'", AvatarImageView.class);
    target.tvTitleGroupNameX = Utils.findRequiredViewAsType(source, R.id.tv_title_group_name_x, "field 'tvTitleGroupNameX'", TextView.class);
    target.tvTitleGroupDetailX = Utils.findRequiredViewAsType(source, R.id.tv_title_group_detail_x, "field 'tvTitleGroupDetailX'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_group_head_x, "field 'rlGroupHeadX' and method 'onViewClicked'");
    target.rlGroupHeadX = Utils.castView(view, R.id.rl_group_head_x, "field 'rlGroupHeadX'", RelativeLayout.class);
    rlGroupHeadXView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvGroupNotice = Utils.findRequiredViewAsType(source, R.id.tv_group_notice, "field 'tvGroupNotice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_group_notice_x, "field 'llGroupNoticeX' and method 'onViewClicked'");
    target.llGroupNoticeX = Utils.castView(view, R.id.ll_group_notice_x, "field 'llGroupNoticeX'", LinearLayout.class);
    llGroupNoticeXView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.vgTransferAndManager = Utils.findRequiredViewAsType(source, R.id.vg_transfer_and_manager, "field 'vgTransferAndManager'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.vg_chat_group_transfer, "field 'vgChatGroupTransfer' and method 'onViewClicked'");
    // Stored as an uncast View, so any view type at this id is accepted; the manager entry below
    // is handled the same way.
    target.vgChatGroupTransfer = view;
    vgChatGroupTransferView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.vg_chat_group_manager, "field 'vgChatGroupManager' and method 'onViewClicked'");
    target.vgChatGroupManager = view;
    vgChatGroupManagerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This view is bound only for its click. No target field receives it; only
    // tvFindHistoryMsgView holds it, for unbind.
    view = Utils.findRequiredView(source, R.id.tv_find_history_msg, "method 'onViewClicked'");
    tvFindHistoryMsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field is cleared first. A second call then finds
    // null and throws, rather than touching the views again.
    GroupChatSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every target field the constructor assigned, so the activity holds no view references
    // after unbinding.
    target.tlBarL = null;
    target.recycleView = null;
    target.tvGroupName = null;
    target.llChatGroupName = null;
    target.tvClearAllMsg = null;
    target.tvDeleteAndExit = null;
    target.vg_dissolve = null;
    target.showAllGroupUser = null;
    target.llGroupSetX = null;
    target.tvDeletedGroupX = null;
    target.btnDisturb = null;
    target.ivGroupAvatarX = null;
    target.tvTitleGroupNameX = null;
    target.tvTitleGroupDetailX = null;
    target.rlGroupHeadX = null;
    target.tvGroupNotice = null;
    target.llGroupNoticeX = null;
    target.vgTransferAndManager = null;
    target.vgChatGroupTransfer = null;
    target.vgChatGroupManager = null;

    // Each listener's anonymous class captures the target, so the views' listeners are set to null
    // along with the private references.
    llChatGroupNameView.setOnClickListener(null);
    llChatGroupNameView = null;
    tvClearAllMsgView.setOnClickListener(null);
    tvClearAllMsgView = null;
    tvDeleteAndExitView.setOnClickListener(null);
    tvDeleteAndExitView = null;
    vgDissolveView.setOnClickListener(null);
    vgDissolveView = null;
    showAllGroupUserView.setOnClickListener(null);
    showAllGroupUserView = null;
    tvDeletedGroupXView.setOnClickListener(null);
    tvDeletedGroupXView = null;
    rlGroupHeadXView.setOnClickListener(null);
    rlGroupHeadXView = null;
    llGroupNoticeXView.setOnClickListener(null);
    llGroupNoticeXView = null;
    vgChatGroupTransferView.setOnClickListener(null);
    vgChatGroupTransferView = null;
    vgChatGroupManagerView.setOnClickListener(null);
    vgChatGroupManagerView = null;
    tvFindHistoryMsgView.setOnClickListener(null);
    tvFindHistoryMsgView = null;
  }
}
