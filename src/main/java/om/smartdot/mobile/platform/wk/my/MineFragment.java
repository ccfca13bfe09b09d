/*
 * Shows the signed-in user's profile page and routes its menu items to other screens. Profile data
 * comes from the user JSON cached in the SP_NAME preferences: name, department and sex badge are
 * filled at once, initials are drawn on the avatar, and the avatar image is then loaded over HTTP
 * with the access token. When the cached expiry time has passed, the token is refreshed first and
 * the new token and expiry are written back, so the avatar and the scan handler share that state.
 * Menu clicks open popups for clearing web cookies, choosing fingerprint or gesture quick login,
 * and starting a group audio or video call with the user preselected. A scan starts the scanner
 * for a result; onActivityResult then hands epass_ codes to the auth SDK, or fills token
 * placeholders into the code and opens it in the web view or the text result screen.
 */
package om.smartdot.mobile.platform.wk.my;

import om.smartdot.mobile.platform.wk.BuildConfig;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;

import butterknife.BindView;
import butterknife.OnClick;

import cn.carbs.android.avatarimageview.library.CircleAvatarImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garvotor.eaccount3.call.EpassAuthSDK;
import com.garvotor.eaccount3.callback.AuthCallBack;
import com.garvotor.eaccount3.callback.SingalAuthCallBack;
import com.garvotor.epassself.api.EpassSelfSDK;
import com.garvotor.epassself.callback.CommonResultByMessageListener;
import com.garvotor.epasswork.EpassWorkSDK;
import com.garvotor.epasswork.callback.RequestListener;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.hjq.bar.TitleBar;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebStorage;

import io.realm.Realm;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.address.entry.AddressBookChecked;
import om.smartdot.mobile.platform.wk.address.entry.RefreshEntry;
import om.smartdot.mobile.platform.wk.base.Api;
import om.smartdot.mobile.platform.wk.base.BaseFragment;
import om.smartdot.mobile.platform.wk.base.BaseUtils;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.EventMessage;
import om.smartdot.mobile.platform.wk.base.RetrofitManager;
import om.smartdot.mobile.platform.wk.base.SmartDotScanner;
import om.smartdot.mobile.platform.wk.chat.ChatRealmUtil;
import om.smartdot.mobile.platform.wk.login.UserEntry;
import om.smartdot.mobile.platform.wk.office.UserInfoManager;
import om.smartdot.mobile.platform.wk.office.statusbar.DrawUtil;
import om.smartdot.mobile.platform.wk.office.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;
import razerdp.widget.QuickPopup;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Views are bound by ButterKnife and clicks arrive through onViewClicked or listeners set in
 * initView; createPresenter pairs this view with a MinePresenter.
 */
public class MineFragment extends BaseFragment<MinePresenter> implements MineView {
    @BindView(R.id.rl_head_x)
    RelativeLayout rlHeadX;
    @BindView(R.id.ll_scan_x)
    LinearLayout llScanX;
    @BindView(R.id.ll_multi_audio_video_x)
    LinearLayout llMultiAudioVideoX;
    @BindView(R.id.ll_myfile)
    LinearLayout llMyfile;
    @BindView(R.id.ll_info)
    LinearLayout llInfo;
    @BindView(R.id.ll_font_setting)
    LinearLayout llFontSetting;
    @BindView(R.id.l_clear)
    LinearLayout clear;
    @BindView(R.id.about_us)
    LinearLayout aboutUs;
    @BindView(R.id.account_and_safe)
    LinearLayout accountAndSafe;
    @BindView(R.id.avatar)
    CircleAvatarImageView avatar;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.sex)
    TextView sex;
    @BindView(R.id.depart_position)
    TextView departPosition;
    @BindView(R.id.tv_mine_title)
    TitleBar tvMineTitle;
    @BindView(R.id.ll_kuaijie)
    LinearLayout ll_kuaijie;//快捷登录方式设置（指纹或手势）
    @BindView(R.id.bt_test)
    Button bt_test;
    @BindView(R.id.tv_personal_skin)
    TextView tvPersonalSkin;
    @BindView(R.id.tv_account_safe)
    TextView tvAccountSafe;
    @BindView(R.id.tv_about_us)
    TextView tvAboutUs;
    /**
     * Empty strip at the top of the layout, sized to the system status bar by setStatusBarLocation
     * so page content starts below it.
     */
    @BindView(R.id.ll_status_bar_location)
    LinearLayout ll_status_bar_location;
    @BindView(R.id.fyxy)
    LinearLayout fyxy;
    @BindView(R.id.yszc)
    LinearLayout yszc;
    /**
     * Extra keys put on the scanner intent by startScan; the scanner receives the title and
     * continuous-scan flag under these names.
     */
    public static final String KEY_TITLE = "key_title";
    public static final String KEY_IS_CONTINUOUS = "key_continuous_scan";
    /**
     * Request code passed to startActivityForResult by startScan and matched again in
     * onActivityResult to pick out scan results.
     */
    public static final int REQUEST_CODE_SCAN = 22;
    public static final int REQUEST_CODE_PHOTO = 0X26;
    public static final String KEY_IS_QR_CODE = "key_code";

    /**
     * 设置状态栏显示位置，兼容刘海屏，这里把页面内容 和 状态栏 分开设置，互不干扰
     */

    private void setStatusBarLocation() {


        //获取系统statusBar的高度,然后动态设置布局的高度
        ViewGroup.LayoutParams lp = ll_status_bar_location.getLayoutParams();

        // Changing height on the existing params alone does not re-lay-out the view, which is why
        // they are set back on the next line.
        lp.height = DrawUtil.getStatusBarHeight(getActivity());
        ll_status_bar_location.setLayoutParams(lp);


        // Painting the strip with the title bar colour makes the status bar area look continuous
        // with the title bar below it.
        ll_status_bar_location.setBackgroundColor(getActivity().getResources().getColor(R.color.colorTitleBar_l));


    }

    @Override
    protected MinePresenter createPresenter() {
        return new MinePresenter(this);
    }

    @Override
    protected boolean isRegisteredEventBus() {
        // Returning true opts this fragment into EventBus registration, which onReceiveEvent needs
        // in order to get avatar-change events.
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_x;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // The status bar strip is sized first, before any other setup touches the layout.
        setStatusBarLocation();

        initTestButton();
        // Both rows open a fixed HTML page in the work web view through ARouter, passing the page
        // address as the url extra.
        fyxy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/work/WorkWebViewActivity").withString("url", "https://portal.example:8999/fwxy.html").navigation();
            }
        });


        yszc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/work/WorkWebViewActivity").withString("url", "https://portal.example:8999/yszc.html").navigation();
            }
        });

    }

    /**
     * The button is hidden, but its listener is still attached, so making it visible is enough to
     * bring back the entry to the bundled local test page.
     */
    private void initTestButton() {
        //隐藏cordova测试入口
        bt_test.setVisibility(View.GONE);
        bt_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打开本地cordova测试页面
                ARouter.getInstance().build("/cordova/CordovaWebViewActivity").withString("url", "file:///android_asset/TestWeb/www/index.html").navigation();

            }
        });
    }

    /**
     * Stores the given text in the fragment arguments under the class's simple name as the key.
     */
    public static MineFragment newInstance(String text) {
        Bundle args = new Bundle();
        args.putString(MineFragment.class.getSimpleName(), text);
        MineFragment fragment = new MineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onReceiveEvent(EventMessage message) {
        // Reacts only to picture-change events whose data is Boolean true; the data is cast
        // straight to boolean, so it must be a Boolean.
        if (message.getCode() == Constans.PIC_CHANGE && (boolean) message.getData()) {
            UserEntry mUserInfo;
            // The user JSON is read again here rather than reused, so the avatar is drawn from
            // whatever profile was last stored.
            mUserInfo = GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME).getString("user_info"), UserEntry.class);

            dealAvatar(mUserInfo);
            // Removing the event from EventBus's sticky store keeps a later registration from
            // getting the same change again.
            EventBus.getDefault().removeStickyEvent(message);

        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Gson returns null for an empty string, so a missing user_info entry leaves every view
        // unset through the null check below.
        UserEntry mUserInfo = GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME).getString("user_info"), UserEntry.class);

        if (mUserInfo != null) {
            dealAvatar(mUserInfo);
            departPosition.setText(mUserInfo.getParentName());
        }

    }

    /**
     * 设置头像
     *
     * @param mUserInfo 当前用户信息
     */
    private void dealAvatar(UserEntry mUserInfo) {

        // When no token is cached the literal "0" is sent instead, both as the header and as the
        // refresh argument.
        String token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");
        String trueName = mUserInfo.getTrueName();
        name.setText(trueName);
        // Digits are stripped and at most the last two characters kept for the initials, e.g.
        // "Zhang3San12" becomes "ZhangSan" and then "an"; an all-digit name such as "12345" strips
        // to empty and the first two characters of the mid are used instead.
        String nameStr = trueName.replaceAll("\\d+", "");
        // The avatar version stored in Realm for this mid goes into the query string, so the image
        // URL, and with it Glide's cache key, changes whenever the avatar version changes.
        Long version = ChatRealmUtil.getAvatarLastVersion(mUserInfo.getMId(), Realm.getDefaultInstance());
        if (!TextUtils.isEmpty(nameStr)) {
            if (nameStr.length() > 2) {
                nameStr = nameStr.substring(nameStr.length() - 2);
            }
            // The same string is both the text and the colour seed, so one name always gets the
            // same background colour.
            avatar.setTextAndColorSeed(nameStr, nameStr);
        } else {
            avatar.setTextAndColorSeed(mUserInfo.getMId().substring(0, 2), mUserInfo.getMId().substring(0, 2));
        }
        // smartlastTime is compared with the current epoch milliseconds, so a stored value in the
        // future means the cached token is still treated as valid.
        if (SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0) > System.currentTimeMillis()) {
            // The token is sent as an access_token request header through Glide's Headers rather
            // than in the URL.
            GlideUrl url = new GlideUrl(BuildConfig.api + "api/org/orguser_userhead_download?mid=" + mUserInfo.getMId() + "&version=" + version, new Headers() {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("access_token", token);
                    return headers;
                }
            });
            BaseUtils.displayImage(this, url).centerCrop().into(avatar);
        } else {
//            token 刷新的请求
            RetrofitManager.getInstance().createReq(Api.class).getTokenRetrofit(token).enqueue(new Callback<RefreshEntry>() {
                @Override
                public void onResponse(Call<RefreshEntry> call, Response<RefreshEntry> response) {
                    // Only a non-null body with code "000000" counts as a successful refresh; any
                    // other reply keeps the old token.
                    if (response.body() != null && "000000".equals(response.body().getCode())) {
                        // The new token and expiry are saved so later avatar loads and scans skip
                        // the refresh until this expiry passes.
                        SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, response.body().getAccess_token());
                        SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", response.body().getExpires_in());


                        // The header map is built on each getHeaders call and reads the token from
                        // the refresh response captured by this closure.
                        GlideUrl url = new GlideUrl(BuildConfig.api + "api/org/orguser_userhead_download?mid=" + mUserInfo.getMId() + "&version=" + String.valueOf(version), new Headers() {
                            @Override
                            public Map<String, String> getHeaders() {
                                Map<String, String> headers = new HashMap<>();
                                headers.put("access_token", response.body().getAccess_token());
                                return headers;
                            }
                        });
                        // Any exception from starting the load is caught and dropped, leaving the
                        // initials drawn earlier on the avatar.
                        try {
                            BaseUtils.displayImage(MineFragment.this, url).centerCrop().into(avatar);
                        } catch (Exception e) {
                        }

                    } else {
//            token 不刷新仍然用旧token
                        GlideUrl url = new GlideUrl(BuildConfig.api + "api/org/orguser_userhead_download?mid=" + mUserInfo.getMId() + "&version=" + String.valueOf(version), new Headers() {
                            @Override
                            public Map<String, String> getHeaders() {
                                Map<String, String> headers = new HashMap<>();
                                headers.put("access_token", token);
                                return headers;
                            }
                        });
                        try {
                            BaseUtils.displayImage(MineFragment.this, url).centerCrop().into(avatar);
                        } catch (Exception e) {
                        }

                    }

                }

                // On a network failure no image is requested, so the avatar keeps only the
                // initials.
                @Override
                public void onFailure(Call<RefreshEntry> call, Throwable t) {

                }
            });


        }
        // Sex is matched against the localized man and women strings; any other value, including
        // null, hides the badge.
        if (getActivity().getResources().getString(R.string.man_x).equals(mUserInfo.getSex())) {
            sex.setBackgroundResource(R.mipmap.bg_sex_man);
        } else if (getActivity().getResources().getString(R.string.women_x).equals(mUserInfo.getSex())) {
            sex.setBackgroundResource(R.mipmap.bg_sex_women);
        } else {
            sex.setVisibility(View.GONE);
        }
    }


    /**
     * Each row id in this list is sent to onViewClicked, which dispatches on the view id.
     */
    @OnClick({R.id.about_us, R.id.ll_multi_audio_video_x, R.id.yszc, R.id.ll_favorites, R.id.ll_myfile, R.id.account_and_safe, R.id.ll_font_setting, R.id.l_clear, R.id.ll_kuaijie, R.id.rl_head_x, R.id.ll_scan_x})
    @Override
    public void onViewClicked(View view) {
        // The first six cases only navigate through ARouter; the popup, quick-login and scan cases
        // carry extra steps.
        switch (view.getId()) {
            case R.id.rl_head_x:
                ARouter.getInstance().build("/mine/PersonInfoActivity").navigation();
                break;
            case R.id.ll_myfile:

                ARouter.getInstance().build("/mine/MyFileListNewActivity").navigation();
                break;
            case R.id.ll_favorites:
                ARouter.getInstance().build("/mine/MsgFavoritesActivity").navigation();
                break;
            case R.id.account_and_safe:
                ARouter.getInstance().build("/mine/AccountSafeActivity").navigation();
                break;
            case R.id.about_us:
                ARouter.getInstance().build("/mine/AboutUsActivity").navigation();
                break;
            case R.id.ll_font_setting:
                ARouter.getInstance().build("/mine/FontSizeSettingActivity").navigation();
                break;
            case R.id.ll_multi_audio_video_x://批量创建群聊音视频

                // The preselected member set holds only the current user, from getGroupInfo, and
                // is passed to the address book as JSON.
                AddressBookChecked addressBookChecked = new AddressBookChecked();
                addressBookChecked.setIds(getGroupInfo());
                // Each withClick flag of true makes the popup close itself after that button is
                // tapped, so the cancel button needs no code of its own.
                QuickPopup popup = QuickPopupBuilder.with(context)
                        .contentView(R.layout.pop_audio_or_video_x)
                        .config(new QuickPopupConfig()
                                .gravity(Gravity.CENTER_HORIZONTAL)
                                .withClick(R.id.tv_audio_x, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The audio and video buttons send the same extras and
                                        // differ only in the audioOrVideo value.
                                        ARouter.getInstance().build("/address/AddressFragmentActivity")
                                                .withString("parentId", "-1")
                                                .withBoolean("isCheck", true)
                                                .withInt("type", 3)
                                                .withInt("create_or_join", 2)
                                                .withString("addressBookChecked", GsonUtils.toJson(addressBookChecked))
                                                .withBoolean("isAdd", true).withString("audioOrVideo", "audio")
                                                .navigation();
                                    }
                                }, true)
                                .withClick(R.id.tv_video_x, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ARouter.getInstance().build("/address/AddressFragmentActivity")
                                                .withString("parentId", "-1")
                                                .withBoolean("isCheck", true)
                                                .withInt("type", 3)
                                                .withInt("create_or_join", 2)
                                                .withString("addressBookChecked", GsonUtils.toJson(addressBookChecked))
                                                .withBoolean("isAdd", true).withString("audioOrVideo", "video")
                                                .navigation();
                                    }
                                }, true)

                                .withClick(R.id.tv_cancel, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }, true)
                ).build();
                // The popup is built centered horizontally and then shown at the bottom of the
                // screen.
                popup.setPopupGravity(Gravity.BOTTOM).showPopupWindow();
                break;

            case R.id.l_clear:


                // Only the confirm button does work, calling clearCookie; both buttons close the
                // popup through their true flag.
                QuickPopupBuilder.with(context)
                        .contentView(R.layout.pop_clear_l)
                        .config(new QuickPopupConfig()
                                .gravity(Gravity.CENTER)
                                .withClick(R.id.tv_confirm, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        clearCookie();


                                    }
                                }, true)
                                .withClick(R.id.tv_cancel, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }, true)
                ).show();
                break;
            case R.id.ll_kuaijie://快捷登录方式选择弹框
                // Passing true lets the quick-login popup be closed by back press, outside touch
                // or its confirm button.
                initZhiwen(true);
                break;
            case R.id.ll_scan_x:
                // Starts the scanner with an empty title; the result comes back through
                // onActivityResult.
                startScan(null, "");
                break;
        }
    }


    /**
     * Builds the quick-login popup, preselects the method stored in preferences, and acts as soon
     * as a radio button is picked; cancelableOrNot decides whether back, outside touch and the
     * confirm button can close it.
     */
    private void initZhiwen(boolean cancelableOrNot) {

        QuickPopup popup = QuickPopupBuilder.with(context)
                .contentView(R.layout.pop_init_zhiwen)
                .config(new QuickPopupConfig()
                                .gravity(Gravity.CENTER)
                        .withClick(R.id.tv_confirm, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }, cancelableOrNot)
                ).build();
        // The content view only exists once build has run, which is why the radio group is looked
        // up after it.
        View contentView = popup.getContentView();
        final RadioGroup rg_zhiwen = contentView.findViewById(R.id.rg_yanzheng);


        //根据本地缓存的手势和指纹状态决定默认勾选项，0 表示已启用，默认 1
        int isshoushi = SPUtils.getInstance().getInt("isshoushi", 1);
        int iszhiwen = SPUtils.getInstance().getInt("iszhiwen", 1);
        // The gesture flag is checked first, so if both flags are 0 the gesture button is the one
        // checked; if both are 1 nothing is preselected.
        if (isshoushi == 0) {
            RadioButton radioButton1 = contentView.findViewById(R.id.radio_button2);
            radioButton1.setChecked(true);
        } else {
            if (iszhiwen == 0) {
                RadioButton radioButton1 = contentView.findViewById(R.id.radio_button1);
                radioButton1.setChecked(true);
            }
        }
        // The listener is attached after preselection, so the setChecked calls above do not
        // trigger a verification or gesture setup.
        rg_zhiwen.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The popup closes before the chosen flow starts, so the SDK screen or gesture
                // page is not shown under it.
                popup.dismiss();

                switch (checkedId) {
                    case R.id.radio_button1:

                        // 指纹认证
                        EpassAuthSDK.Builder().frSignalAuth(context, new SingalAuthCallBack() {
                            @Override
                            public void signalAuthSuccess(boolean isSuccess) {
                                if (isSuccess) {
                                    //指纹验证成功
                                    SPUtils.getInstance().put("iszhiwen", 0);
                                    ToastUtil.showToast("指纹验证成功");
                                    //启用指纹后清除手势密码


                                    EpassSelfSDK.Builder().deleteGesturePassword(context, "", new CommonResultByMessageListener() {
                                        @Override
                                        public void error(String s, String s1) {
                                        }

                                        @Override
                                        public void success(String s, String s1) {
                                        }
                                    });
                                    SPUtils.getInstance().put("isshoushi", 1);

                                } else {
                                    SPUtils.getInstance().put("iszhiwen", 1);

                                    ToastUtil.showToast("指纹验证失败");
                                }
                            }

                            @Override
                            public void error(String s, String s1) {
                                SPUtils.getInstance().put("iszhiwen", 1);
                                ToastUtil.showToast("指纹验证失败");
                            }
                        });

                        break;
                    //手势密码标识
                    case R.id.radio_button2:
                        //先清除原手势密码，再去设置新的手势密码
                        EpassSelfSDK.Builder().deleteGesturePassword(context, "", new CommonResultByMessageListener() {

                            @Override
                            public void success(String s, String s1) {
                                //去输入新的手势密码（原来的已经被清除了）
                                ARouter.getInstance().build("/home/GestureLockActivity").withString("mode", "add").navigation();
                            }

                            @Override
                            public void error(String s, String s1) {

                                ARouter.getInstance().build("/home/GestureLockActivity").withString("mode", "add").navigation();

                            }

                        });


                        break;
                }
            }
        });

        // Back press and outside touch follow the same flag as the confirm button, so with false
        // the popup closes only when a radio button is chosen.
        popup.setBackPressEnable(cancelableOrNot);
        popup.setAllowDismissWhenTouchOutside(cancelableOrNot);
        popup.showPopupWindow();
    }

    /**
     * 获取默认群组信息，以当前用户作为默认成员
     *
     * @return 用户 mid 到姓名的映射
     */
    public HashMap<String, String> getGroupInfo() {
        // The map has exactly one entry, the current user's mid mapped to their true name, read
        // from the cached user JSON.
        HashMap<String, String> gList = new HashMap<>();
        //先把自身信息获取出来
        UserEntry mUserInfo;
        mUserInfo = GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME).getString("user_info"), UserEntry.class);

        gList.put(mUserInfo.getMId(), mUserInfo.getTrueName());


        return gList;
    }


    /**
     * 清除cookie 用来清除之前存储的密码
     */
    private void clearCookie() {

        //清除cookie
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context.getApplicationContext());
        // CookieSyncManager.createInstance on the line above must run first, since the older
        // branch below calls CookieSyncManager.getInstance.
        CookieManager cookieManager = CookieManager.getInstance();

        // Both branches clear session and persistent cookies; from Lollipop on, flush writes the
        // change to storage, while older systems use CookieSyncManager.sync instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //移除会话cookie
            cookieManager.removeSessionCookies(null);
            //移除所有cookie
            cookieManager.removeAllCookie();
            //同步cookie改变
            cookieManager.flush();
        } else {
            //移除会话cookie
            cookieManager.removeSessionCookies(null);
            //移除所有cookie
            cookieManager.removeAllCookie();
            //同步cookie改变
            CookieSyncManager.getInstance().sync();
        }
        //清除缓存
        WebStorage.getInstance().deleteAllData();

        // Resets the twoLogin flag held by UserInfoManager before the success toast is shown.
        UserInfoManager.getInstance().setTwoLogin(false);
        showtoast("清除缓存成功");
    }


    private void startScan(Class<?> destination, String title) {
        // Opens the scanner with the in and out custom animations, with continuous scan turned on
        // and the given title.
        ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat.makeCustomAnimation(mActivity, R.anim.in, R.anim.out);
        //跳转到扫码界面扫码
        Intent intent = new Intent(mActivity, SmartDotScanner.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_IS_CONTINUOUS, true);
        startActivityForResult(intent, REQUEST_CODE_SCAN, activityOptionsCompat.toBundle());

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results of the scan request with data are handled; all other results are
        // ignored.
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == REQUEST_CODE_SCAN) {


            // One-element arrays let the anonymous callbacks below reassign the result and the
            // token, since captured locals must be effectively final.
            final String[] result = {data.getStringExtra("SCAN_RESULT")};

            if (result[0] != null) {
                //EPASS_ 开头的二维码
                if (result[0].toLowerCase().startsWith("epass_")) {
                    //EPASS扫码处理

                    EpassAuthSDK.Builder().authQR(getActivity(), result[0], new AuthCallBack() {

                        @Override
                        public void doAuthSuccess(String url, String appId) {
                            Log.i("12123213", "doAuthSuccess: " + url + "--" + appId);
                            ToastUtil.showToast("扫码登录成功");


                        }

                        @Override
                        public void needBindDevice(String devid) {
                            Log.i("12123213", "doAuthSuccess: " + devid);
                        }

                        @Override
                        public void error(String error_code, String error_msg) {
                            Log.i("12123213", "doAuthSuccess: " + error_code + "+++" + error_msg);

                        }

                    });

                } else {
                    //token过期时先刷新token
                    final String[] token = {SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0")};
                    // A fresh token is used as it stands; an expired one is refreshed through
                    // Retrofit in the else branch below.
                    if (SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0) > System.currentTimeMillis()) {
                        try {
                            // The token is URL-encoded because it replaces a placeholder inside
                            // the scanned address; if encoding throws, the raw token is kept.
                            token[0] = URLEncoder.encode(token[0], "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // The %4A_token% placeholder needs a second token from the work SDK, so
                        // all substitution and navigation for this case happen inside its
                        // callback.
                        if (result[0].contains("%4A_token%")) {


                            final String[] pctoken = {""};
                            final String[] finalTtoken = token;
                            // The loopback address passed here is the same value later put in for
                            // the %ip% placeholder.
                            EpassWorkSDK.Builder().getAmToken(context, "127.0.0.1", new RequestListener() {

                                @Override
                                public void onSuccess(Object obj) {
                                    pctoken[0] = obj.toString();
                                    try {
                                        pctoken[0] = URLEncoder.encode(pctoken[0], "utf-8");
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                        pctoken[0] = pctoken[0];
                                    }

                                    // Each placeholder is replaced everywhere it appears; the work
                                    // token first, then %ip%, %access_token% and
                                    // %identity_secret%.
                                    result[0] = result[0].replace("%4A_token%", pctoken[0]);
                                    if (result[0].contains("%ip%")) {
                                        result[0] = result[0].replace("%ip%", "127.0.0.1");
                                    }

                                    if (result[0].contains("%access_token%")) {
                                        result[0] = result[0].replace("%access_token%", finalTtoken[0]);
                                    }


                                    UserEntry mUserInfo;
                                    mUserInfo = GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME).getString("user_info"), UserEntry.class);

                                    if (result[0].contains("%identity_secret%")) {
                                        // The identity secret is the MD5 hex string of the user's
                                        // mid, read from the cached user JSON.
                                        result[0] = result[0].replace("%identity_secret%", EncryptUtils.encryptMD5ToString(mUserInfo.getMId()));
                                    }
                                    if (result[0].contains("http://") || result[0].contains("https://")) {

                                        ARouter.getInstance().build("/work/WorkWebViewActivity").withString("url", result[0]).navigation();
                                    } else {//扫描结果为文本时跳转到文本界面显示
                                        ARouter.getInstance().build("/home/activity/ScannerResultActivity").withString("title", result[0]).navigation();


                                    }
                                }

                                @Override
                                public void onCodeError(String code, String msg) {
                                    // An error is handled as a success with an empty token, so the
                                    // placeholder is removed, e.g. "t=%4A_token%" becomes "t=",
                                    // and navigation still happens.
                                    pctoken[0] = "";
                                    onSuccess(pctoken[0]);

                                }
                            });
                        } else {
                            // Codes without the work token placeholder need only the access token
                            // and identity secret, which openScanResult fills in before opening.
                            openScanResult(result[0], token[0]);
                        }
                    } else {
                        // The code is processed only after the refresh call returns; the
                        // substitution below then mirrors the fresh-token path.
                        RetrofitManager.getInstance().createReq(Api.class).getTokenRetrofit(token[0]).enqueue(new Callback<RefreshEntry>() {

                            @Override
                            public void onResponse(Call<RefreshEntry> call, Response<RefreshEntry> response) {


                                // A reply with no body shows an error toast and leaves the scanned
                                // code unopened.
                                if (response.body() == null) {
                                    showtoast("token获取失败");
                                    return;
                                }
                                // The refreshed token and expiry are stored before use, so the
                                // next scan or avatar load within the expiry skips the refresh.
                                SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, response.body().getAccess_token());
                                SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", response.body().getExpires_in());

                                try {
                                    // Encoded for the same reason as the fresh path; if encoding
                                    // fails, the raw token is used.
                                    token[0] = URLEncoder.encode(response.body().getAccess_token(), "utf-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                    token[0] = response.body().getAccess_token();
                                }
                                // Same branching as the fresh-token path: the work token
                                // placeholder needs the SDK call, anything else goes straight to
                                // openScanResult.
                                if (result[0].contains("%4A_token%")) {

                                    //请求pc token
                                    final String[] pctoken = {""};
                                    final String[] finalTtoken = token;
                                    EpassWorkSDK.Builder().getAmToken(context, "127.0.0.1", new RequestListener() {
                                        @Override
                                        public void onSuccess(Object obj) {
                                            pctoken[0] = obj.toString();
                                            try {
                                                pctoken[0] = URLEncoder.encode(pctoken[0], "utf-8");
                                            } catch (UnsupportedEncodingException e) {
                                                e.printStackTrace();
                                                pctoken[0] = pctoken[0];
                                            }

                                            result[0] = result[0].replace("%4A_token%", pctoken[0]);
                                            if (result[0].contains("%ip%")) {
                                                result[0] = result[0].replace("%ip%", "127.0.0.1");
                                            }

                                            if (result[0].contains("%access_token%")) {
                                                result[0] = result[0].replace("%access_token%", finalTtoken[0]);
                                            }


                                            UserEntry mUserInfo;
                                            mUserInfo = GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME).getString("user_info"), UserEntry.class);

                                            if (result[0].contains("%identity_secret%")) {
                                                result[0] = result[0].replace("%identity_secret%", EncryptUtils.encryptMD5ToString(mUserInfo.getMId()));
                                            }
                                            if (result[0].contains("http://") || result[0].contains("https://")) {

                                                ARouter.getInstance().build("/work/WorkWebViewActivity").withString("url", result[0]).navigation();
                                            } else {//扫描结果为文本时跳转到文本界面显示
                                                ARouter.getInstance().build("/home/activity/ScannerResultActivity").withString("title", result[0]).navigation();


                                            }
                                        }

                                        @Override
                                        public void onCodeError(String code, String msg) {
                                            // As in the fresh path, a failed work-token request
                                            // removes the placeholder and still navigates.
                                            pctoken[0] = "";
                                            onSuccess(pctoken[0]);

                                        }
                                    });
                                } else {
                                    openScanResult(result[0], token[0]);
                                }
                            }

                            @Override
                            public void onFailure(Call<RefreshEntry> call, Throwable t) {
                                // A network failure of the refresh stops processing, so the
                                // scanned code is not opened.
                                showtoast("token获取失败");

                            }
                        });
                    }


                }
            }


        }

    }

    /** Fills the session into a scanned code and opens it: an address in the web view, text on the result screen. */
    private void openScanResult(String result, String token) {
        // Callers pass a token that is already URL-encoded, so it can go straight into an address.
        if (result.contains("%access_token%")) {
            result = result.replace("%access_token%", token);
        }

        UserEntry mUserInfo;
        // The user JSON is read here only for the mid that the identity secret is built from.
        mUserInfo = GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME).getString("user_info"), UserEntry.class);

        if (result.contains("%identity_secret%")) {
            result = result.replace("%identity_secret%", EncryptUtils.encryptMD5ToString(mUserInfo.getMId()));
        }

        if (result.contains("http://") || result.contains("https://")) {
            ARouter.getInstance().build("/work/WorkWebViewActivity").withString("url", result).navigation();
        } else {//扫描结果为文本时跳转到文本界面显示
            ARouter.getInstance().build("/home/activity/ScannerResultActivity").withString("title", result).navigation();
        }
    }
}
