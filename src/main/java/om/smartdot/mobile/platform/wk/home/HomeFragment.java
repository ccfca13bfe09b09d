/*
 * Drives the home screen: a pull-to-refresh area, an image banner, a quick topic bar grid, an app
 * grid and a TabLayout/ViewPager of service numbers. HomePresenter supplies all of them through
 * the HomeView callbacks. Topic bar items, app items, banner items and three fixed shortcuts all
 * launch the same way. They read the cached token and its expiry from the SP_NAME preference
 * store, refresh the token through Api.getTokenRetrofit when expired, and optionally fetch a
 * second token from EpassWorkSDK.getAmToken. They then fill the %...% placeholders in the target
 * URL and open WorkWebViewActivity for http(s) targets, or startApp otherwise. On the topic bar
 * path, a failed EpassWorkSDK.verifyJwt opens popexit, whose confirm button runs exitApp to tear
 * down the session and route to login.
 */
package om.smartdot.mobile.platform.wk.home;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garvotor.epassself.api.EpassSelfSDK;
import com.garvotor.epassself.bean.ViewTokenResponse;
import com.garvotor.epassself.callback.CommonResultListener;
import com.garvotor.epassself.callback.GetViewTokenListener;
import com.garvotor.epasswork.EpassWorkSDK;
import com.garvotor.epasswork.callback.RequestListener;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.hjq.bar.TitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.rong.imlib.RongIMClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.address.entry.RefreshEntry;
import om.smartdot.mobile.platform.wk.base.Api;
import om.smartdot.mobile.platform.wk.base.AppManager;
import om.smartdot.mobile.platform.wk.base.BaseFragment;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.RetrofitManager;
import om.smartdot.mobile.platform.wk.chat.emoji.RomUtils;
import om.smartdot.mobile.platform.wk.home.adapter.CommonTabPagerAdapter;
import om.smartdot.mobile.platform.wk.home.adapter.HomeAppAdapter;
import om.smartdot.mobile.platform.wk.home.adapter.HomeBannerAdapter;
import om.smartdot.mobile.platform.wk.home.adapter.HomeTopicBarAdapter;
import om.smartdot.mobile.platform.wk.home.entry.HomeAppSectionMultipleItem;
import om.smartdot.mobile.platform.wk.home.entry.HomeEntry;
import om.smartdot.mobile.platform.wk.home.entry.QuickTopicBarInfo;
import om.smartdot.mobile.platform.wk.home.entry.ServiceNoInfo;
import om.smartdot.mobile.platform.wk.home.entry.TopImgEntry;
import om.smartdot.mobile.platform.wk.home.view.SmartDotTabLayout;
import om.smartdot.mobile.platform.wk.login.UserEntry;
import om.smartdot.mobile.platform.wk.model.ResponseCode;
import om.smartdot.mobile.platform.wk.my.MineApi;
import om.smartdot.mobile.platform.wk.office.UserInfoManager;
import om.smartdot.mobile.platform.wk.office.statusbar.DrawUtil;
import om.smartdot.mobile.platform.wk.office.utils.ToastUtil;

import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements three roles. TabPagerListener lets CommonTabPagerAdapter ask this fragment for page
 * fragments. HomeView is the sink for HomePresenter results. BGABanner.Delegate routes banner taps
 * to onBannerItemClick.
 */
public class HomeFragment extends BaseFragment<HomePresenter> implements CommonTabPagerAdapter.TabPagerListener, HomeView,
        BGABanner.Delegate<ImageView, TopImgEntry> {
    /**
     * Pager for the service-number tabs; it gets its adapter only in loadDataSucess and is linked
     * to tabLayout there.
     */
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.tabLayout)
    SmartDotTabLayout tabLayout;
    /**
     * Null until loadDataSucess receives a non-empty list; each later non-empty result replaces it
     * with a fresh adapter.
     */
    private CommonTabPagerAdapter adapter;
    @BindView(R.id.banner_guide_content)
    BGABanner mBgaBanner;
    /**
     * Banner item renderer, created in initView before any data arrives; loadBannerDataSucess
     * feeds it through mBgaBanner.setData.
     */
    private HomeBannerAdapter workBannerAdapter;
    @BindView(R.id.rv_home_l)
    RecyclerView mRecyclerView;
    /**
     * App grid adapter, built with null data in initView and filled later by loadHomeInfo through
     * setNewData.
     */
    private HomeAppAdapter homeAppAdapter;
    @BindView(R.id.tl_bar_l)
    TitleBar mTitleBar;
    /**
     * Refresh container whose pull gesture re-runs presenter.getData, so every home section
     * reloads together.
     */
    @BindView(R.id.srf)
    SmartRefreshLayout smartRefreshLayout;
    /**
     * Placeholder strip whose height initView sets to the status bar height, so content below
     * starts under the system bar.
     */
    @BindView(R.id.ll_status_bar_location)
    LinearLayout ll_status_bar_location;
    /**
     * Description text that initView switches to the songti font from assets.
     */
    @BindView(R.id.tv_desc_l)
    TextView tv_desc_l;
    @BindView(R.id.imageView)
    ImageView mImageView;
    @BindView(R.id.imageView1)
    ImageView mImageView1;
    @BindView(R.id.imageView3)
    ImageView mImageView3;
    @BindView(R.id.imageView5)
    ImageView mImageView5;
    @BindView(R.id.text)
    TextView textView;
    @BindView(R.id.text1)
    TextView textView1;
    @BindView(R.id.text3)
    TextView textView3;
    @BindView(R.id.text5)
    TextView textView5;

    @Override
    protected int getLayoutId() {
        return R.layout.frg_home_l;
    }

    /**
     * Factory that stores flag in the arguments under the key "HomeFragment" (the class's simple
     * name), so any reader must use that same key.
     */
    public static HomeFragment newInstance(String flag) {
        Bundle args = new Bundle();
        args.putString(HomeFragment.class.getSimpleName(), flag);
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * The presenter receives this fragment as its HomeView, so its results come back through
     * loadDataSucess, loadBannerDataSucess, loadHomeInfo, loadTopicBar and loadTopicBarEmpty.
     */
    @Override
    protected HomePresenter createPresenter() {
        return new HomePresenter(this);
    }

    /**
     * Wires every widget before data arrives: refresh header and listener, banner adapter and
     * delegate, both four-column grids with their click launchers, tab text styling, the status
     * bar spacer and the font. The topic bar fields used here are declared further down but are
     * bound before this runs.
     */
    @Override
    protected void initView(View parent, Bundle savedInstanceState) {
        // ClassicsHeader gives the pull-down header shown while refreshing.
        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Re-requests all home data; the results arrive asynchronously through the
                // HomeView callbacks, not here.
                presenter.getData();
                // The refresh spinner is closed right away instead of when data arrives, so the
                // indicator never waits on the network.
                refreshLayout.finishRefresh();

            }
        });


        workBannerAdapter = new HomeBannerAdapter(context);
        mBgaBanner.setAdapter(workBannerAdapter);
        // Makes onBannerItemClick the tap handler for every banner page.
        mBgaBanner.setDelegate(this);


        // Four columns, vertical; for example, 6 topic items lay out as one full row of 4 plus a
        // row of 2.
        topicBarRecycleView.setLayoutManager(new GridLayoutManager(context, 4, RecyclerView.VERTICAL, false));
        // Initial empty backing list; loadTopicBar swaps in the presenter's list through
        // setNewData rather than adding to this one.
        topicBarInfoList = new ArrayList<>();
        // Reuses the app item layout item_home_app_l for topic bar cells.
        homeTopicBarAdapter = new HomeTopicBarAdapter(R.layout.item_home_app_l, topicBarInfoList);
        topicBarRecycleView.setAdapter(homeTopicBarAdapter);
        // Topic bar launcher. An "openChat" URL opens a private chat; any other URL is resolved
        // with a valid or refreshed token, placeholders are substituted, and the result opens in
        // the web view or through startApp. A null URL does nothing.
        homeTopicBarAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The cast requires the adapter's data to be QuickTopicBarInfo, which holds
                // because loadTopicBar only ever sets that type.
                QuickTopicBarInfo adapterData = (QuickTopicBarInfo) adapter.getData().get(position);
                // A one-element array lets the nested anonymous callbacks reassign the URL,
                // because captured locals must be effectively final.
                final String[] url = {adapterData.getQuick_topic_bar_android_url()};
                //跳转
                if (url[0] != null) {
                    // The chat target is the text after "openChat:"; for example "openChat:u123"
                    // yields target id "u123". The nick name is passed empty.
                    if (url[0].startsWith("openChat")) {
                        //跳转单聊
                        ARouter.getInstance().build("/chat/ChatActivity")
                                .withString("target_id", url[0].split("openChat:")[1])
                                .withString("target_type", Constans.CHAT_PRIVATE)
                                .withString("nick_name", "")
                                .navigation();
                    } else {
                        // Access token is the cached token, "###", then the item id. With token
                        // "abc" and id "7" it is "abc###7"; with no cached token it is "0###7".
                        String Ttoken = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0") + "###" + adapterData.getQuick_topic_bar_id();
                        // smartlastTime is compared with System.currentTimeMillis, so it is
                        // treated as an absolute millisecond expiry. If it was never stored the
                        // default 0 fails the test and the refresh branch runs.
                        if (SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0) > System.currentTimeMillis()) {
                            // Reports id###token (the reverse order of Ttoken) through mobileLog,
                            // a request whose result is ignored.
                            mobileLog(adapterData.getQuick_topic_bar_id() + "###" + SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0"));
                            try {
                                // Encoding turns each '#' into "%23"; "abc###7" becomes
                                // "abc%23%23%237". Left raw, the first '#' would start a URL
                                // fragment and cut the rest of the value out of the query.
                                Ttoken = URLEncoder.encode(Ttoken, "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();

                            }
                            //获取iStarSafe的token
                            if (url[0].contains("%4A_token%")) {
                                // Holder for the SDK token so the callbacks can write it.
                                final String[] pctoken = {""};
                                //判断是否过期
                                String finalTtoken = Ttoken;
                                // On this path the JWT check runs first. Success leads to
                                // getAmToken; failure opens the exit dialog instead of launching
                                // anything.
                                EpassWorkSDK.Builder().verifyJwt(context, new RequestListener() {
                                    @Override
                                    public void onSuccess(Object result) {
                                        // The fixed host literal passed here is the same one that
                                        // later replaces %ip% in the URL.
                                        EpassWorkSDK.Builder().getAmToken(context, "127.0.0.1", new RequestListener() {
                                            @Override
                                            public void onSuccess(Object result) {
                                                // The SDK returns an Object; its toString is taken
                                                // as the token text.
                                                pctoken[0] = result.toString();

                                                try {
                                                    // Encoded for the same reason as the access token:
                                                    // raw reserved characters would break the query
                                                    // string.
                                                    pctoken[0] = URLEncoder.encode(pctoken[0], "utf-8");
                                                } catch (UnsupportedEncodingException e) {
                                                    e.printStackTrace();
                                                    pctoken[0] = pctoken[0];
                                                }
                                                //替换4A网关的token
                                                url[0] = url[0].replace("%4A_token%", pctoken[0]);
                                                //替换ip
                                                if (url[0].contains("%ip%")) {
                                                    // String.replace swaps every occurrence, so a
                                                    // template with %ip% twice gets both filled.
                                                    url[0] = url[0].replace("%ip%", "127.0.0.1");
                                                }
                                                //替换access_token
                                                if (url[0].contains("%access_token%")) {
                                                    // Uses the encoded Ttoken captured before the SDK
                                                    // call, not a value re-read from preferences.
                                                    url[0] = url[0].replace("%access_token%", finalTtoken);
                                                }
                                                // The user profile is parsed from the JSON cached
                                                // under "user_info" on every launch. Its getMId
                                                // value is hashed only if the template asks for
                                                // %identity_secret%.
                                                UserEntry cacheUserInfo = GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME).getString("user_info"), UserEntry.class);
                                                //替换identity_secret
                                                if (url[0].contains("%identity_secret%")) {
                                                    // The identity placeholder receives the MD5 hex
                                                    // string of getMId, never the raw id.
                                                    url[0] = url[0].replace("%identity_secret%", EncryptUtils.encryptMD5ToString(cacheUserInfo.getMId()));
                                                }
                                                //获取成功
                                                if (url[0].contains("http://") || url[0].contains("https://")) {
                                                    ARouter.getInstance()
                                                            .build("/work/WorkWebViewActivity")
                                                            .withString("webJs", adapterData.getQuick_topic_bar_system_back_js())
                                                            .withString("isBack", adapterData.getQuick_topic_bar_system_back())
                                                            .withString("url", url[0])
                                                            .withString("maxCode", adapterData.getQuick_topic_bar_maximize())
                                                            .navigation();
                                                } else {
                                                    // A non-http target goes to startApp, with the
                                                    // unsubstituted android url as the web fallback if
                                                    // no app opens.
                                                    startApp(url[0], adapterData.getQuick_topic_bar_android_url());
                                                }
                                            }

                                            // When the SDK token cannot be fetched the launch
                                            // stops with a toast; no fallback navigation happens.
                                            @Override
                                            public void onCodeError(String errorType, String errorMessage) {
                                                //定义access_token为空
                                                pctoken[0] = "";
                                                ToastUtil.showToast("获取4A的 token 超时!");
                                            }
                                        });
                                    }

                                    @Override
                                    public void onCodeError(String errorType, String errorMessage) {
                                        // The exit dialog is the only reaction to a failed JWT
                                        // check on this path; confirming it logs the user out
                                        // through exitApp.
                                        popexit();

                                    }
                                });


                            } else {
                                // No SDK token is needed, so substitution happens synchronously
                                // with the still-valid encoded Ttoken.
                                if (url[0].contains("%access_token%")) {
                                    url[0] = url[0].replace("%access_token%", Ttoken);
                                }
                                // Parsed only here, after the access token step, so the
                                // substitution order matches the SDK branch.
                                UserEntry cacheUserInfo = GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME).getString("user_info"), UserEntry.class);
                                if (url[0].contains("%identity_secret%")) {
                                    url[0] = url[0].replace("%identity_secret%", EncryptUtils.encryptMD5ToString(cacheUserInfo.getMId()));
                                }
                                //获取成功
                                if (url[0].contains("http://") || url[0].contains("https://")) {
                                    // Same web route and extras as the SDK branch, reached without
                                    // any network wait.
                                    ARouter.getInstance()
                                            .build("/work/WorkWebViewActivity")
                                            .withString("webJs", adapterData.getQuick_topic_bar_system_back_js())
                                            .withString("isBack", adapterData.getQuick_topic_bar_system_back())
                                            .withString("url", url[0])
                                            .withString("maxCode", adapterData.getQuick_topic_bar_maximize())
                                            .navigation();
                                } else {
                                    startApp(url[0], adapterData.getQuick_topic_bar_android_url());
                                }

                            }
                        } else {
                            // Expired or missing expiry: the unencoded id-suffixed token is sent
                            // to getTokenRetrofit, and the launch continues only inside the
                            // response callback.
                            RetrofitManager.getInstance().createReq(Api.class)
                                    .getTokenRetrofit(Ttoken)
                                    .enqueue(new Callback<RefreshEntry>() {
                                        @Override
                                        public void onResponse(Call<RefreshEntry> call, Response<RefreshEntry> response) {
                                            // Retrofit gives a null body for non-2xx responses as
                                            // well as for empty ones; either way the user sees a
                                            // toast and nothing launches.
                                            if (response.body() == null) {
                                                showtoast("token获取失败");
                                                return;
                                            }
                                            // The logged token is the fresh access token joined to
                                            // the item id.
                                            mobileLog(adapterData.getQuick_topic_bar_id() + "###" + response.body().getAccess_token());
                                            // The fresh token and expiry are written back, so
                                            // later clicks anywhere on this screen skip the
                                            // refresh until that expiry passes.
                                            SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, response.body().getAccess_token());
                                            // expires_in is stored as returned and later compared
                                            // with currentTimeMillis, so it is read as an absolute
                                            // epoch-millisecond time. A relative seconds count
                                            // such as 7200 would always look expired.
                                            SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", response.body().getExpires_in());
                                            // Rebuilt from the response instead of reusing Ttoken,
                                            // so the URL carries the new token with the item id.
                                            String newToken = "";
                                            try {
                                                // Example: access token "xyz" and id "7" give
                                                // "xyz###7", encoded to "xyz%23%23%237".
                                                newToken = URLEncoder.encode(response.body().getAccess_token() + "###" + adapterData.getQuick_topic_bar_id(), "utf-8");
                                            } catch (UnsupportedEncodingException e) {
                                                e.printStackTrace();
                                                // If encoding throws, the same text is used
                                                // unencoded.
                                                newToken = response.body().getAccess_token() + "###" + adapterData.getQuick_topic_bar_id();
                                            }

                                            //获取iStarSafe的token
                                            if (url[0].contains("%4A_token%")) {
                                                final String[] pctoken = {""};
                                                //判断是否过期
                                                String finalNewToken = newToken;
                                                // Same verifyJwt-then-getAmToken chain as the
                                                // valid-token branch, but after a refresh.
                                                EpassWorkSDK.Builder().verifyJwt(context, new RequestListener() {
                                                    @Override
                                                    public void onSuccess(Object result) {
                                                        EpassWorkSDK.Builder().getAmToken(context, "127.0.0.1", new RequestListener() {
                                                            @Override
                                                            public void onSuccess(Object result) {
                                                                pctoken[0] = result.toString();

                                                                try {
                                                                    pctoken[0] = URLEncoder.encode(pctoken[0], "utf-8");
                                                                } catch (UnsupportedEncodingException e) {
                                                                    e.printStackTrace();
                                                                    pctoken[0] = pctoken[0];
                                                                }
                                                                //替换4A网关的token
                                                                url[0] = url[0].replace("%4A_token%", pctoken[0]);
                                                                //替换ip
                                                                if (url[0].contains("%ip%")) {
                                                                    url[0] = url[0].replace("%ip%", "127.0.0.1");
                                                                }
                                                                //替换access_token
                                                                if (url[0].contains("%access_token%")) {
                                                                    // Fills %access_token% with the freshly refreshed,
                                                                    // encoded token.
                                                                    url[0] = url[0].replace("%access_token%", finalNewToken);
                                                                }
                                                                // The cached profile is still read from preferences;
                                                                // the refresh response does not update it.
                                                                UserEntry cacheUserInfo = GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME).getString("user_info"), UserEntry.class);
                                                                //替换identity_secret
                                                                if (url[0].contains("%identity_secret%")) {
                                                                    url[0] = url[0].replace("%identity_secret%", EncryptUtils.encryptMD5ToString(cacheUserInfo.getMId()));
                                                                }
                                                                //获取成功
                                                                if (url[0].contains("http://") || url[0].contains("https://")) {
                                                                    ARouter.getInstance()
                                                                            .build("/work/WorkWebViewActivity")
                                                                            .withString("webJs", adapterData.getQuick_topic_bar_system_back_js())
                                                                            .withString("isBack", adapterData.getQuick_topic_bar_system_back())
                                                                            .withString("url", url[0])
                                                                            .withString("maxCode", adapterData.getQuick_topic_bar_maximize())
                                                                            .navigation();
                                                                } else {
                                                                    // Same startApp fallback as the valid-token branch:
                                                                    // the raw android url.
                                                                    startApp(url[0], adapterData.getQuick_topic_bar_android_url());
                                                                }
                                                            }

                                                            @Override
                                                            public void onCodeError(String errorType, String errorMessage) {
                                                                //定义access_token为空
                                                                pctoken[0] = "";
                                                                ToastUtil.showToast("获取4A的 token 超时!");
                                                            }
                                                        });
                                                    }

                                                    // A JWT failure after a successful token refresh
                                                    // still ends in the exit dialog.
                                                    @Override
                                                    public void onCodeError(String errorType, String errorMessage) {
                                                        popexit();

                                                    }
                                                });


                                            } else {
                                                // Non-SDK template after refresh: only access token
                                                // and identity placeholders are filled; %ip% is
                                                // filled only on the SDK branches.
                                                if (url[0].contains("%access_token%")) {
                                                    url[0] = url[0].replace("%access_token%", newToken);
                                                }
                                                // A missing "user_info" entry reaches getMId only
                                                // when %identity_secret% is present in the URL.
                                                UserEntry cacheUserInfo = GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME).getString("user_info"), UserEntry.class);
                                                if (url[0].contains("%identity_secret%")) {
                                                    url[0] = url[0].replace("%identity_secret%", EncryptUtils.encryptMD5ToString(cacheUserInfo.getMId()));
                                                }
                                                //获取成功
                                                if (url[0].contains("http://") || url[0].contains("https://")) {
                                                    // Identical route and extras to the other topic bar
                                                    // branches.
                                                    ARouter.getInstance()
                                                            .build("/work/WorkWebViewActivity")
                                                            .withString("webJs", adapterData.getQuick_topic_bar_system_back_js())
                                                            .withString("isBack", adapterData.getQuick_topic_bar_system_back())
                                                            .withString("url", url[0])
                                                            .withString("maxCode", adapterData.getQuick_topic_bar_maximize())
                                                            .navigation();
                                                } else {
                                                    startApp(url[0], adapterData.getQuick_topic_bar_android_url());
                                                }

                                            }
                                        }

                                        // Network failure of the refresh shows the same toast as a
                                        // null body.
                                        @Override
                                        public void onFailure(Call<RefreshEntry> call, Throwable t) {
                                            showtoast("token获取失败");
                                        }
                                    });

                        }


                    }

                }


            }
        });


        // App grid uses the same four-column vertical layout as the topic bar.
        mRecyclerView.setLayoutManager(new GridLayoutManager(context, 4, RecyclerView.VERTICAL, false));
        // Null data means an empty grid until loadHomeInfo supplies items.
        homeAppAdapter = new HomeAppAdapter(R.layout.item_work_group_l, null);
        mRecyclerView.setAdapter(homeAppAdapter);
        // App grid launcher. It mirrors the topic bar launcher, but has no chat prefix, no
        // verifyJwt step, keys the token by lite app id and falls back to the app's download URL.
        homeAppAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Item fields live on the wrapped object t of HomeAppSectionMultipleItem.
                HomeAppSectionMultipleItem adapterData = (HomeAppSectionMultipleItem) adapter.getData().get(position);
                // Mutable holder for the URL, so callbacks can rewrite it.
                final String[] url = {adapterData.t.getLiteAppUrl()};
                //跳转
                if (url[0] != null) {
                    // Same token-plus-"###"-plus-id shape as the topic bar, for example
                    // "abc###42".
                    String Ttoken = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0") + "###" + adapterData.t.getLiteAppId();
                    // The same stored expiry gates both grids, so a refresh from either one serves
                    // the other.
                    if (SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0) > System.currentTimeMillis()) {
                        mobileLog(adapterData.t.getLiteAppId() + "###" + SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0"));
                        try {
                            // Encoding keeps the '#' separators from becoming a URL fragment.
                            Ttoken = URLEncoder.encode(Ttoken, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();

                        }
                        //获取iStarSafe的token
                        if (url[0].contains("%4A_token%")) {
                            // Without verifyJwt here, a getAmToken error only shows a toast and
                            // never opens the exit dialog.
                            final String[] pctoken = {""};
                            // Captured copy of the encoded Ttoken.
                            String finalTtoken = Ttoken;
                            // Same fixed host literal as the %ip% replacement below.
                            EpassWorkSDK.Builder().getAmToken(context, "127.0.0.1", new RequestListener() {
                                @Override
                                public void onSuccess(Object result) {
                                    pctoken[0] = result.toString();

                                    try {
                                        pctoken[0] = URLEncoder.encode(pctoken[0], "utf-8");
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                        pctoken[0] = pctoken[0];
                                    }
                                    //替换4A网关的token
                                    url[0] = url[0].replace("%4A_token%", pctoken[0]);
                                    //替换ip
                                    if (url[0].contains("%ip%")) {
                                        // Every %ip% becomes the fixed literal given to
                                        // getAmToken.
                                        url[0] = url[0].replace("%ip%", "127.0.0.1");
                                    }
                                    //替换access_token
                                    if (url[0].contains("%access_token%")) {
                                        // Filled after the SDK token and %ip%, keeping the same
                                        // order as every other branch.
                                        url[0] = url[0].replace("%access_token%", finalTtoken);
                                    }
                                    UserEntry cacheUserInfo = GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME).getString("user_info"), UserEntry.class);
                                    //替换identity_secret
                                    if (url[0].contains("%identity_secret%")) {
                                        url[0] = url[0].replace("%identity_secret%", EncryptUtils.encryptMD5ToString(cacheUserInfo.getMId()));
                                    }
                                    //获取成功
                                    if (url[0].contains("http://") || url[0].contains("https://")) {
                                        // Web route with the app's back script, back flag and
                                        // maximize code.
                                        ARouter.getInstance()
                                                .build("/work/WorkWebViewActivity")
                                                .withString("webJs", adapterData.t.getLiteAppSystemBackJs())
                                                .withString("isBack", adapterData.t.getLiteAppSystemBack())
                                                .withString("url", url[0])
                                                .withString("maxCode", adapterData.t.getLiteAppMaximize())
                                                .navigation();
                                    } else {
                                        // If startApp cannot open the target it falls back to
                                        // getLiteAppDownload in the web view.
                                        startApp(url[0], adapterData.t.getLiteAppDownload());
                                    }
                                }

                                // Token fetch error: toast only, no navigation.
                                @Override
                                public void onCodeError(String errorType, String errorMessage) {
                                    //定义access_token为空
                                    pctoken[0] = "";
                                    ToastUtil.showToast("获取4A的 token 超时!");
                                }
                            });

                        } else {
                            // Valid-token path with no SDK placeholder: synchronous substitution
                            // and launch.
                            if (url[0].contains("%access_token%")) {
                                url[0] = url[0].replace("%access_token%", Ttoken);
                            }
                            UserEntry cacheUserInfo = GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME).getString("user_info"), UserEntry.class);
                            if (url[0].contains("%identity_secret%")) {
                                url[0] = url[0].replace("%identity_secret%", EncryptUtils.encryptMD5ToString(cacheUserInfo.getMId()));
                            }
                            //获取成功
                            if (url[0].contains("http://") || url[0].contains("https://")) {
                                ARouter.getInstance()
                                        .build("/work/WorkWebViewActivity")
                                        .withString("webJs", adapterData.t.getLiteAppSystemBackJs())
                                        .withString("isBack", adapterData.t.getLiteAppSystemBack())
                                        .withString("url", url[0])
                                        .withString("maxCode", adapterData.t.getLiteAppMaximize())
                                        .navigation();
                            } else {
                                // Same download-URL fallback as the SDK branch.
                                startApp(url[0], adapterData.t.getLiteAppDownload());

                            }
                        }
                    } else {
                        // Refresh uses the unencoded "token###id" text.
                        RetrofitManager.getInstance().createReq(Api.class)
                                .getTokenRetrofit(Ttoken)
                                .enqueue(new Callback<RefreshEntry>() {
                                    @Override
                                    public void onResponse(Call<RefreshEntry> call, Response<RefreshEntry> response) {
                                        // A missing body aborts before the preference writes, so
                                        // the old token and expiry stay in place.
                                        if (response.body() == null) {
                                            showtoast("token获取失败");
                                            return;
                                        }
                                        // Logs the id with the refreshed token.
                                        mobileLog(adapterData.t.getLiteAppId() + "###" + response.body().getAccess_token());
                                        SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, response.body().getAccess_token());
                                        // Stored as an absolute expiry, as read by the check at
                                        // the top of this handler.
                                        SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", response.body().getExpires_in());
                                        String newToken = "";
                                        try {
                                            // Rebuilt "newToken###id" text, encoded; the fallback
                                            // below keeps it raw.
                                            newToken = URLEncoder.encode(response.body().getAccess_token() + "###" + adapterData.t.getLiteAppId(), "utf-8");
                                        } catch (UnsupportedEncodingException e) {
                                            e.printStackTrace();
                                            newToken = response.body().getAccess_token() + "###" + adapterData.t.getLiteAppId();
                                        }


                                        //获取iStarSafe的token
                                        if (url[0].contains("%4A_token%")) {
                                            final String[] pctoken = {""};
                                            String finalNewToken = newToken;
                                            // getAmToken after a refresh, again without a JWT
                                            // check.
                                            EpassWorkSDK.Builder().getAmToken(context, "127.0.0.1", new RequestListener() {
                                                @Override
                                                public void onSuccess(Object result) {
                                                    pctoken[0] = result.toString();

                                                    try {
                                                        pctoken[0] = URLEncoder.encode(pctoken[0], "utf-8");
                                                    } catch (UnsupportedEncodingException e) {
                                                        e.printStackTrace();
                                                        pctoken[0] = pctoken[0];
                                                    }
                                                    //替换4A网关的token
                                                    url[0] = url[0].replace("%4A_token%", pctoken[0]);
                                                    //替换ip
                                                    if (url[0].contains("%ip%")) {
                                                        url[0] = url[0].replace("%ip%", "127.0.0.1");
                                                    }
                                                    //替换access_token
                                                    if (url[0].contains("%access_token%")) {
                                                        // Substitutes the encoded refreshed token.
                                                        url[0] = url[0].replace("%access_token%", finalNewToken);
                                                    }
                                                    UserEntry cacheUserInfo = GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME).getString("user_info"), UserEntry.class);
                                                    //替换identity_secret
                                                    if (url[0].contains("%identity_secret%")) {
                                                        url[0] = url[0].replace("%identity_secret%", EncryptUtils.encryptMD5ToString(cacheUserInfo.getMId()));
                                                    }
                                                    //获取成功
                                                    if (url[0].contains("http://") || url[0].contains("https://")) {
                                                        // Extras are given in a different order here, but
                                                        // the keys and values match the other branches.
                                                        ARouter.getInstance()
                                                                .build("/work/WorkWebViewActivity")
                                                                .withString("url", url[0])
                                                                .withString("webJs", adapterData.t.getLiteAppSystemBackJs())
                                                                .withString("isBack", adapterData.t.getLiteAppSystemBack())
                                                                .withString("maxCode", adapterData.t.getLiteAppMaximize())
                                                                .navigation();
                                                    } else {
                                                        // Fallback to the download URL when no app opens.
                                                        startApp(url[0], adapterData.t.getLiteAppDownload());
                                                    }
                                                }

                                                @Override
                                                public void onCodeError(String errorType, String errorMessage) {
                                                    //定义access_token为空
                                                    pctoken[0] = "";
                                                    ToastUtil.showToast("获取4A的 token 超时!");
                                                }
                                            });

                                        } else {
                                            // Refreshed token, non-SDK template: synchronous
                                            // substitution.
                                            if (url[0].contains("%access_token%")) {
                                                url[0] = url[0].replace("%access_token%", newToken);
                                            }
                                            UserEntry cacheUserInfo = GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME).getString("user_info"), UserEntry.class);
                                            if (url[0].contains("%identity_secret%")) {
                                                url[0] = url[0].replace("%identity_secret%", EncryptUtils.encryptMD5ToString(cacheUserInfo.getMId()));
                                            }
                                            //获取成功
                                            if (url[0].contains("http://") || url[0].contains("https://")) {
                                                ARouter.getInstance()
                                                        .build("/work/WorkWebViewActivity")
                                                        .withString("url", url[0])
                                                        .withString("webJs", adapterData.t.getLiteAppSystemBackJs())
                                                        .withString("isBack", adapterData.t.getLiteAppSystemBack())
                                                        .withString("maxCode", adapterData.t.getLiteAppMaximize())
                                                        .navigation();
                                            } else {
                                                startApp(url[0], adapterData.t.getLiteAppDownload());

                                            }
                                        }
                                    }

                                    // Refresh failure shows a toast; nothing launches.
                                    @Override
                                    public void onFailure(Call<RefreshEntry> call, Throwable t) {
                                        showtoast("token获取失败");
                                    }
                                });

                    }


                }


            }
        });

        // Selected-tab styling is done by swapping in a custom TextView; clearing it on unselect
        // restores the TabLayout's own text view.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A fresh TextView is created on every selection; the previous one is dropped when
                // the tab is unselected.
                TextView tabTextView = new TextView(getActivity());

                // applyDimension with COMPLEX_UNIT_PX returns 16 unchanged, and setTextSize then
                // reads it as sp, so the selected tab text is 16sp.
                tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 16, getResources().getDisplayMetrics()));
                tabTextView.setTextColor(getResources().getColor(R.color.light_blue_x));
                tabTextView.setText(tab.getText());
                // The custom view replaces the default tab text while selected.
                tab.setCustomView(tabTextView);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Null removes the custom view, so the tab falls back to the default appearance.
                tab.setCustomView(null);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        // The spacer height is set to the real status bar height, measured at runtime.
        ViewGroup.LayoutParams lp = ll_status_bar_location.getLayoutParams();
        lp.height = DrawUtil.getStatusBarHeight(getActivity());
        ll_status_bar_location.setLayoutParams(lp);

        // The spacer gets the title bar colour so the status bar area matches it.
        ll_status_bar_location.setBackgroundColor(getActivity().getResources().getColor(R.color.colorTitleBar_l));

        // The font is loaded from the assets on each initView call.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/songti.ttf");
        tv_desc_l.setTypeface(typeface);


    }

    /**
     * Centered confirmation popup. Confirm runs exitApp; cancel runs an empty listener.
     */
    private void popexit() {
        QuickPopupBuilder.with(context)
                .contentView(R.layout.pop_exit_app_l1)
                .config(new QuickPopupConfig()
                        .gravity(Gravity.CENTER)
                        .withClick(R.id.tv_confirm, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The whole logout sequence in exitApp starts only from this
                                // confirm click.
                                exitApp();

                            }
                        }, true)
                        .withClick(R.id.tv_cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }, true)
                ).show();
    }

    /**
     * Logs the user out everywhere. It starts the SDK logout, flags two settings, invalidates the
     * server token, clears the SP_NAME store, closes every activity, resets the badge, logs out of
     * the IM client, clears cached user info and opens the login screen. The SDK calls are
     * asynchronous, so the local teardown below does not wait for them.
     */
    private void exitApp() {
        //登出希思宝
        EpassSelfSDK.Builder().logout(context, new CommonResultListener() {
            @Override
            public void success() {

            }

            @Override
            public void error(String errorType, String errorMessage) {
                //获取希思保所有的token
                EpassSelfSDK.Builder().getViewTokens(context, new GetViewTokenListener() {
                    @Override
                    public void getSessions(List<ViewTokenResponse.SessionListBean> sessionList) {
                        // Only the first session is logged out, and only when the list is
                        // non-empty and its first entry is non-null.
                        if (!sessionList.isEmpty() && sessionList.get(0) != null) {
                            EpassSelfSDK.Builder().logoutSession(context, sessionList.get(0).tokenKey, new CommonResultListener() {
                                @Override
                                public void success() {

                                }

                                @Override
                                public void error(String errorType, String errorMessage) {

                                }
                            });
                        }
                    }

                    @Override
                    public void error(String errorType, String errorMessge) {
                        // A failure to list sessions is reported with the SDK's message.
                        showtoast("发生错误" + errorMessge);
                    }
                });
            }
        });

        // Read before the clear further down; after the clear this lookup would return the "0"
        // default.
        String token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");
        // These flags go to the default SPUtils store, not SP_NAME, so the SP_NAME clear below
        // leaves them in place.
        SPUtils.getInstance().put("isshoushi",1);
        SPUtils.getInstance().put("iszhiwen",1);
        // Server-side token inactivation is fire-and-forget; both callbacks ignore the outcome.
        RetrofitManager.getInstance().createReq(MineApi.class)
                .inactiveToken(token)
                .enqueue(new Callback<ResponseCode>() {
                    @Override
                    public void onResponse(Call<ResponseCode> call, Response<ResponseCode> response) {
                    }

                    @Override
                    public void onFailure(Call<ResponseCode> call, Throwable t) {
                    }
                });
        // Wipes the cached token, expiry and "user_info", so the next launch attempt starts
        // unauthenticated.
        SPUtils.getInstance(Constans.SP_NAME).clear();
        // Closes the whole activity stack before the login route opens.
        AppManager.getInstance().finishAllActivity();
        //华为手机角标
        if (RomUtils.isHuawei() && mIsSupportedBade) {
            // The badge is reset only on devices RomUtils.isHuawei reports, and only while earlier
            // badge calls have not failed.
            showBadgeNum(0);
        }
        // Ends the IM connection so no messages arrive for the logged-out user.
        RongIMClient.getInstance().logout();
        UserInfoManager.getInstance().clearData();
        // Login becomes the only screen after the stack was finished above.
        ARouter.getInstance().build("/login/loginactivity").navigation();

    }

    /**
     * 设置华为Badge
     */
    boolean mIsSupportedBade = true;

    /**
     * Sets the launcher icon badge count through the vendor launcher's content provider, naming
     * this app's package and SplashActivity. Any exception sets mIsSupportedBade to false, so
     * later calls from exitApp are skipped.
     */
    private void showBadgeNum(int num) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("package", "om.smartdot.mobile.platform.wk");
            bundle.putString("class", "om.smartdot.mobile.platform.wk.login.SplashActivity");
            bundle.putInt("badgenumber", num);
            // The provider method "change_badge" gets its data through the bundle; the extras
            // argument is unused (null).
            Utils.getApp().getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                    "change_badge", null, bundle);

        } catch (Exception e) {
            // After one failure, badge updates are disabled for this fragment instance.
            mIsSupportedBade = false;
        }
    }


    /**
     * Opens a target as a URI when it contains "://", or otherwise as a package name. If
     * startActivity throws, for example when no activity handles the intent, the fallback url
     * opens in WorkWebViewActivity.
     */
    public void startApp(String appPackageName, String url) {
        if (appPackageName.contains("://")) {
            try {
                // The intent carries only the data URI and no action, so resolution depends on
                // activities that accept it.
                Uri uri = Uri.parse(appPackageName);

                Intent intent = new Intent();
                intent.setData(uri);
                // ActivityNotFoundException and any other exception fall into the catch below.
                startActivity(intent);
            } catch (Exception e) {
                Log.i("6666666666666", "startApp: 不存在");
                // The fallback is the url argument, which callers set to a raw template, a
                // download URL or the target itself.
                ARouter.getInstance()
                        .build("/work/WorkWebViewActivity")
                        .withString("url", url)
                        .navigation();

            }

        } else {
            try {
                // For package "com.a.b" the component is "com.a.b" / "com.a.b.MainActivity"; an
                // app whose entry activity has another name fails and falls back.
                ComponentName componentName = new ComponentName(appPackageName, appPackageName + ".MainActivity");
                Intent intent = new Intent();
                intent.setComponent(componentName);
                startActivity(intent);
            } catch (Exception e) {
                Log.i("6666666666666", "startApp: 不存在");
                // Same web fallback as the URI path.
                ARouter.getInstance()
                        .build("/work/WorkWebViewActivity")
                        .withString("url", url)
                        .navigation();
            }
        }
    }


    /**
     * First data load, on top of what the base class does in initData.
     */
    @Override
    protected void initData() {
        super.initData();
        // The same call the pull-to-refresh listener uses.
        presenter.getData();
    }

    /**
     * Load errors change nothing; the previous content stays on screen.
     */
    @Override
    public void loadError() {

    }

    /**
     * The pager adapter calls back here; each page is a ViewpagerFragment keyed only by its
     * position.
     */
    @Override
    public Fragment getFragment(int position) {

        // Pages know their index, not their service-number id; ids are handed to the adapter
        // separately.
        return ViewpagerFragment.newInstance(position);
    }

    /**
     * Builds tab titles and ids from the service numbers, then installs a new pager adapter and
     * links the tabs.
     */
    @Override
    public void loadDataSucess(List<ServiceNoInfo> serviceNoInfos) {
        List<String> titles = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        // Titles and ids are filled in the same loop, so index i in both lists refers to the same
        // service number.
        for (ServiceNoInfo serviceNoInfo : serviceNoInfos) {
            titles.add(serviceNoInfo.getSERVICENONAME());
            ids.add(serviceNoInfo.getSERVICENOID());
        }
        // An empty result leaves any existing adapter and tabs untouched instead of clearing them.
        if (serviceNoInfos.size() > 0) {
            // The child fragment manager scopes the page fragments to this fragment's lifecycle.
            adapter = new CommonTabPagerAdapter(getChildFragmentManager(), serviceNoInfos.size(), titles, ids, context);
            adapter.setListener(this);
            viewpager.setAdapter(adapter);
            // Must follow setAdapter so the tabs are built from the adapter's titles.
            tabLayout.setupWithViewPager(viewpager);

        }

    }

    /**
     * Shows the banner only when there are images, and auto-plays only when there are several.
     */
    @Override
    public void loadBannerDataSucess(List<TopImgEntry> listBeans) {
        // Example: an empty list hides the banner, and any item makes it visible.
        mBgaBanner.setVisibility(listBeans.isEmpty() ? View.GONE : View.VISIBLE);
        // One image shows as a static banner; two or more rotate.
        mBgaBanner.setAutoPlayAble(listBeans.size() > 1);
        mBgaBanner.setData(listBeans, null);
    }

    /**
     * Replaces the app grid's data wholesale.
     */
    @Override
    public void loadHomeInfo(List<HomeAppSectionMultipleItem> list) {
        homeAppAdapter.setNewData(list);
    }


    /**
     * Topic bar adapter, created in initView and refreshed by loadTopicBar.
     */
    private HomeTopicBarAdapter homeTopicBarAdapter;
    /**
     * Initial empty list handed to the adapter in initView.
     */
    private List<QuickTopicBarInfo> topicBarInfoList;

    /**
     * Grid that holds the topic bar items; initView sets its layout manager and adapter.
     */
    @BindView(R.id.topBarRecyclerview)
    RecyclerView topicBarRecycleView;
    @BindView(R.id.topicBar_layout)
    ConstraintLayout topicBar_layout;

    /**
     * Non-empty list: show the section and replace the data. Empty list: hide the whole section.
     */
    @Override
    public void loadTopicBar(List<QuickTopicBarInfo> list) {
        // Both the container and the grid are made visible, in case either was hidden earlier.
        if (list.size() > 0) {
            topicBar_layout.setVisibility(View.VISIBLE);
            topicBarRecycleView.setVisibility(View.VISIBLE);
            homeTopicBarAdapter.setNewData(list);
        } else {
            // Hiding the container alone hides the grid inside it.
            topicBar_layout.setVisibility(View.GONE);
        }

    }

    /**
     * Hides the topic bar section when the presenter reports no items.
     */
    @Override
    public void loadTopicBarEmpty() {
        // The null check covers a call that arrives when the view is not bound.
        if (topicBar_layout != null) {
            topicBar_layout.setVisibility(View.GONE);
        }
    }


    /**
     * Banner tap launcher. It uses the bare cached token with no id suffix, no verifyJwt, and only
     * the url extra; both startApp arguments are the substituted URL.
     */
    @Override
    public void onBannerItemClick(BGABanner banner, ImageView itemView, @Nullable TopImgEntry model, int position) {
        // Mutable holder for callbacks; an empty or null URL skips the whole launch.
        final String[] url = {model.getLiteAppTopimgUrl()};

        //跳转
        if (!TextUtils.isEmpty(url[0])) {
            // Bare cached token, or "0" when none is stored.
            String token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");
            //先判断是否过期,如果已经过期,直接去获取Token
            if (SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0) > System.currentTimeMillis()) {
                // The log line joins the banner id and token with "|||" instead of "###".
                mobileLog(model.getLiteAppTopimgId() + "|||" + token);

                try {
                    // The token is encoded before substitution; a token without reserved
                    // characters is unchanged.
                    token = URLEncoder.encode(token, "utf-8");
                    //这个地方进行URLEncoder.encode的转码
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();

                }
                //获取4A
                if (url[0].contains("%4A_token%")) {
                    // Holder for the SDK token written in the callback.
                    final String[] pctoken = {""};
                    //没过期
                    String finalToken = token;
                    // Called directly, without the JWT pre-check used on the topic bar path.
                    EpassWorkSDK.Builder().getAmToken(context, "127.0.0.1", new RequestListener() {
                        @Override
                        public void onSuccess(Object result) {
                            pctoken[0] = result.toString();
                            try {
                                pctoken[0] = URLEncoder.encode(pctoken[0], "utf-8");
                                //这个地方进行URLEncoder.encode的转码
                            } catch (UnsupportedEncodingException e) {

                                e.printStackTrace();
                                pctoken[0] = pctoken[0];
                            }

                            // Every %4A_token% occurrence receives the encoded SDK token.
                            url[0] = url[0].replace("%4A_token%", pctoken[0]);
                            if (url[0].contains("%ip%")) {
                                url[0] = url[0].replace("%ip%", "127.0.0.1");
                            }


                            if (url[0].contains("%access_token%")) {
                                // Filled with the encoded cached token captured before the SDK
                                // call.
                                url[0] = url[0].replace("%access_token%", finalToken);
                            }
                            UserEntry cacheUserInfo = GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME).getString("user_info"), UserEntry.class);
                            if (url[0].contains("%identity_secret%")) {
                                url[0] = url[0].replace("%identity_secret%", EncryptUtils.encryptMD5ToString(cacheUserInfo.getMId()));
                            }
                            //获取成功
                            if (url[0].contains("http://") || url[0].contains("https://")) {
                                // Only the url extra is sent; back script, back flag and maximize
                                // code are not set for banners.
                                ARouter.getInstance()
                                        .build("/work/WorkWebViewActivity")
                                        .withString("url", url[0])
                                        .navigation();
                            } else {
                                // Fallback and target are the same string, so a failed app launch
                                // opens that same URL in the web view.
                                startApp(url[0], url[0]);
                            }


                        }

                        @Override
                        public void onCodeError(String errorType, String errorMessage) {
                            //定义access_token为空
                            pctoken[0] = "";
                            ToastUtil.showToast("获取4A的 token 超时!");
                        }
                    });
                } else {
                    // Valid token, no SDK placeholder: synchronous substitution.
                    if (url[0].contains("%access_token%")) {
                        url[0] = url[0].replace("%access_token%", token);
                    }
                    UserEntry cacheUserInfo = GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME).getString("user_info"), UserEntry.class);
                    if (url[0].contains("%identity_secret%")) {
                        url[0] = url[0].replace("%identity_secret%", EncryptUtils.encryptMD5ToString(cacheUserInfo.getMId()));
                    }
                    //获取成功
                    if (url[0].contains("http://") || url[0].contains("https://")) {
                        // Same url-only web route.
                        ARouter.getInstance()
                                .build("/work/WorkWebViewActivity")
                                .withString("url", url[0])
                                .navigation();
                    } else {
                        // Same target and fallback for startApp.
                        startApp(url[0], url[0]);
                    }


                }

            } else {
                //已经过期
                RetrofitManager.getInstance().createReq(Api.class)
                        .getTokenRetrofit(token)
                        .enqueue(new Callback<RefreshEntry>() {
                            @Override
                            public void onResponse(Call<RefreshEntry> call, Response<RefreshEntry> response) {
                                // A null body stops the launch before anything is stored.
                                if (response.body() == null) {
                                    showtoast("token获取失败");
                                    return;
                                }
                                // Logs the banner id with the refreshed token.
                                mobileLog(model.getLiteAppTopimgId() + "|||" + response.body().getAccess_token());
                                SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, response.body().getAccess_token());
                                // The refreshed expiry now also gates the grid and shortcut
                                // launchers.
                                SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", response.body().getExpires_in());
                                String newToken = "";
                                try {
                                    // Encodes the bare refreshed token, without an id suffix,
                                    // matching the valid-token branch.
                                    newToken = URLEncoder.encode(response.body().getAccess_token(), "utf-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                    newToken = response.body().getAccess_token();
                                }
                                //获取4A的token跟自己的token
                                if (url[0].contains("%4A_token%")) {
                                    final String[] pctoken = {""};
                                    String finalNewToken = newToken;
                                    // getAmToken after a refresh; failure only shows a toast.
                                    EpassWorkSDK.Builder().getAmToken(context, "127.0.0.1", new RequestListener() {
                                        @Override
                                        public void onSuccess(Object result) {
                                            pctoken[0] = result.toString();
                                            try {
                                                pctoken[0] = URLEncoder.encode(pctoken[0], "utf-8");
                                                //这个地方进行URLEncoder.encode的转码
                                            } catch (UnsupportedEncodingException e) {

                                                e.printStackTrace();
                                                pctoken[0] = pctoken[0];
                                            }

                                            url[0] = url[0].replace("%4A_token%", pctoken[0]);
                                            if (url[0].contains("%ip%")) {
                                                url[0] = url[0].replace("%ip%", "127.0.0.1");
                                            }


                                            if (url[0].contains("%access_token%")) {
                                                // Substitutes the encoded refreshed token.
                                                url[0] = url[0].replace("%access_token%", finalNewToken);
                                            }
                                            UserEntry cacheUserInfo = GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME).getString("user_info"), UserEntry.class);
                                            if (url[0].contains("%identity_secret%")) {
                                                url[0] = url[0].replace("%identity_secret%", EncryptUtils.encryptMD5ToString(cacheUserInfo.getMId()));
                                            }
                                            //获取成功
                                            if (url[0].contains("http://") || url[0].contains("https://")) {
                                                ARouter.getInstance()
                                                        .build("/work/WorkWebViewActivity")
                                                        .withString("url", url[0])
                                                        .navigation();
                                            } else {
                                                startApp(url[0], url[0]);
                                            }

                                        }

                                        @Override
                                        public void onCodeError(String errorType, String errorMessage) {
                                            //定义access_token为空
                                            pctoken[0] = "";
                                            ToastUtil.showToast("获取4A的 token 超时!");
                                        }
                                    });
                                } else {
                                    // The refreshed token fills %access_token%; the identity hash
                                    // comes from cached user info.
                                    if (url[0].contains("%access_token%")) {
                                        url[0] = url[0].replace("%access_token%", newToken);
                                    }
                                    //从缓存获取用户基本信息
                                    UserEntry cacheUserInfo = GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME).getString("user_info"), UserEntry.class);
                                    if (url[0].contains("%identity_secret%")) {
                                        url[0] = url[0].replace("%identity_secret%", EncryptUtils.encryptMD5ToString(cacheUserInfo.getMId()));
                                    }
                                    //获取成功
                                    if (url[0].contains("http://") || url[0].contains("https://")) {

                                        ARouter.getInstance()
                                                .build("/work/WorkWebViewActivity")
                                                .withString("url", url[0])
                                                .navigation();
                                    } else {
                                        // Target doubles as fallback.
                                        startApp(url[0], url[0]);

                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<RefreshEntry> call, Throwable t) {

                                showtoast("token获取失败");

                            }
                        });


            }
        }
    }

    /**
     * Shortcut for the tv_ren and iv_ren views. A fixed template with only %access_token% is
     * filled with the bare cached or refreshed token, without encoding or suffix, and opened in
     * the web view.
     */
    @OnClick({R.id.tv_ren, R.id.iv_ren})
    public void onRenClick() {
        // The literal contains no %4A_token%, so only the else branches below run for it.
        final String[] url = {"https://home.corp.example:28000/service_no_sendmsg/material/project_huidianren_material_list?service_no_id=I6i06ij3EXw99L2c&access_token=%access_token%"};
        if (url[0] != null) {
            // Bare cached token; with nothing stored it is "0".
            String Ttoken = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");
            // Same shared expiry gate; a valid expiry skips the refresh request.
            if (SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0) > System.currentTimeMillis()) {
                //替换4A网关的token
                if (url[0].contains("%4A_token%")) {
                    final String[] pctoken = {""};
                    // Kept in line with the other launchers; this template cannot reach it.
                    EpassWorkSDK.Builder().getAmToken(context, "127.0.0.1", new RequestListener() {
                        @Override
                        public void onSuccess(Object result) {
                            pctoken[0] = result.toString();

                            try {
                                pctoken[0] = URLEncoder.encode(pctoken[0], "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                                pctoken[0] = pctoken[0];
                            }
                            //替换4A网关的token
                            url[0] = url[0].replace("%4A_token%", pctoken[0]);
                            //替换ip
                            if (url[0].contains("%ip%")) {
                                url[0] = url[0].replace("%ip%", "127.0.0.1");
                            }
                            //替换access_token
                            if (url[0].contains("%access_token%")) {
                                // Uses the unencoded cached token, unlike the grid and banner
                                // launchers.
                                url[0] = url[0].replace("%access_token%", Ttoken);
                            }
                            UserEntry cacheUserInfo = GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME).getString("user_info"), UserEntry.class);
                            //替换identity_secret
                            if (url[0].contains("%identity_secret%")) {
                                url[0] = url[0].replace("%identity_secret%", EncryptUtils.encryptMD5ToString(cacheUserInfo.getMId()));
                            }
                            //获取成功
                            if (url[0].contains("http://") || url[0].contains("https://")) {
                                ARouter.getInstance()
                                        .build("/work/WorkWebViewActivity")
                                        .withString("url", url[0])
                                        .navigation();
                            } else {
                                startApp(url[0], url[0]);
                            }

                        }

                        // On this shortcut the error only resets the holder, so the user sees no
                        // message.
                        @Override
                        public void onCodeError(String errorType, String errorMessage) {
                            //定义access_token为空
                            pctoken[0] = "";
                        }
                    });

                } else {
                    // Example: cached token "abc" ends the URL with "access_token=abc".
                    if (url[0].contains("%access_token%")) {
                        url[0] = url[0].replace("%access_token%", Ttoken);
                    }
                    UserEntry cacheUserInfo = GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME).getString("user_info"), UserEntry.class);
                    if (url[0].contains("%identity_secret%")) {
                        url[0] = url[0].replace("%identity_secret%", EncryptUtils.encryptMD5ToString(cacheUserInfo.getMId()));
                    }
                    //获取成功
                    if (url[0].contains("http://") || url[0].contains("https://")) {
                        ARouter.getInstance()
                                .build("/work/WorkWebViewActivity")
                                .withString("url", url[0])
                                .navigation();
                    } else {
                        startApp(url[0], url[0]);
                    }
                }

            } else {
                // Refresh request with the bare cached token.
                RetrofitManager.getInstance().createReq(Api.class)
                        .getTokenRetrofit(Ttoken)
                        .enqueue(new Callback<RefreshEntry>() {
                            @Override
                            public void onResponse(Call<RefreshEntry> call, Response<RefreshEntry> response) {
                                // A missing body leaves the old token and expiry unchanged.
                                if (response.body() == null) {
                                    showtoast("token获取失败");
                                    return;
                                }
                                // Store the refreshed token and expiry for later launches.
                                SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, response.body().getAccess_token());
                                SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", response.body().getExpires_in());

                                //获取iStarSafe的token
                                if (url[0].contains("%4A_token%")) {
                                    final String[] pctoken = {""};
                                    // The refreshed token, captured unencoded for the callback.
                                    String token = response.body().getAccess_token();
                                    EpassWorkSDK.Builder().getAmToken(context, "127.0.0.1", new RequestListener() {
                                        @Override
                                        public void onSuccess(Object result) {
                                            pctoken[0] = result.toString();

                                            try {
                                                pctoken[0] = URLEncoder.encode(pctoken[0], "utf-8");
                                            } catch (UnsupportedEncodingException e) {
                                                e.printStackTrace();
                                                pctoken[0] = pctoken[0];
                                            }
                                            //替换4A网关的token
                                            url[0] = url[0].replace("%4A_token%", pctoken[0]);
                                            //替换ip
                                            if (url[0].contains("%ip%")) {
                                                url[0] = url[0].replace("%ip%", "127.0.0.1");
                                            }
                                            //替换access_token
                                            if (url[0].contains("%access_token%")) {
                                                // The unencoded refreshed token fills the
                                                // placeholder.
                                                url[0] = url[0].replace("%access_token%", token);
                                            }
                                            UserEntry cacheUserInfo = GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME).getString("user_info"), UserEntry.class);
                                            //替换identity_secret
                                            if (url[0].contains("%identity_secret%")) {
                                                url[0] = url[0].replace("%identity_secret%", EncryptUtils.encryptMD5ToString(cacheUserInfo.getMId()));
                                            }
                                            //获取成功
                                            if (url[0].contains("http://") || url[0].contains("https://")) {
                                                ARouter.getInstance()
                                                        .build("/work/WorkWebViewActivity")
                                                        .withString("url", url[0])
                                                        .navigation();
                                            } else {
                                                startApp(url[0], url[0]);
                                            }

                                        }

                                        @Override
                                        public void onCodeError(String errorType, String errorMessage) {
                                            //定义access_token为空
                                            pctoken[0] = "";
                                        }
                                    });
                                } else {
                                    // The refreshed token is used as is, without URL encoding.
                                    String newToken = response.body().getAccess_token();
                                    if (url[0].contains("%access_token%")) {
                                        url[0] = url[0].replace("%access_token%", newToken);
                                    }
                                    UserEntry cacheUserInfo = GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME).getString("user_info"), UserEntry.class);
                                    if (url[0].contains("%identity_secret%")) {
                                        url[0] = url[0].replace("%identity_secret%", EncryptUtils.encryptMD5ToString(cacheUserInfo.getMId()));
                                    }
                                    //获取成功
                                    if (url[0].contains("http://") || url[0].contains("https://")) {
                                        ARouter.getInstance()
                                                .build("/work/WorkWebViewActivity")
                                                .withString("url", url[0])
                                                .navigation();
                                    } else {
                                        startApp(url[0], url[0]);

                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<RefreshEntry> call, Throwable t) {
                                showtoast("token获取失败");
                            }
                        });

            }


        }
    }

    /**
     * Shortcut for tv_tang and iv_tang. The access token is the cached token plus a fixed
     * "###"-prefixed suffix literal, encoded when still valid, then substituted into a fixed
     * template and opened in the web view.
     */
    @OnClick({R.id.tv_tang, R.id.iv_tang})
    public void onTangClick() {
        // Only %access_token% appears in this literal, so the SDK branches are not taken.
        final String[] url = {"https://api-data.yunxuetang.cn/smartdot/ssologin?access_token=%access_token%"};
        if (url[0] != null) {
            // Cached token or "0".
            String Ttoken = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");
            // Expiry read once into l and compared below.
            long l = SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0);

            // Built before the expiry check, so both the valid and the refresh branch start from
            // the same suffixed text.
            String accessToken = Ttoken + "###YOUR_APP_ID";
            // Valid expiry: encode and substitute directly. Otherwise refresh first.
            if (l > System.currentTimeMillis()) {

                try {
                    // Encoding turns the "###" separator into "%23%23%23", so it survives inside
                    // the query value.
                    accessToken = URLEncoder.encode(accessToken, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                //替换4A网关的token
                if (url[0].contains("%4A_token%")) {
                    final String[] pctoken = {""};
                    // Captured copy of the encoded token, because accessToken was reassigned.
                    String finalToken = accessToken;
                    EpassWorkSDK.Builder().getAmToken(context, "127.0.0.1", new RequestListener() {
                        @Override
                        public void onSuccess(Object result) {
                            pctoken[0] = result.toString();

                            try {
                                pctoken[0] = URLEncoder.encode(pctoken[0], "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                                pctoken[0] = pctoken[0];
                            }
                            //替换4A网关的token
                            url[0] = url[0].replace("%4A_token%", pctoken[0]);
                            //替换ip
                            if (url[0].contains("%ip%")) {
                                url[0] = url[0].replace("%ip%", "127.0.0.1");
                            }
                            //替换access_token
                            if (url[0].contains("%access_token%")) {
                                // The encoded suffixed token fills the placeholder.
                                url[0] = url[0].replace("%access_token%", finalToken);
                            }
                            UserEntry cacheUserInfo = GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME).getString("user_info"), UserEntry.class);
                            //替换identity_secret
                            if (url[0].contains("%identity_secret%")) {
                                url[0] = url[0].replace("%identity_secret%", EncryptUtils.encryptMD5ToString(cacheUserInfo.getMId()));
                            }
                            //获取成功
                            if (url[0].contains("http://") || url[0].contains("https://")) {
                                ARouter.getInstance()
                                        .build("/work/WorkWebViewActivity")
                                        .withString("url", url[0])
                                        .navigation();
                            } else {
                                startApp(url[0], url[0]);
                            }

                        }

                        @Override
                        public void onCodeError(String errorType, String errorMessage) {
                            //定义access_token为空
                            pctoken[0] = "";
                        }
                    });
                } else {
                    if (url[0].contains("%access_token%")) {
                        // Example: token "abc" becomes "abc###" plus the suffix, encoded with each
                        // '#' as "%23".
                        url[0] = url[0].replace("%access_token%", accessToken);
                    }
                    UserEntry cacheUserInfo = GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME).getString("user_info"), UserEntry.class);
                    if (url[0].contains("%identity_secret%")) {
                        url[0] = url[0].replace("%identity_secret%", EncryptUtils.encryptMD5ToString(cacheUserInfo.getMId()));
                    }
                    //获取成功
                    if (url[0].contains("http://") || url[0].contains("https://")) {
                        ARouter.getInstance()
                                .build("/work/WorkWebViewActivity")
                                .withString("url", url[0])
                                .navigation();
                    } else {
                        startApp(url[0], url[0]);
                    }
                }

            } else {
                // The refresh request gets the unencoded suffixed text.
                RetrofitManager.getInstance().createReq(Api.class)
                        .getTokenRetrofit(accessToken)
                        .enqueue(new Callback<RefreshEntry>() {
                            @Override
                            public void onResponse(Call<RefreshEntry> call, Response<RefreshEntry> response) {
                                if (response.body() == null) {
                                    showtoast("token获取失败");
                                    return;
                                }
                                // Refreshed token and expiry replace the cached ones.
                                SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, response.body().getAccess_token());
                                SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", response.body().getExpires_in());
                                String newToken = "";
                                try {
                                    // The suffix is re-appended to the refreshed token before
                                    // encoding, so the URL keeps the same shape as the valid-token
                                    // branch.
                                    newToken = URLEncoder.encode(response.body().getAccess_token() + "###YOUR_APP_ID", "utf-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                    // If encoding throws, the refreshed token is used alone,
                                    // without the suffix.
                                    newToken = response.body().getAccess_token();
                                }

                                //获取iStarSafe的token
                                if (url[0].contains("%4A_token%")) {
                                    final String[] pctoken = {""};
                                    String finalNewToken = newToken;
                                    EpassWorkSDK.Builder().getAmToken(context, "127.0.0.1", new RequestListener() {
                                        @Override
                                        public void onSuccess(Object result) {
                                            pctoken[0] = result.toString();

                                            try {
                                                pctoken[0] = URLEncoder.encode(pctoken[0], "utf-8");
                                            } catch (UnsupportedEncodingException e) {
                                                e.printStackTrace();
                                                pctoken[0] = pctoken[0];
                                            }
                                            //替换4A网关的token
                                            url[0] = url[0].replace("%4A_token%", pctoken[0]);
                                            //替换ip
                                            if (url[0].contains("%ip%")) {
                                                url[0] = url[0].replace("%ip%", "127.0.0.1");
                                            }
                                            //替换access_token
                                            if (url[0].contains("%access_token%")) {
                                                // Fills the encoded, suffixed refreshed token.
                                                url[0] = url[0].replace("%access_token%", finalNewToken);
                                            }
                                            UserEntry cacheUserInfo = GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME).getString("user_info"), UserEntry.class);
                                            //替换identity_secret
                                            if (url[0].contains("%identity_secret%")) {
                                                url[0] = url[0].replace("%identity_secret%", EncryptUtils.encryptMD5ToString(cacheUserInfo.getMId()));
                                            }
                                            //获取成功
                                            if (url[0].contains("http://") || url[0].contains("https://")) {
                                                ARouter.getInstance()
                                                        .build("/work/WorkWebViewActivity")
                                                        .withString("url", url[0])
                                                        .navigation();
                                            } else {
                                                startApp(url[0], url[0]);
                                            }

                                        }

                                        @Override
                                        public void onCodeError(String errorType, String errorMessage) {
                                            //定义access_token为空
                                            pctoken[0] = "";
                                        }
                                    });

                                } else {
                                    if (url[0].contains("%access_token%")) {
                                        // Same value as in the SDK branch, substituted
                                        // synchronously.
                                        url[0] = url[0].replace("%access_token%", newToken);
                                    }
                                    UserEntry cacheUserInfo = GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME).getString("user_info"), UserEntry.class);
                                    if (url[0].contains("%identity_secret%")) {
                                        url[0] = url[0].replace("%identity_secret%", EncryptUtils.encryptMD5ToString(cacheUserInfo.getMId()));
                                    }
                                    //获取成功
                                    if (url[0].contains("http://") || url[0].contains("https://")) {
                                        ARouter.getInstance()
                                                .build("/work/WorkWebViewActivity")
                                                .withString("url", url[0])
                                                .navigation();
                                    } else {
                                        startApp(url[0], url[0]);

                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<RefreshEntry> call, Throwable t) {

                                showtoast("token获取失败");

                            }
                        });

            }


        }
    }

    /**
     * Shortcut for iv_yun and tv_yun. It works like onRenClick with a different fixed template;
     * the valid-token web routes also pass maxCode "1".
     */
    @OnClick({R.id.iv_yun, R.id.tv_yun})
    public void onYunClick() {
        // Only %access_token% appears, so the non-SDK branches run.
        final String[] url = {"https://home.corp.example:28000/documentcloud/cloudfile/auth?access_token=%access_token%"};
        if (url[0] != null) {
            // Bare cached token, not encoded on this shortcut.
            String Ttoken = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");
            if (SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0) > System.currentTimeMillis()) {
                //替换4A网关的token
                if (url[0].contains("%4A_token%")) {
                    final String[] pctoken = {""};
                    EpassWorkSDK.Builder().getAmToken(context, "127.0.0.1", new RequestListener() {
                        @Override
                        public void onSuccess(Object result) {
                            pctoken[0] = result.toString();

                            try {
                                pctoken[0] = URLEncoder.encode(pctoken[0], "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                                pctoken[0] = pctoken[0];
                            }
                            //替换4A网关的token
                            url[0] = url[0].replace("%4A_token%", pctoken[0]);
                            //替换ip
                            if (url[0].contains("%ip%")) {
                                url[0] = url[0].replace("%ip%", "127.0.0.1");
                            }
                            //替换access_token
                            if (url[0].contains("%access_token%")) {
                                url[0] = url[0].replace("%access_token%", Ttoken);
                            }
                            UserEntry cacheUserInfo = GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME).getString("user_info"), UserEntry.class);
                            //替换identity_secret
                            if (url[0].contains("%identity_secret%")) {
                                url[0] = url[0].replace("%identity_secret%", EncryptUtils.encryptMD5ToString(cacheUserInfo.getMId()));
                            }
                            //获取成功
                            if (url[0].contains("http://") || url[0].contains("https://")) {
                                // maxCode "1" is sent on the valid-token routes.
                                ARouter.getInstance()
                                        .build("/work/WorkWebViewActivity")
                                        .withString("url", url[0])
                                        .withString("maxCode", "1")
                                        .navigation();
                            } else {
                                startApp(url[0], url[0]);
                            }

                        }

                        @Override
                        public void onCodeError(String errorType, String errorMessage) {
                            //定义access_token为空
                            pctoken[0] = "";
                        }
                    });

                } else {
                    if (url[0].contains("%access_token%")) {
                        url[0] = url[0].replace("%access_token%", Ttoken);
                    }
                    UserEntry cacheUserInfo = GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME).getString("user_info"), UserEntry.class);
                    if (url[0].contains("%identity_secret%")) {
                        url[0] = url[0].replace("%identity_secret%", EncryptUtils.encryptMD5ToString(cacheUserInfo.getMId()));
                    }
                    //获取成功
                    if (url[0].contains("http://") || url[0].contains("https://")) {
                        // Valid-token, non-SDK route with maxCode "1".
                        ARouter.getInstance()
                                .build("/work/WorkWebViewActivity")
                                .withString("url", url[0])
                                .withString("maxCode", "1")
                                .navigation();
                    } else {
                        startApp(url[0], url[0]);
                    }
                }

            } else {
                // Refresh with the bare cached token when the expiry has passed.
                RetrofitManager.getInstance().createReq(Api.class)
                        .getTokenRetrofit(Ttoken)
                        .enqueue(new Callback<RefreshEntry>() {
                            @Override
                            public void onResponse(Call<RefreshEntry> call, Response<RefreshEntry> response) {
                                if (response.body() == null) {
                                    showtoast("token获取失败");
                                    return;
                                }
                                SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, response.body().getAccess_token());
                                SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", response.body().getExpires_in());

                                //获取iStarSafe的token
                                if (url[0].contains("%4A_token%")) {
                                    final String[] pctoken = {""};
                                    String token = response.body().getAccess_token();
                                    EpassWorkSDK.Builder().getAmToken(context, "127.0.0.1", new RequestListener() {
                                        @Override
                                        public void onSuccess(Object result) {
                                            pctoken[0] = result.toString();

                                            try {
                                                pctoken[0] = URLEncoder.encode(pctoken[0], "utf-8");
                                            } catch (UnsupportedEncodingException e) {
                                                e.printStackTrace();
                                                pctoken[0] = pctoken[0];
                                            }
                                            //替换4A网关的token
                                            url[0] = url[0].replace("%4A_token%", pctoken[0]);
                                            //替换ip
                                            if (url[0].contains("%ip%")) {
                                                url[0] = url[0].replace("%ip%", "127.0.0.1");
                                            }
                                            //替换access_token
                                            if (url[0].contains("%access_token%")) {
                                                url[0] = url[0].replace("%access_token%", token);
                                            }
                                            UserEntry cacheUserInfo = GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME).getString("user_info"), UserEntry.class);
                                            //替换identity_secret
                                            if (url[0].contains("%identity_secret%")) {
                                                url[0] = url[0].replace("%identity_secret%", EncryptUtils.encryptMD5ToString(cacheUserInfo.getMId()));
                                            }
                                            //获取成功
                                            if (url[0].contains("http://") || url[0].contains("https://")) {
                                                // After a refresh the web route passes only the url
                                                // extra, without maxCode.
                                                ARouter.getInstance()
                                                        .build("/work/WorkWebViewActivity")
                                                        .withString("url", url[0])
                                                        .navigation();
                                            } else {
                                                startApp(url[0], url[0]);
                                            }

                                        }

                                        @Override
                                        public void onCodeError(String errorType, String errorMessage) {
                                            //定义access_token为空
                                            pctoken[0] = "";
                                        }
                                    });
                                } else {
                                    String newToken = response.body().getAccess_token();
                                    if (url[0].contains("%access_token%")) {
                                        // The raw refreshed token fills the placeholder; its route
                                        // below also omits maxCode.
                                        url[0] = url[0].replace("%access_token%", newToken);
                                    }
                                    UserEntry cacheUserInfo = GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME).getString("user_info"), UserEntry.class);
                                    if (url[0].contains("%identity_secret%")) {
                                        url[0] = url[0].replace("%identity_secret%", EncryptUtils.encryptMD5ToString(cacheUserInfo.getMId()));
                                    }
                                    //获取成功
                                    if (url[0].contains("http://") || url[0].contains("https://")) {
                                        ARouter.getInstance()
                                                .build("/work/WorkWebViewActivity")
                                                .withString("url", url[0])
                                                .navigation();
                                    } else {
                                        startApp(url[0], url[0]);

                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<RefreshEntry> call, Throwable t) {
                                showtoast("token获取失败");
                            }
                        });

            }


        }
    }

    /**
     * Opens a private chat with a fixed target id and display name; no token is involved.
     */
    @OnClick({R.id.tv_it, R.id.iv_it})
    public void onItClick() {
        // Same chat route as the "openChat" topic bar items, but with a fixed nick name.
        ARouter.getInstance().build("/chat/ChatActivity")
                .withString("target_id", "itdesk@corp")
                .withString("target_type", Constans.CHAT_PRIVATE)
                .withString("nick_name", "王小明")
                .navigation();
    }

    /**
     * Fire-and-forget report of a token string to HomeApi.mobileLog. Callers pass "id###token" or
     * "id|||token", and both callbacks ignore the outcome.
     */
    private void mobileLog(String token) {
        // Enqueued asynchronously, so the launch that triggered it never waits for the result.
        RetrofitManager.getInstance().createReq(HomeApi.class).mobileLog(token).enqueue(new Callback<HomeEntry>() {
            @Override
            public void onResponse(Call<HomeEntry> call, Response<HomeEntry> response) {

            }

            @Override
            public void onFailure(Call<HomeEntry> call, Throwable t) {

            }
        });
    }


}
