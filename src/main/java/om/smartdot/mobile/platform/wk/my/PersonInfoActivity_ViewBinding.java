/*
 * Connects a PersonInfoActivity's fields to views found by id under a source view, and routes taps
 * on the avatar, phone and email rows to onViewClicked. Each lookup is required, so a missing or
 * mistyped view fails at bind time with the field name in the message. The three clickable views
 * are also kept here so that unbind can detach their listeners after clearing the activity's
 * fields.
 */
package om.smartdot.mobile.platform.wk.my;

import android.view.View;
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

public class PersonInfoActivity_ViewBinding implements Unbinder {
  private PersonInfoActivity target;

  /**
   * Held only so that unbind can remove this view's click listener.
   */
  private View rlSettingHeadXView;

  private View rlPhoneView;

  private View rlEmailView;

  @UiThread
  public PersonInfoActivity_ViewBinding(PersonInfoActivity target) {
    // The activity form binds against the window's decor view, so it covers the whole content
    // hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonInfoActivity_ViewBinding(final PersonInfoActivity target, View source) {
    this.target = target;

    // Reused temporary for each clickable view, since each of those views needs both a field
    // assignment and a listener.
    View view;
    target.tlBarL = Utils.findRequiredViewAsType(source, R.id.tl_bar_l, "field 'tlBarL'", TitleBar.class);
    target.itemAvatar = Utils.findRequiredViewAsType(source, R.id.item_avatar, "field 'itemAvatar'", CircleAvatarImageView.class);
    // Looked up untyped first so the same view object can be stored, cast to RelativeLayout, and
    // given a listener.
    view = Utils.findRequiredView(source, R.id.rl_setting_head_x, "field 'rlSettingHeadX' and method 'onViewClicked'");
    target.rlSettingHeadX = Utils.castView(view, R.id.rl_setting_head_x, "field 'rlSettingHeadX'", RelativeLayout.class);
    rlSettingHeadXView = view;
    // DebouncingOnClickListener drops taps arriving in quick succession. It passes the tapped view
    // through, so onViewClicked can switch on that view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.personNameX = Utils.findRequiredViewAsType(source, R.id.person_name_x, "field 'personNameX'", TextView.class);
    target.personCompanyX = Utils.findRequiredViewAsType(source, R.id.person_company_x, "field 'personCompanyX'", TextView.class);
    target.personDepartmentX = Utils.findRequiredViewAsType(source, R.id.person_department_x, "field 'personDepartmentX'", TextView.class);
    target.personMobileX = Utils.findRequiredViewAsType(source, R.id.person_mobile_x, "field 'personMobileX'", TextView.class);
    target.personEmailX = Utils.findRequiredViewAsType(source, R.id.person_email_x, "field 'personEmailX'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_phone, "field 'rlPhone' and method 'onViewClicked'");
    target.rlPhone = Utils.castView(view, R.id.rl_phone, "field 'rlPhone'", RelativeLayout.class);
    rlPhoneView = view;
    // Routes phone row taps to the same onViewClicked, which tells the rows apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_email, "field 'rlEmail' and method 'onViewClicked'");
    target.rlEmail = Utils.castView(view, R.id.rl_email, "field 'rlEmail'", RelativeLayout.class);
    rlEmailView = view;
    // Routes email row taps to onViewClicked as well.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.landLineNumX = Utils.findRequiredViewAsType(source, R.id.land_line_num_x, "field 'landLineNumX'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonInfoActivity target = this.target;
    // Calling unbind twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field set in the constructor, so the activity stops referencing views after
    // unbinding.
    target.tlBarL = null;
    target.itemAvatar = null;
    target.rlSettingHeadX = null;
    target.personNameX = null;
    target.personCompanyX = null;
    target.personDepartmentX = null;
    target.personMobileX = null;
    target.personEmailX = null;
    target.rlPhone = null;
    target.rlEmail = null;
    target.landLineNumX = null;

    // Removing the listeners stops the views from reaching the activity through the anonymous
    // listeners, which capture target.
    rlSettingHeadXView.setOnClickListener(null);
    rlSettingHeadXView = null;
    rlPhoneView.setOnClickListener(null);
    rlPhoneView = null;
    rlEmailView.setOnClickListener(null);
    rlEmailView = null;
  }
}
