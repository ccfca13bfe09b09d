/*
 * Screen that shows the user's profile: name, duty, department, mobile, email, landline and a
 * round avatar. initData asks PersonInfoPresenter for the profile. getUserInfoSuccess stores the
 * id, name and token, fills the text views and calls dealAvatar. dealAvatar draws initials on the
 * avatar, then loads the server picture with Glide, refreshing the token first when the cached
 * expiry has passed. Tapping the avatar row opens a big picture screen. onActivityResult reloads
 * the avatar, or saves an edited phone number or email back into the stored user_info JSON.
 */
package om.smartdot.mobile.platform.wk.my;

import om.smartdot.mobile.platform.wk.BuildConfig;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import cn.carbs.android.avatarimageview.library.CircleAvatarImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;

import io.realm.Realm;

import java.util.HashMap;
import java.util.Map;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.address.entry.RefreshEntry;
import om.smartdot.mobile.platform.wk.address.entry.UserEntry;
import om.smartdot.mobile.platform.wk.base.Api;
import om.smartdot.mobile.platform.wk.base.BaseActivity;
import om.smartdot.mobile.platform.wk.base.BaseUtils;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.EventBusUtils;
import om.smartdot.mobile.platform.wk.base.EventMessage;
import om.smartdot.mobile.platform.wk.base.RetrofitManager;
import om.smartdot.mobile.platform.wk.chat.ChatRealmUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reachable through ARouter at the path /mine/PersonInfoActivity.
 */
@Route(path = "/mine/PersonInfoActivity")
public class PersonInfoActivity extends BaseActivity<PersonInfoPresenter> implements PersonInfoView {
  @BindView(R.id.tl_bar_l)
  TitleBar tlBarL;
  @BindView(R.id.item_avatar)
  CircleAvatarImageView itemAvatar;
  @BindView(R.id.rl_setting_head_x)
  RelativeLayout rlSettingHeadX;
  @BindView(R.id.person_name_x)
  TextView personNameX;
  @BindView(R.id.person_company_x)
  TextView personCompanyX;
  @BindView(R.id.person_department_x)
  TextView personDepartmentX;
  @BindView(R.id.person_mobile_x)
  TextView personMobileX;
  @BindView(R.id.person_email_x)
  TextView personEmailX;
  @BindView(R.id.rl_phone)
  RelativeLayout rlPhone;
  @BindView(R.id.rl_email)
  RelativeLayout rlEmail;
  @BindView(R.id.land_line_num_x)
  TextView landLineNumX;
  /**
   * These stay empty until getUserInfoSuccess runs; the avatar row ignores taps while any of the
   * three is empty.
   */
  String userId = "";
  String name = "";
  String thisToken = "";

  @Override
  protected int getLayoutId() {
    return R.layout.activity_person_info;
  }

  @Override
  protected PersonInfoPresenter createPresenter() {
    return new PersonInfoPresenter(this);
  }

  @Override
  public void initView() {
    super.initView();
    // Only the left title bar button acts, closing the screen.
    tlBarL.setOnTitleBarListener(new OnTitleBarListener() {
      @Override
      public void onLeftClick(View v) {
        finish();
      }

      @Override
      public void onTitleClick(View v) {

      }

      @Override
      public void onRightClick(View v) {
      }
    });
  }

  @Override
  public void initData() {
    super.initData();
    // Starts the load; results arrive later through getUserInfoSuccess.
    presenter.getPersonInfo();
  }

  @Override
  @OnClick({R.id.rl_setting_head_x, R.id.rl_phone, R.id.rl_email})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.rl_setting_head_x:
        // Passes the id, name and token with flag true and waits for a result under
        // REQUEST_CODE_BIG_PIC, which onActivityResult handles.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(thisToken)) {
          ARouter.getInstance().build("/mine/BigPictureActivity").withString("user_id", userId)
              .withString("user_name", name).withString("user_token", thisToken).withBoolean("flag", true).navigation(this, Constans.REQUEST_CODE_BIG_PIC);
        }
        break;
      // The phone and email rows are bound for clicks but take no action in this switch.
      case R.id.rl_phone:
        break;
      case R.id.rl_email:
        break;
    }
  }

  @Override
  public void getUserInfoSuccess(UserEntry entry, String access_token) {
    // A null entry or null token leaves the screen and the stored fields unchanged.
    if (entry != null && access_token != null) {
      // Kept so that onActivityResult can redraw the avatar and rewrite the stored profile later.
      userEntry = entry;
      this.userId = entry.getMId();
      this.name = entry.getTrueName();
      this.thisToken = access_token;
      personNameX.setText(name);
      personDepartmentX.setText(entry.getParentName());
      personMobileX.setText(entry.getMobile());
      personEmailX.setText(entry.getEmail());
      // The company line is filled from the entry's duty value.
      personCompanyX.setText(entry.getDuty());
      landLineNumX.setText(entry.getLandline());
      dealAvatar(entry, access_token);

    }
  }

  private UserEntry userEntry;

  private void dealAvatar(UserEntry entry, final String access_token) {
    // The last avatar version recorded in Realm for this user, sent as the version query parameter
    // of every download URL below.
    final Long oldTime = ChatRealmUtil.getAvatarLastVersion(entry.getMId(), Realm.getDefaultInstance());
    if (!TextUtils.isEmpty(name)) {
      // Initials are built by stripping digits and keeping the last two characters, so "Anna7"
      // becomes "Anna" and then "na". A name of two or fewer characters is used whole. The same
      // text also seeds the avatar colour.
      String nameWithoutDigits = name.replaceAll("\\d+", "");
      String avatarText = null;
      if (nameWithoutDigits.length() > 2) {
        avatarText = nameWithoutDigits.substring(nameWithoutDigits.length() - 2);
      } else {
        avatarText = nameWithoutDigits;
      }
      itemAvatar.setTextAndColorSeed(avatarText, avatarText);
    } else {
      // With no name, the first two characters of mId serve as both the text and the colour seed.
      itemAvatar.setTextAndColorSeed(entry.getMId().substring(0, 2), entry.getMId().substring(0, 2));
    }

    // smartlastTime holds the cached expiry, compared against the current time in milliseconds.
    // While it is still in the future the given token is used directly; otherwise a refresh runs
    // first.
    if (SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0) > System.currentTimeMillis()) {
      GlideUrl glideUrl = new GlideUrl(BuildConfig.api + "api/org/orguser_userhead_download?mid=" + entry.getMId()
          + "&version=" + oldTime, new Headers() {
        @Override
        public Map<String, String> getHeaders() {
          Map<String, String> headers = new HashMap<>();
          // The token travels as an access_token request header rather than in the URL.
          headers.put("access_token", access_token);
          return headers;
        }
      });
      RequestBuilder requestBuilder = BaseUtils.displayImage(PersonInfoActivity.this, glideUrl);
      ((RequestBuilder) requestBuilder.centerCrop()).into(itemAvatar);
    } else {
      // Refreshes the token asynchronously; the onFailure callback is empty, so on a failed call
      // the initials stay in place.
      RetrofitManager.getInstance().createReq(Api.class).getTokenRetrofit(access_token).enqueue(new Callback<RefreshEntry>() {
        @Override
        public void onResponse(Call<RefreshEntry> call, final Response<RefreshEntry> response) {
          // On the expected code, the new token and its expiry are cached before loading, so later
          // avatar loads and profile loads skip the refresh.
          if (response.body() != null && "000000".equals(response.body().getCode())) {
            SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, response.body().getAccess_token());
            SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", response.body().getExpires_in());
            GlideUrl glideUrl = new GlideUrl(BuildConfig.api + "api/org/orguser_userhead_download?mid=" + entry.getMId() + "&version=" + oldTime, new Headers() {
              @Override
              public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("access_token", response.body().getAccess_token());
                return headers;
              }
            });
            RequestBuilder requestBuilder = BaseUtils.displayImage(PersonInfoActivity.this, glideUrl);
            ((RequestBuilder) requestBuilder.centerCrop()).into(itemAvatar);
          } else {
            // Any other response still attempts the download, using the token passed in.
            GlideUrl glideUrl = new GlideUrl(BuildConfig.api + "api/org/orguser_userhead_download?mid=" + entry.getMId() + "&version=" + oldTime, new Headers() {
              @Override
              public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("access_token", access_token);
                return headers;
              }
            });
            RequestBuilder requestBuilder = BaseUtils.displayImage(PersonInfoActivity.this, glideUrl);
            ((RequestBuilder) requestBuilder.centerCrop()).into(itemAvatar);
          }
        }

        @Override
        public void onFailure(Call<RefreshEntry> call, Throwable t) {

        }
      });

    }

  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Redraws the avatar and posts a sticky PIC_CHANGE event only when the big picture screen
    // returns head_upload true.
    if (requestCode == Constans.REQUEST_CODE_BIG_PIC && resultCode == RESULT_OK) {
      if (data != null && data.getBooleanExtra("head_upload", false)) {
        dealAvatar(userEntry, thisToken);
        EventBusUtils.postSticky(new EventMessage<>(Constans.PIC_CHANGE, true));
      }
    } else if (requestCode == Constans.REQUEST_CODE_MODIFY_PHONE && resultCode == RESULT_OK) {
      // A missing or empty value is ignored; otherwise the number is set on userEntry, written
      // back as JSON under user_info, and shown.
      if (data != null && !TextUtils.isEmpty(data.getStringExtra("phoneNum"))) {
        String phoneNum = data.getStringExtra("phoneNum");
        userEntry.setMobile(phoneNum);
        SPUtils.getInstance(Constans.SP_NAME).put("user_info", GsonUtils.toJson(userEntry));
        personMobileX.setText(phoneNum);
      }
    } else if (requestCode == Constans.REQUEST_CODE_MODIFY_EMAIL && resultCode == RESULT_OK) {
      // Same as the phone case: a non-empty email updates userEntry, the stored user_info JSON and
      // the email line.
      if (data != null && !TextUtils.isEmpty(data.getStringExtra("emailNum"))) {
        String email = data.getStringExtra("emailNum");
        userEntry.setEmail(email);
        SPUtils.getInstance(Constans.SP_NAME).put("user_info",GsonUtils.toJson(userEntry));
        personEmailX.setText(email);
      }
    }
  }
}
