/*
 * Shows one contact's detail page from a JSON user passed in the userEntry route extra. initData
 * parses that JSON, fills the contact texts and hides the action buttons when the contact is the
 * signed-in user cached under user_info. It greys the call button when there is no mobile number.
 * It then loads the avatar through dealPersonAvatar, first refreshing the access token unless the
 * cached expiry still lies ahead. Tapping the message row stores the user in Realm and opens the
 * chat route; tapping the call row dials the shown number.
 */
package om.smartdot.mobile.platform.wk.address.activity;

import om.smartdot.mobile.platform.wk.BuildConfig;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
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
import om.smartdot.mobile.platform.wk.base.BasePresenter;
import om.smartdot.mobile.platform.wk.base.BaseUtils;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.FileUtils;
import om.smartdot.mobile.platform.wk.base.RetrofitManager;
import om.smartdot.mobile.platform.wk.chat.ChatRealmUtil;
import om.smartdot.mobile.platform.wk.model.User;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * ARouter maps this path to the activity, and AddressPersonMsgActivity$$ARouter$$Autowired fills
 * userEntry from the Intent.
 */
@Route(
        path = "/address/AddressPersonMsgActivity"
)
public class AddressPersonMsgActivity extends BaseActivity {
    @BindView(R.id.tl_bar_l)
    TitleBar mTitleBar;
    @BindView(R.id.iv_avatar_l)
    ImageView imageView;
    @BindView(R.id.iv_avatar_top_l)
    ImageView imageView1;
    @BindView(R.id.tv_addresss_name)
    TextView tv_name_l;
    @BindView(R.id.tv_phone_l)
    TextView tv_phone_l;
    @BindView(R.id.tv_dept_l)
    TextView tv_dept_l;
    @BindView(R.id.tv_duty_l)
    TextView tv_duty_l;
    @BindView(R.id.tv_eamil_l)
    TextView tv_eamil_l;
    @BindView(R.id.tv_landline_l)
    TextView tv_landline_l;
    @BindView(R.id.tv_address_call_l)
    TextView mtv_address_call_l;
    @BindView(R.id.rl_address_msg_l)
    RelativeLayout mRelativeLayout;
    @BindView(R.id.ll_msg_l)
    LinearLayout llMsgL;

// ================== 消息 ==================
    @BindView(R.id.iv_msg_l)
    ImageView ivMsgL;

// ================== 电话 ==================
    @BindView(R.id.iv_phone_l)
    ImageView ivPhoneL;
    @BindView(R.id.rl_btn_call)
    RelativeLayout rl_btn_call1;
    @BindView(R.id.rl_address_phone_l)
    RelativeLayout rlAddressPhoneL;

// ================== 邮箱 ==================
    @BindView(R.id.iv_email_l)
    ImageView ivEmailL;
    @BindView(R.id.rl_address_email_l)
    RelativeLayout rlAddressEmailL;

    /**
     * Raw JSON of the contact, parsed into UserEntry in initData; when the extra is missing it
     * stays null and initData returns before touching any view.
     */
    @Autowired(
            name = "userEntry"
    )
    public String userEntry;
    @BindView(R.id.rl_btns)
    RelativeLayout rlBtns;
    @BindView(R.id.rl_address_person_msg_head_l)
    RelativeLayout rlAddressPersonMsgHeadL;
    @BindView(R.id.rl_btn)
    RelativeLayout rlBtn;
    @BindView(R.id.rl_address_msg_call_l)
    RelativeLayout rl_btn_call;

    /**
     * Both ids are bound, but only tv_phone_l is handled. A tap on the call text falls to the
     * default branch, and calling from the button row is wired on rl_btn_call in initData.
     */
    @Override
    @OnClick({R.id.tv_phone_l, R.id.tv_address_call_l})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            default:
                break;
            case R.id.tv_phone_l:
                String phone = tv_phone_l.getText().toString().trim();
                // The number must be non-empty and pass RegexUtils.isMobileSimple, so an empty
                // field or a landline-style number does not start a call.
                if (!TextUtils.isEmpty(phone) && RegexUtils.isMobileSimple(phone)) {
                    FileUtils.callPhone(this, phone);
                }
                break;
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_address_person_message;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initView() {
        super.initView();
        // Only the left button acts, closing the screen; title and right taps are ignored.
        mTitleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View view) {
                finish();
            }

            @Override
            public void onTitleClick(View view) {

            }

            @Override
            public void onRightClick(View view) {

            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        if (userEntry == null) {
            return;
        }
        UserEntry userEntry1 = new Gson().fromJson(userEntry, UserEntry.class);
        // The signed-in user is read as JSON from the user_info preference; if either side is
        // null, or the comparison throws, the buttons stay visible.
        UserEntry userEntry2 = GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME).getString("user_info"), UserEntry.class);
        try {

            if (userEntry1 != null && userEntry2 != null) {
                if (userEntry1.getMId().equals(userEntry2.getMId())) {
                    rlBtns.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {

        }
        Log.i("6666666666666", "initData: ---------" + userEntry);
        try {
            // The name and the remaining fields sit in separate try blocks: a failure on the name
            // still lets the contact fields fill, while an exception inside the second block skips
            // the fields after it.
            tv_name_l.setText(userEntry1.getTrueName());
        } catch (Exception e) {

        }

        try {
            tv_phone_l.setText(userEntry1.getMobile());
            tv_dept_l.setText(userEntry1.getParentName());
            tv_duty_l.setText(userEntry1.getDuty());
            tv_eamil_l.setText(userEntry1.getEmail());
            tv_landline_l.setText(userEntry1.getLandline());
        } catch (Exception e) {

        }

//================ 获取用户名字符串 ==================
        String trueName = userEntry1.getTrueName();
        try {
            if (trueName.length() > 2) {
                String substring = trueName.substring(1, 3);
            }
        } catch (Exception e) {

        }
//================ 根据是否有电话来设定颜色 =========================
        if (!TextUtils.isEmpty(userEntry1.getMobile())) {
        } else {
            rl_btn_call.setBackground(getResources().getDrawable(R.drawable.bg_btn_address_disable_l));
            mtv_address_call_l.setTextColor(Color.rgb(136, 148, 158));
        }
        // When nothing is cached, the token defaults to the string "0" and the expiry to 0, so a
        // first launch takes the refresh branch because 0 is not greater than the current time.
        String token1 = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");
        long lastrefresh = SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0);
        // The cached token is reused only while smartlastTime is strictly greater than
        // System.currentTimeMillis(); a stored value one hour ahead of now, for example, skips the
        // network call.
        if (lastrefresh > System.currentTimeMillis()) {

            dealPersonAvatar(userEntry1, token1);

        } else {
            RetrofitManager.getInstance().createReq(Api.class)
                    .getTokenRetrofit(token1)
                    .enqueue(new Callback<RefreshEntry>() {
                        @Override
                        public void onResponse(final Call<RefreshEntry> call, Response<RefreshEntry> response) {
                            // Only a non-null body whose code equals "000000" counts as success.
                            // In that case the new token and its expires_in are cached for later
                            // visits before the avatar loads with the new token.
                            if (response.body() != null && "000000".equals(response.body().getCode())) {
                                SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, response.body().getAccess_token());
                                SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", response.body().getExpires_in());
                                dealPersonAvatar(userEntry1, response.body().getAccess_token());
                            } else {
                                // Any other reply still loads the avatar, using the old cached
                                // token.
                                dealPersonAvatar(userEntry1, token1);

                            }
                        }

                        @Override
                        public void onFailure(final Call<RefreshEntry> call, final Throwable t) {
                            dealPersonAvatar(userEntry1, token1);
                        }
                    });
        }

//================ 确定单击事件功能 =========================
        mRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User user = new User();
                user.setId(userEntry1.getMId());
                user.setName(userEntry1.getTrueName());
                user.setVersion(userEntry1.getUpVersion());
                ChatRealmUtil.savaUser(user, Realm.getDefaultInstance());
                ARouter.getInstance().build("/chat/ChatActivity")
                        .withString("target_id", userEntry1.getMId())
                        .withString("target_type", Constans.CHAT_PRIVATE)
                        .withString("nick_name", userEntry1.getTrueName())
                        .navigation();

            }
        });
        rl_btn_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Reads the number back from the phone text view rather than from userEntry1, so
                // it dials whatever that view shows, under the same check as onViewClicked.
                String phone1 = tv_phone_l.getText().toString().trim();
                if (!TextUtils.isEmpty(phone1) && RegexUtils.isMobileSimple(phone1)) {
                    FileUtils.callPhone(AddressPersonMsgActivity.this, phone1);
                }
            }
        });

    }

    /**
     * Requests the avatar for the given mId and upVersion, sending the token as an access_token
     * header. Glide keys its cache on the URL and not on the header, so a new upVersion gives a
     * new cache entry while a new token alone does not.
     */
    private void dealPersonAvatar(final UserEntry userEntry1, final String token1) {
        BaseUtils.displayImage(this, new GlideUrl(BuildConfig.api + "api/org/orguser_userhead_download?mid=" + userEntry1.getMId() + "&version=" + userEntry1.getUpVersion(), new Headers() {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("access_token", token1);
                return headers;
            }
        }))
            .centerCrop()
            .error(R.mipmap.address_person_msg)
            .listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable final GlideException e, final Object model, final Target<Drawable> target, final boolean isFirstResource) {
                    // On failure the top avatar view is hidden; returning false lets Glide still
                    // put the error drawable into imageView.
                    imageView1.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(final Drawable resource, final Object model, final Target<Drawable> target, final DataSource dataSource, final boolean isFirstResource) {
                    return false;
                }
            })
            .into(imageView);
    }


}
