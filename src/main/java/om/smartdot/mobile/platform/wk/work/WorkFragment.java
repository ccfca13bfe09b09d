/*
 * Shows the work tab: a four-column grid of lite apps with pull-to-refresh and a banner, loaded
 * through WorkPresenter, and opens an app when its tile is tapped. A tap goes one of two ways. If
 * the URL carries an appCode query key, the tile goes to WorkbenchClickTools. Otherwise
 * placeholders in the URL are filled with a cached or freshly fetched access token, an optional
 * token from the work SDK and a hash of the user's id, and the result opens in the web view route
 * or through startApp. The cached token and its expiry live in the Constans.SP_NAME preference
 * file and are rewritten on each successful refresh. If the work SDK cannot verify the session,
 * popexit offers exitApp, which tears down sessions, caches and activities and returns to login.
 */
package om.smartdot.mobile.platform.wk.work;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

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
import com.orhanobut.logger.Logger;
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
import om.smartdot.mobile.platform.wk.home.HomeApi;
import om.smartdot.mobile.platform.wk.home.entry.HomeEntry;
import om.smartdot.mobile.platform.wk.login.UserEntry;
import om.smartdot.mobile.platform.wk.model.ResponseCode;
import om.smartdot.mobile.platform.wk.my.MineApi;
import om.smartdot.mobile.platform.wk.office.Loading;
import om.smartdot.mobile.platform.wk.office.UserInfoManager;
import om.smartdot.mobile.platform.wk.office.jump.WorkbenchClickTools;
import om.smartdot.mobile.platform.wk.office.statusbar.DrawUtil;
import om.smartdot.mobile.platform.wk.office.utils.ParseUrlUtil;
import om.smartdot.mobile.platform.wk.office.utils.ToastUtil;
import om.smartdot.mobile.platform.wk.work.adapter.WorkAdapter;
import om.smartdot.mobile.platform.wk.work.adapter.WorkBannerAdapter;
import om.smartdot.mobile.platform.wk.work.entry.LiteAppInfoEntry;
import om.smartdot.mobile.platform.wk.work.entry.TopImgEntrysItem;
import om.smartdot.mobile.platform.wk.work.entry.WorkSectionMultipleItem;

import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment acts as its presenter's view, the banner's click delegate and the refresh layout's
 * listener, so loaded data and user input arrive through the overridden methods below.
 */
public class WorkFragment extends BaseFragment<WorkPresenter> implements WorkView, BGABanner.Delegate<ImageView, TopImgEntrysItem>, OnRefreshListener {
    @BindView(R.id.rv_work_l)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mSmartRefreshLayout;
    @BindView(R.id.banner_guide_content)
    BGABanner mBgaBanner;
    @BindView(R.id.ll_status_bar_location)
    LinearLayout ll_status_bar_location;
    private WorkBannerAdapter workBannerAdapter;
    WorkAdapter mWorkAdapter;
    /**
     * True between initView and onDestroyView; setUserVisibleHint does nothing beyond the
     * superclass call outside that window, when the bound views may not exist.
     */
    private boolean isInit;
    /**
     * Starts true and turns false once a badge call throws, so exitApp stops trying to reset the
     * badge for the rest of this fragment's life.
     */
    boolean mIsSupportedBade = true;

    @Override
    protected int getLayoutId() {
        return R.layout.frg_work_l;
    }

    @Override
    protected WorkPresenter createPresenter() {
        // Passing this fragment lets the presenter report results back through the WorkView
        // methods loadDataSucess, loadBannerDataSucess and loadError.
        return new WorkPresenter(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("88888888", "onCreate:WorkFragment");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i("88888888", "onCreate:WorkFragmentonStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("88888888", "onCreate:WorkFragmentonResume");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility hints can arrive before the view is built; until initView sets isInit they
        // only reach the superclass.
        if (!isInit) {
            return;
        }
        getUserVisibleHint();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.i("88888888", "onCreate:WorkFragmentonAttach");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that later visibility hints are ignored until the view is rebuilt and
        // initView runs again.
        isInit = false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i("88888888", "onCreate:WorkFragmentonActivityCreated");

    }

    /**
     * Wires up the freshly inflated view: status bar spacer, grid, refresh header, banner and the
     * tile click handler. It also marks the view as ready through isInit.
     */
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        setStatusBarLocation();
        isInit = true;
        // Four tiles per row, scrolling vertically.
        mRecyclerView.setLayoutManager(new GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false));
        // Starts with no data; initData installs a loading placeholder and loadDataSucess supplies
        // the items.
        mWorkAdapter = new WorkAdapter(R.layout.item_work_group_l, null);
        mSmartRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        // Pull-to-refresh calls onRefresh on this fragment, which asks the presenter for data
        // again.
        mSmartRefreshLayout.setOnRefreshListener(this);

        mRecyclerView.setAdapter(mWorkAdapter);
        workBannerAdapter = new WorkBannerAdapter(context);
        mBgaBanner.setAdapter(workBannerAdapter);
        // Banner taps come back to onBannerItemClick.
        mBgaBanner.setDelegate(this);

        mWorkAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's current data, so the cast expects every entry
                // to be a WorkSectionMultipleItem; entries whose t is null fall through both
                // branches and do nothing on tap.
                WorkSectionMultipleItem workSectionMultipleItem = (WorkSectionMultipleItem) adapter.getData().get(position);
                // 办公微应用（地址带 appCode）经网关打开
                if (workSectionMultipleItem.t != null && ParseUrlUtil.parseUrl(workSectionMultipleItem.t.getLiteAppUrl()).containsKey("appCode")) {
                    // Gateway apps are handed off with a new Loading bound to the host activity;
                    // the rest of this handler deals with every other URL.
                    WorkbenchClickTools.onWorkItemClickListener(context, Loading.init(getActivity()), workSectionMultipleItem);
                } else if (workSectionMultipleItem.t != null) {
                    // Held in a one-element array so the anonymous callbacks below can rewrite the
                    // URL as each placeholder is filled.
                    final String[] url = {workSectionMultipleItem.t.getLiteAppUrl()};
                    if (url[0] != null) {
                        // Token passed on to the app: the cached access token, three # signs, then
                        // the app id. With no cached token the default "0" is used; for example,
                        // token abc and id 12 give abc###12.
                        String token0 = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0") + "###" + ((LiteAppInfoEntry) workSectionMultipleItem.t).getLiteAppId();
                        // Expiry saved by the last successful refresh; the default 0 means none
                        // was saved, which forces the refresh branch.
                        long smartlastTime = SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0);
//                            先判断时候超过时间 没超过直接调用免登陆 超过刷新token呼叫免登陆
                        Logger.d("0" + ">>>smartlastTime:" + smartlastTime + ">>>url[0]:" + url[0] + ">>>time:" + System.currentTimeMillis());

                        // Compared directly with the current epoch milliseconds, so the stored
                        // value is treated as an absolute expiry instant, not as a duration.
                        if (smartlastTime > System.currentTimeMillis()) {
                            // Reports the click to the server with the app id first and the token
                            // second, the reverse of token0's order; the outcome is ignored.
                            mobileLog(((LiteAppInfoEntry) workSectionMultipleItem.t).getLiteAppId() + "###" + SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0"));

//                                没有超时 直接执行免登陆
                            try {
                                // URL-encoding turns each # into %23, so abc###12 becomes
                                // abc%23%23%2312 and the separators survive inside a query string;
                                // if encoding fails, the plain string is kept.
                                token0 = URLEncoder.encode(token0, "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            // Copied into a final local because the nested callbacks cannot
                            // capture the reassigned token0.
                            final String finalTtoken0 = token0;
                            // URLs that need the work SDK's token go through two chained SDK calls
                            // before any placeholder is filled; other URLs are completed at once
                            // in the else branch.
                            if (url[0].contains("%4A_token%")) {
                                String pctoken[] = {""};

                                // verifyJwt must succeed before getAmToken is requested; if
                                // verification fails, popexit asks whether to log out instead of
                                // opening the app.
                                EpassWorkSDK.Builder().verifyJwt(context, new RequestListener() {
                                    @Override
                                    public void onSuccess(Object result) {
                                        EpassWorkSDK.Builder().getAmToken(context, "127.0.0.1", new RequestListener() {
                                            @Override
                                            public void onSuccess(Object result) {
                                                Log.i("2222222222", "onSuccess");
                                                // The SDK result is turned into a string and
                                                // URL-encoded before substitution; if encoding
                                                // fails, the raw string is used.
                                                pctoken[0] = result.toString();
                                                try {
                                                    pctoken[0] = URLEncoder.encode(pctoken[0], "utf-8");
                                                } catch (UnsupportedEncodingException e) {
                                                    e.printStackTrace(); pctoken[0] = pctoken[0];
                                                }
                                                url[0] = url[0].replace("%4A_token%", pctoken[0]);

                                                // Only URLs that pass through the SDK path get their
                                                // %ip% placeholder filled; the non-SDK branch leaves
                                                // it as it is.
                                                if (url[0].contains("%ip%")) {
                                                    url[0] = url[0].replace("%ip%", "127.0.0.1");
                                                }
                                                if (url[0].contains("%access_token%")) {
                                                    url[0] = url[0].replace("%access_token%", finalTtoken0);
                                                }

                                                // The user record is parsed from the JSON cached
                                                // under user_info, and %identity_secret% becomes the
                                                // MD5 hex digest of its MId.
                                                UserEntry entry2 = GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME).getString("user_info"), UserEntry.class);
                                                if (url[0].contains("%identity_secret%")) {
                                                    url[0] = url[0].replace("%identity_secret%", EncryptUtils.encryptMD5ToString(entry2.getMId()));
                                                }
                                                Logger.d("1" + ">>>time:" + System.currentTimeMillis());

                                                // A URL that contains an http or https scheme
                                                // anywhere, not only at its start, opens in the
                                                // in-app web view with the app's back script, back
                                                // flag and maximise setting. Anything else goes to
                                                // startApp, with the download URL as fallback.
                                                if (url[0].contains("http://") || url[0].contains("https://")) {
                                                    ARouter.getInstance().build("/work/WorkWebViewActivity")
                                                            .withString("webJs", workSectionMultipleItem.t.getLiteAppSystemBackJs())
                                                            .withString("isBack", workSectionMultipleItem.t.getLiteAppSystemBack())
                                                            .withString("url", url[0])
                                                            .withString("maxCode", workSectionMultipleItem.t.getLiteAppMaximize())
                                                            .navigation();
                                                } else {
                                                    startApp(url[0], workSectionMultipleItem.t.getLiteAppDownload());
                                                }
                                            }

                                            @Override
                                            public void onCodeError(String code, String error) {
                                                // On failure nothing is opened; the user only sees a
                                                // timeout toast.
                                                pctoken[0] = "";
                                                ToastUtil.showToast("获取4A的 token 超时!");
                                            }
                                        });
                                    }

                                    @Override
                                    public void onCodeError(String code, String error) {
                                        // A failed verification offers logout instead of opening
                                        // the app.
                                        popexit();
                                    }
                                });

                            } else {
                                // Without the SDK step only %access_token% and %identity_secret%
                                // are substituted; the finished URL is routed the same way as in
                                // the SDK callback.
                                if (url[0].contains("%access_token%")) {
                                    url[0] = url[0].replace("%access_token%", token0);
                                }
                                UserEntry entry2 = GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME).getString("user_info"), UserEntry.class);
                                if (url[0].contains("%identity_secret%")) {
                                    url[0] = url[0].replace("%identity_secret%", EncryptUtils.encryptMD5ToString(entry2.getMId()));
                                }
                                Logger.d("1" + ">>>time:" + System.currentTimeMillis());

                                if (url[0].contains("http://") || url[0].contains("https://")) {
                                    ARouter.getInstance().build("/work/WorkWebViewActivity")
                                            .withString("webJs", workSectionMultipleItem.t.getLiteAppSystemBackJs())
                                            .withString("isBack", workSectionMultipleItem.t.getLiteAppSystemBack())
                                            .withString("url", url[0])
                                            .withString("maxCode", workSectionMultipleItem.t.getLiteAppMaximize())
                                            .navigation();
                                } else {
                                    startApp(url[0], workSectionMultipleItem.t.getLiteAppDownload());
                                }
                            }
                        } else {
//                            刷新token
                            RetrofitManager.getInstance().createReq(Api.class).getTokenRetrofit(token0).enqueue(new Callback<RefreshEntry>() {

                                @Override
                                public void onResponse(Call<RefreshEntry> call, Response<RefreshEntry> response) {
                                    // A missing body, as with an error status, ends the click with
                                    // a toast and leaves the cached token and expiry unchanged.
                                    if (response.body() == null) {
                                        showtoast("token获取失败");
                                        return;
                                    }

                                    // Same click report as in the cached branch, now carrying the
                                    // refreshed token.
                                    mobileLog(((LiteAppInfoEntry) workSectionMultipleItem.t).getLiteAppId() + "###" + response.body().getAccess_token());

//                                                保存 Token  到缓存:
                                    SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, response.body().getAccess_token());
                                    // Storing the new token and expiry before anything opens lets
                                    // later clicks take the direct branch until that expiry
                                    // passes.
                                    SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", response.body().getExpires_in());
                                    String token = null;
                                    try {
                                        // Same format as token0 but built from the refreshed
                                        // token; for example, new token xyz and id 12 encode to
                                        // xyz%23%23%2312. If encoding fails, the raw string is
                                        // used.
                                        token = URLEncoder.encode(response.body().getAccess_token() + "###" + ((LiteAppInfoEntry) workSectionMultipleItem.t).getLiteAppId(), "utf-8");
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                        token = response.body().getAccess_token() + "###" + ((LiteAppInfoEntry) workSectionMultipleItem.t).getLiteAppId();
                                    }
                                    final String finalTtoken = token;
                                    // From here the flow repeats the cached-token branch: the SDK
                                    // path for %4A_token% URLs, direct substitution otherwise.
                                    if (url[0].contains("%4A_token%")) {
                                        String pctoken[] = {""};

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
                                                            e.printStackTrace(); pctoken[0] = pctoken[0];
                                                        }

                                                        url[0] = url[0].replace("%4A_token%", pctoken[0]);

                                                        if (url[0].contains("%ip%")) {
                                                            url[0] = url[0].replace("%ip%", "127.0.0.1");
                                                        }
                                                        if (url[0].contains("%access_token%")) {
                                                            url[0] = url[0].replace("%access_token%", finalTtoken);
                                                        }

                                                        UserEntry entry2 = GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME).getString("user_info"), UserEntry.class);
                                                        if (url[0].contains("%identity_secret%")) {
                                                            url[0] = url[0].replace("%identity_secret%", EncryptUtils.encryptMD5ToString(entry2.getMId()));
                                                        }
                                                        Logger.d("1" + ">>>time:" + System.currentTimeMillis());

                                                        if (url[0].contains("http://") || url[0].contains("https://")) {
                                                            ARouter.getInstance().build("/work/WorkWebViewActivity")
                                                                    .withString("webJs", workSectionMultipleItem.t.getLiteAppSystemBackJs())
                                                                    .withString("isBack", workSectionMultipleItem.t.getLiteAppSystemBack())
                                                                    .withString("url", url[0])
                                                                    .withString("maxCode", workSectionMultipleItem.t.getLiteAppMaximize())
                                                                    .navigation();
                                                        } else {
                                                            startApp(url[0], workSectionMultipleItem.t.getLiteAppDownload());
                                                        }
                                                    }

                                                    @Override
                                                    public void onCodeError(String code, String error) {
                                                        pctoken[0] = "";
                                                        ToastUtil.showToast("获取4A的 token 超时!");
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onCodeError(String code, String error) {
                                                popexit();
                                            }
                                        });

                                    } else {
                                        if (url[0].contains("%access_token%")) {
                                            url[0] = url[0].replace("%access_token%", token);
                                        }
                                        UserEntry entry2 = GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME).getString("user_info"), UserEntry.class);
                                        if (url[0].contains("%identity_secret%")) {
                                            url[0] = url[0].replace("%identity_secret%", EncryptUtils.encryptMD5ToString(entry2.getMId()));
                                        }
                                        Logger.d("1" + ">>>time:" + System.currentTimeMillis());

                                        if (url[0].contains("http://") || url[0].contains("https://")) {
                                            ARouter.getInstance().build("/work/WorkWebViewActivity")
                                                    .withString("webJs", workSectionMultipleItem.t.getLiteAppSystemBackJs())
                                                    .withString("isBack", workSectionMultipleItem.t.getLiteAppSystemBack())
                                                    .withString("url", url[0])
                                                    .withString("maxCode", workSectionMultipleItem.t.getLiteAppMaximize())
                                                    .navigation();
                                        } else {
                                            startApp(url[0], workSectionMultipleItem.t.getLiteAppDownload());
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Call<RefreshEntry> call, Throwable t) {
                                    // A network failure also ends the click with a toast; nothing
                                    // is cached or opened.
                                    showtoast("token获取失败");

                                }
                            });
                        }
                    }
                }
            }
        });


    }

    /**
     * Shows a centred confirmation popup: confirm runs exitApp and cancel does nothing. The
     * trailing true on each withClick closes the popup after the click.
     */
    private void popexit() {
        QuickPopupBuilder.with(context)
                .contentView(R.layout.pop_exit_app_l1)
                .config(new QuickPopupConfig()
                        .gravity(Gravity.CENTER)
                        .withClick(R.id.tv_confirm, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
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
     * Logs out of the self-service SDK, and if that reports an error, ends the first session
     * returned by getViewTokens instead. These SDK calls are asynchronous, and the local teardown
     * below runs without waiting for them.
     */
    private void exitApp() {
        EpassSelfSDK.Builder().logout(context, new CommonResultListener() {
            @Override
            public void success() {

            }

            @Override
            public void error(String errCode, String errMsg) {
                EpassSelfSDK.Builder().getViewTokens(context, new GetViewTokenListener() {
                    @Override
                    public void getSessions(List<ViewTokenResponse.SessionListBean> tokens) {
                        // Only the first session is logged out, and only when the list is
                        // non-empty and its first entry is non-null.
                        if (!tokens.isEmpty() && tokens.get(0) != null) {
                            EpassSelfSDK.Builder().logoutSession(context, tokens.get(0).tokenKey, new CommonResultListener() {

                                @Override
                                public void success() {

                                }

                                @Override
                                public void error(String errCode, String errMsg) {

                                }
                            });
                        }
                    }

                    @Override
                    public void error(String errCode, String errMsg) {
                        showtoast("发生错误" + errMsg);
                    }
                });
            }
        });

        // The token must be read before the preference file is cleared below; otherwise the
        // server-side inactivation would receive the default "0".
        final String token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");
        // These two flags are written through SPUtils.getInstance(), not through the
        // Constans.SP_NAME file that is cleared next.
        SPUtils.getInstance().put("isshoushi", 1);
        SPUtils.getInstance().put("iszhiwen", 1);
        // Server-side token inactivation is fire-and-forget; both outcomes are ignored.
        RetrofitManager.getInstance().createReq(MineApi.class).inactiveToken(token).enqueue(new Callback<ResponseCode>() {
            @Override
            public void onResponse(Call<ResponseCode> call, Response<ResponseCode> response) {
            }

            @Override
            public void onFailure(Call<ResponseCode> call, Throwable t) {
            }
        });
        // Wipes the cached token, smartlastTime and user_info, so the first tile click after
        // signing in again takes the refresh branch.
        SPUtils.getInstance(Constans.SP_NAME).clear();

        // Local teardown runs in this order: close activities, reset the badge, log out of the
        // chat client, clear cached user info, then route to the login screen.
        AppManager.getInstance().finishAllActivity();
        //华为角标
        if (RomUtils.isHuawei() && mIsSupportedBade) {
            // A count of zero clears the launcher badge; the call is skipped once an earlier
            // attempt has shown the launcher lacks support.
            showBadgeNum(0);
        }

        RongIMClient.getInstance().logout();
        UserInfoManager.getInstance().clearData();
        ARouter.getInstance().build("/login/loginactivity").navigation();
    }

    /**
     * Sends the count to the launcher's badge content provider, naming this app's package and its
     * splash activity as the badge owner.
     */
    private void showBadgeNum(int badgeNum) {
        //启动器不支持角标时记下，不再尝试
        try {
            Bundle bunlde = new Bundle();
            bunlde.putString("package", "om.smartdot.mobile.platform.wk");
            bunlde.putString("class", "om.smartdot.mobile.platform.wk.login.SplashActivity");
            bunlde.putInt("badgenumber", badgeNum);
            // Any exception from this call, including a missing provider, is taken as a sign that
            // badges are not supported.
            Utils.getApp().getContentResolver()
                    .call(Uri.parse("content://com.huawei.android.launcher.settings/badge/")
                            , "change_badge"
                            , null
                            , bunlde);
        } catch (Exception e) {
            mIsSupportedBade = false;
        }

    }

    /**
     * Needs mWorkAdapter to be already created by initView; it shows a loading placeholder and
     * then asks the presenter for data.
     */
    @Override
    protected void initData() {
        super.initData();
        //自定义空视图
        final View emptyView = LayoutInflater.from(mActivity).inflate(R.layout.empty_recent_message_x, null);
        final TextView mEmpty = emptyView.findViewById(R.id.tv_msg_l);
        mEmpty.setText("正在加载...");

        // The adapter shows this view only while it has no items, so it disappears once
        // loadDataSucess supplies data.
        mWorkAdapter.setEmptyView(emptyView);

        presenter.getData();
    }

    /**
     * Stores the content string under the key WorkFragment, the class's simple name.
     */
    public static WorkFragment newInstance(String content) {
        Bundle args = new Bundle();
        args.putString(WorkFragment.class.getSimpleName(), content);
        WorkFragment fragment = new WorkFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void loadDataSucess(List<WorkSectionMultipleItem> data) {
        Log.i("6666666666", "loadDataSucess: -------------------------------------" + data.size());
        mWorkAdapter.setNewData(data);
        mWorkAdapter.notifyDataSetChanged();
    }

    /**
     * Stretches the placeholder bar to the real status bar height and paints it in the title bar
     * colour, so the content starts below the system bar.
     */
    private void setStatusBarLocation() {
        ViewGroup.LayoutParams layoutParams = ll_status_bar_location.getLayoutParams();
        layoutParams.height = DrawUtil.getStatusBarHeight(getActivity());
        ll_status_bar_location.setLayoutParams(layoutParams);
        ll_status_bar_location.setBackgroundColor(getActivity().getResources().getColor(R.color.colorTitleBar_l));

    }

    @Override
    public void loadBannerDataSucess(List<TopImgEntrysItem> topImgEntrys) {
        ArrayList<String> imgs = new ArrayList<>();
        if (topImgEntrys.isEmpty()) {
            mBgaBanner.setVisibility(View.GONE);
        } else {
            mBgaBanner.setVisibility(View.GONE);

        }
        mBgaBanner.setData(topImgEntrys, imgs);


    }

    @Override
    public void loadError() {
        final View emptyView = LayoutInflater.from(mActivity).inflate(R.layout.empty_recent_message_x, null);
        final TextView mEmpty = emptyView.findViewById(R.id.tv_msg_l);
        mEmpty.setText("暂无数据...");
        mWorkAdapter.setEmptyView(emptyView);
    }

    @Override
    public void onBannerItemClick(BGABanner banner, ImageView itemView, @Nullable TopImgEntrysItem model, int position) {
        Log.i("8888888888", "onBannerItemClick: ");
        if (model.getLiteAppTopimgUrl().startsWith("http://") || model.getLiteAppTopimgUrl().startsWith("https://"))
            ARouter.getInstance().build("/work/WorkWebViewActivity").withString("url", model.getLiteAppTopimgUrl()).navigation();
    }

    /**
     * Fire-and-forget upload of a click record to the server; responses and failures are ignored.
     */
    private void mobileLog(String msg) {
        RetrofitManager.getInstance().createReq(HomeApi.class).mobileLog(msg).enqueue(new Callback<HomeEntry>() {
            @Override
            public void onResponse(Call<HomeEntry> call, Response<HomeEntry> response) {
            }

            @Override
            public void onFailure(Call<HomeEntry> call, Throwable t) {

            }
        });
    }

    /**
     * With useThemestatusBarColor false by default, setStatusBar picks the transparent status bar.
     */
    protected boolean useThemestatusBarColor = false;
    protected boolean useStatusBarColor = true;

    //重写该方法设置状态栏颜色。
    protected void setStatusBar() {
        // From Lollipop on, the colour is set directly on the window; on KitKat only the
        // translucent-status flag is available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 让内容延伸到状态栏下方，并保持布局稳定
            mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (useThemestatusBarColor) {
                mActivity.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            } else {//没有指定状态栏颜色，则状态栏透明显示。
                mActivity.getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = mActivity.getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }
    }

    /**
     * The first argument may hold either a URI or a package name; the second is the download
     * address used as the fallback.
     */
    public void startApp(String package_name, String url) {
        // Anything with a scheme separator is opened as a data URI with no action, leaving the
        // handler to the system; if none can start, the download URL opens in the web view.
        if (package_name.contains("://")) {
            Uri uri = null;
            try {
                uri = Uri.parse(package_name);
                Intent intent = new Intent();
                intent.setData(uri);
                startActivity(intent);
            } catch (Exception e) {
                Log.i("6666666666666", "startApp: 不存在");
                ARouter.getInstance().build("/work/WorkWebViewActivity").withString("url", url).navigation();
            }
        } else {
            try {
                // Otherwise the argument is treated as a package name whose entry screen sits at
                // package plus .MainActivity, so a.b starts a.b.MainActivity. A missing app
                // throws, and the download page opens instead.
                ComponentName componentName = new ComponentName(package_name, package_name + ".MainActivity");
                Intent intent = new Intent();
                intent.setComponent(componentName);
                startActivity(intent);
            } catch (Exception e) {
                Log.i("6666666666666", "startApp: 不存在");
                ARouter.getInstance().build("/work/WorkWebViewActivity").withString("url", url).navigation();
            }
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        presenter.getData();
        refreshLayout.finishRefresh();
    }
}
