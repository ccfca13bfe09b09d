/*
 * Binds the views of an AddressPersonMsgActivity layout to the activity's fields and later
 * releases them. The constructor looks up each view by id under a root view and stores it on the
 * activity. It also routes clicks on the phone and email text views to the activity's
 * onViewClicked. unbind reverses this by clearing every field and both listeners. An instance
 * serves one bind and one unbind, because a second unbind call throws.
 */
package om.smartdot.mobile.platform.wk.address.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hjq.bar.TitleBar;

import om.smartdot.mobile.platform.wk.R;

public class AddressPersonMsgActivity_ViewBinding implements Unbinder {
  /**
   * The activity being filled in; unbind sets it to null, and that null is how a repeated unbind
   * is detected.
   */
  private AddressPersonMsgActivity target;

  /**
   * Kept so unbind can detach the phone view's click listener after the activity's own field has
   * been cleared.
   */
  private View tvPhoneLView;

  /**
   * Same role as tvPhoneLView, for the email view.
   */
  private View tvEamilLView;

  @UiThread
  public AddressPersonMsgActivity_ViewBinding(AddressPersonMsgActivity target) {
    // With no root given, lookups run under the window's decor view, so the content view must
    // already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddressPersonMsgActivity_ViewBinding(final AddressPersonMsgActivity target, View source) {
    this.target = target;

    // Each required lookup throws when the id is absent under source or the view has the wrong
    // type; the quoted string names the field in that error.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.tl_bar_l, "field 'mTitleBar'", TitleBar.class);
    target.tv_name_l = Utils.findRequiredViewAsType(source, R.id.tv_addresss_name, "field 'tv_name_l'", TextView.class);
    target.tv_duty_l = Utils.findRequiredViewAsType(source, R.id.tv_duty_l, "field 'tv_duty_l'", TextView.class);
    View view;
    // The view is found and cast in two steps because the untyped view is also needed to attach
    // the listener and to keep for unbind.
    view = Utils.findRequiredView(source, R.id.tv_phone_l, "field 'tv_phone_l' and method 'onViewClicked'");
    target.tv_phone_l = Utils.castView(view, R.id.tv_phone_l, "field 'tv_phone_l'", TextView.class);
    tvPhoneLView = view;
    // The debouncing listener ignores clicks that come before it has re-enabled itself after a
    // click. It passes the clicked view on, so onViewClicked can tell phone from email by that
    // view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_eamil_l, "field 'tv_eamil_l' and method 'onViewClicked'");
    target.tv_eamil_l = Utils.castView(view, R.id.tv_eamil_l, "field 'tv_eamil_l'", TextView.class);
    tvEamilLView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tv_dept_l = Utils.findRequiredViewAsType(source, R.id.tv_dept_l, "field 'tv_dept_l'", TextView.class);
    target.mRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_address_msg_l, "field 'mRelativeLayout'", RelativeLayout.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.iv_avatar_l, "field 'imageView'", ImageView.class);
    target.imageView1 = Utils.findRequiredViewAsType(source, R.id.iv_avatar_top_l, "field 'imageView1'", ImageView.class);
    target.rlBtn = Utils.findRequiredViewAsType(source, R.id.rl_btn, "field 'rlBtn'", RelativeLayout.class);
    target.rlAddressPersonMsgHeadL = Utils.findRequiredViewAsType(source, R.id.rl_address_person_msg_head_l, "field 'rlAddressPersonMsgHeadL'", RelativeLayout.class);
    target.llMsgL = Utils.findRequiredViewAsType(source, R.id.ll_msg_l, "field 'llMsgL'", LinearLayout.class);
    target.ivMsgL = Utils.findRequiredViewAsType(source, R.id.iv_msg_l, "field 'ivMsgL'", ImageView.class);
    target.ivPhoneL = Utils.findRequiredViewAsType(source, R.id.iv_phone_l, "field 'ivPhoneL'", ImageView.class);
    target.rlAddressPhoneL = Utils.findRequiredViewAsType(source, R.id.rl_address_phone_l, "field 'rlAddressPhoneL'", RelativeLayout.class);
    // Field and id names do not line up here: rl_btn_call takes the view rl_address_msg_call_l,
    // while rl_btn_call1 takes the view whose id is rl_btn_call.
    target.rl_btn_call = Utils.findRequiredViewAsType(source, R.id.rl_address_msg_call_l, "field 'rl_btn_call'", RelativeLayout.class);
    target.rl_btn_call1 = Utils.findRequiredViewAsType(source, R.id.rl_btn_call, "field 'rl_btn_call1'", RelativeLayout.class);
    target.ivEmailL = Utils.findRequiredViewAsType(source, R.id.iv_email_l, "field 'ivEmailL'", ImageView.class);
    target.rlAddressEmailL = Utils.findRequiredViewAsType(source, R.id.rl_address_email_l, "field 'rlAddressEmailL'", RelativeLayout.class);
    target.mtv_address_call_l = Utils.findRequiredViewAsType(source, R.id.tv_address_call_l, "field 'mtv_address_call_l'", TextView.class);
    target.tv_landline_l = Utils.findRequiredViewAsType(source, R.id.tv_landline_l, "field 'tv_landline_l'", TextView.class);
    target.rlBtns = Utils.findRequiredViewAsType(source, R.id.rl_btns, "field 'rlBtns'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddressPersonMsgActivity target = this.target;
    // A second unbind fails here instead of touching the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so this binding no longer holds the activity.
    this.target = null;

    target.mTitleBar = null;
    target.tv_name_l = null;
    target.tv_duty_l = null;
    target.tv_phone_l = null;
    target.tv_eamil_l = null;
    target.tv_dept_l = null;
    target.mRelativeLayout = null;
    target.imageView = null;
    target.imageView1 = null;
    target.rlBtn = null;
    target.rlAddressPersonMsgHeadL = null;
    target.llMsgL = null;
    target.ivMsgL = null;
    target.ivPhoneL = null;
    target.rlAddressPhoneL = null;
    target.rl_btn_call = null;
    target.rl_btn_call1 = null;
    target.ivEmailL = null;
    target.rlAddressEmailL = null;
    target.mtv_address_call_l = null;
    target.tv_landline_l = null;
    target.rlBtns = null;

    // The anonymous listeners capture the activity, so removing them stops the views from keeping
    // it reachable through this binding.
    tvPhoneLView.setOnClickListener(null);
    tvPhoneLView = null;
    tvEamilLView.setOnClickListener(null);
    tvEamilLView = null;
  }
}
