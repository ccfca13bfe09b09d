/*
 * Binds the views of a MineFragment layout onto the fragment's fields and wires eleven clickable
 * views to the fragment's single onViewClicked handler. The constructor looks up each id under the
 * given root view. A missing id or a wrong view type fails at bind time with a message naming the
 * field. Each clickable view is also kept in a private field here, so unbind can detach its
 * listener after the fragment's fields are cleared. unbind may run only once; a second call
 * throws.
 */
package om.smartdot.mobile.platform.wk.my;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.carbs.android.avatarimageview.library.CircleAvatarImageView;

import com.hjq.bar.TitleBar;

import om.smartdot.mobile.platform.wk.R;

public class MineFragment_ViewBinding implements Unbinder {

  /**
   * Fragment whose fields get filled. unbind sets it to null, and that is how a repeated unbind is
   * detected.
   */
  private MineFragment target;

  /**
   * Views that received click listeners, kept so unbind can remove those listeners. ll_favorites
   * is held only in favoritesClickView because the fragment has no field for it.
   */
  private View rlHeadXClickView;
  private View accountAndSafeClickView;
  private View personalSkinClickView;
  private View aboutUsClickView;
  private View clearClickView;
  private View fontSettingClickView;
  private View scanXClickView;
  private View multiAudioVideoXClickView;
  private View myfileClickView;
  private View kuaijieClickView;
  private View favoritesClickView;

  /**
   * Must run on the UI thread. source is the root view that every id is searched under.
   */
  @UiThread
  public MineFragment_ViewBinding(MineFragment target, View source) {
    this.target = target;

    // view is reused for each clickable lookup. findRequiredView fetches it once and castView
    // checks its type for the field. The same instance then gets the listener and is saved for
    // unbind.
    View view;
    target.tvMineTitle = Utils.findRequiredViewAsType(source, R.id.tv_mine_title,
        "field 'tvMineTitle'", TitleBar.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'",
        CircleAvatarImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'",
        TextView.class);
    target.sex = Utils.findRequiredViewAsType(source, R.id.sex, "field 'sex'", TextView.class);
    target.llInfo = Utils.findRequiredViewAsType(source, R.id.ll_info, "field 'llInfo'",
        LinearLayout.class);
    target.departPosition = Utils.findRequiredViewAsType(source, R.id.depart_position,
        "field 'departPosition'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_head_x, "field 'rlHeadX' and method 'onViewClicked'");
    target.rlHeadX = Utils.castView(view, R.id.rl_head_x, "field 'rlHeadX'", RelativeLayout.class);
    rlHeadXClickView = view;
    // DebouncingOnClickListener ignores further clicks until its posted re-enable runs on the main
    // thread, so a rapid double tap reaches onViewClicked once. Every clickable view routes to the
    // same handler with the clicked view, so the fragment must tell them apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvAccountSafe = Utils.findRequiredViewAsType(source, R.id.tv_account_safe,
        "field 'tvAccountSafe'", TextView.class);
    view = Utils.findRequiredView(source, R.id.account_and_safe, "field 'accountAndSafe' and method 'onViewClicked'");
    target.accountAndSafe = Utils.castView(view, R.id.account_and_safe, "field 'accountAndSafe'", LinearLayout.class);
    accountAndSafeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_personal_skin, "field 'tvPersonalSkin' and method 'onViewClicked'");
    target.tvPersonalSkin = Utils.castView(view, R.id.tv_personal_skin, "field 'tvPersonalSkin'", TextView.class);
    personalSkinClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvAboutUs = Utils.findRequiredViewAsType(source, R.id.tv_about_us, "field 'tvAboutUs'",
        TextView.class);
    view = Utils.findRequiredView(source, R.id.about_us, "field 'aboutUs' and method 'onViewClicked'");
    target.aboutUs = Utils.castView(view, R.id.about_us, "field 'aboutUs'", LinearLayout.class);
    aboutUsClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The id is l_clear while the field is clear. The description string names the field, so a
    // lookup failure points at 'clear'.
    view = Utils.findRequiredView(source, R.id.l_clear, "field 'clear' and method 'onViewClicked'");
    target.clear = Utils.castView(view, R.id.l_clear, "field 'clear'", LinearLayout.class);
    clearClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_font_setting, "field 'llFontSetting' and method 'onViewClicked'");
    target.llFontSetting = Utils.castView(view, R.id.ll_font_setting, "field 'llFontSetting'", LinearLayout.class);
    fontSettingClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_scan_x, "field 'llScanX' and method 'onViewClicked'");
    target.llScanX = Utils.castView(view, R.id.ll_scan_x, "field 'llScanX'", LinearLayout.class);
    scanXClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_multi_audio_video_x, "field 'llMultiAudioVideoX' and method 'onViewClicked'");
    target.llMultiAudioVideoX = Utils.castView(view, R.id.ll_multi_audio_video_x, "field 'llMultiAudioVideoX'", LinearLayout.class);
    multiAudioVideoXClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_myfile, "field 'llMyfile' and method 'onViewClicked'");
    target.llMyfile = Utils.castView(view, R.id.ll_myfile, "field 'llMyfile'", LinearLayout.class);
    myfileClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Plain lookups are interleaved with clickable ones. Binding stops at the first id that fails,
    // so fields after it stay unset.
    target.ll_status_bar_location = Utils.findRequiredViewAsType(source, R.id.ll_status_bar_location,
        "field 'll_status_bar_location'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_kuaijie, "field 'll_kuaijie' and method 'onViewClicked'");
    target.ll_kuaijie = Utils.castView(view, R.id.ll_kuaijie, "field 'll_kuaijie'", LinearLayout.class);
    kuaijieClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.bt_test = Utils.findRequiredViewAsType(source, R.id.bt_test, "field 'bt_test'",
        Button.class);
    target.fyxy = Utils.findRequiredViewAsType(source, R.id.fyxy, "field 'fyxy'", LinearLayout.class);
    target.yszc = Utils.findRequiredViewAsType(source, R.id.yszc, "field 'yszc'", LinearLayout.class);
    // ll_favorites gets a listener but no fragment field, so unbind has no field to null for it
    // and only clears its listener.
    view = Utils.findRequiredView(source, R.id.ll_favorites, "method 'onViewClicked'");
    favoritesClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Reads and nulls target first, so a second call throws IllegalStateException instead of
   * touching cleared fields. It then nulls every bound fragment field and removes each click
   * listener, so the views no longer hold listeners that reference the fragment.
   */
  @Override
  @CallSuper
  public void unbind() {
    MineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMineTitle = null;
    target.avatar = null;
    target.name = null;
    target.sex = null;
    target.llInfo = null;
    target.departPosition = null;
    target.rlHeadX = null;
    target.tvAccountSafe = null;
    target.accountAndSafe = null;
    target.tvPersonalSkin = null;
    target.tvAboutUs = null;
    target.aboutUs = null;
    target.clear = null;
    target.llFontSetting = null;
    target.llScanX = null;
    target.llMultiAudioVideoX = null;
    target.llMyfile = null;
    target.ll_status_bar_location = null;
    target.ll_kuaijie = null;
    target.bt_test = null;
    target.fyxy = null;
    target.yszc = null;

    // Listeners are removed through the saved views rather than the fragment's fields, because
    // those fields were just set to null.
    rlHeadXClickView.setOnClickListener(null);
    rlHeadXClickView = null;
    accountAndSafeClickView.setOnClickListener(null);
    accountAndSafeClickView = null;
    personalSkinClickView.setOnClickListener(null);
    personalSkinClickView = null;
    aboutUsClickView.setOnClickListener(null);
    aboutUsClickView = null;
    clearClickView.setOnClickListener(null);
    clearClickView = null;
    fontSettingClickView.setOnClickListener(null);
    fontSettingClickView = null;
    scanXClickView.setOnClickListener(null);
    scanXClickView = null;
    multiAudioVideoXClickView.setOnClickListener(null);
    multiAudioVideoXClickView = null;
    myfileClickView.setOnClickListener(null);
    myfileClickView = null;
    kuaijieClickView.setOnClickListener(null);
    kuaijieClickView = null;
    favoritesClickView.setOnClickListener(null);
    favoritesClickView = null;
  }
}
