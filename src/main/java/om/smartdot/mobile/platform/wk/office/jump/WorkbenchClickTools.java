/*
 * Routes taps on workbench banners and app tiles to the right screen or app. Both entry points
 * wrap their item in a WorkbenchClickBean and share one handler. That handler rewrites the URL for
 * Android, then opens it at once when its OAuthCitic parameter is "0", or else first runs
 * ImpWorkbench.checkToken. After a successful check, URL parameters choose between the attendance
 * map, a second login page, and a web view reached after user info loads. Web URLs open in an
 * in-app web view with placeholders filled in; other values launch an installed app, falling back
 * to its download page.
 */
package om.smartdot.mobile.platform.wk.office.jump;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.orhanobut.logger.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Objects;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.login.UserEntry;
import om.smartdot.mobile.platform.wk.office.Loading;
import om.smartdot.mobile.platform.wk.office.ToLoginPresenter;
import om.smartdot.mobile.platform.wk.office.UserInfoManager;
import om.smartdot.mobile.platform.wk.office.callback.ToLoginCallBack;
import om.smartdot.mobile.platform.wk.office.entry.UserLoginEntry;
import om.smartdot.mobile.platform.wk.office.httpclient.StatisticsRequest;
import om.smartdot.mobile.platform.wk.office.utils.ParseUrlUtil;
import om.smartdot.mobile.platform.wk.office.utils.Res;
import om.smartdot.mobile.platform.wk.office.utils.ToastUtil;
import om.smartdot.mobile.platform.wk.work.entry.TopImgEntrysItem;
import om.smartdot.mobile.platform.wk.work.entry.WorkSectionMultipleItem;

public class WorkbenchClickTools {
    private static final String TAG = WorkbenchClickTools.class.getSimpleName();
    private static final ImpWorkbench IMP_WORKBENCH = ImpWorkbench.getInstance();


    /**
     * <p>点击轮播图 使用轮播图的子项实体</p>
     */
    public static void onBannerItemClickListener(Context context, Loading loading, TopImgEntrysItem entrysBean) {
        if (entrysBean == null) return;
        onItemClickListener(context, loading, new WorkbenchClickBean(entrysBean));
    }

    /**
     * <p>点击item 使用应用的子项实体</p>
     */
    public static void onWorkItemClickListener(Context context, Loading loading, WorkSectionMultipleItem multipleItem) {
        // multipleItem itself must be non-null; only its wrapped entry is checked.
        if (multipleItem.t == null) return;
        onItemClickListener(context, loading, new WorkbenchClickBean(multipleItem.t));
    }

    /**
     * <p>点击item App 的点击事件统一处理</p>
     */
    @SuppressLint("CheckResult")
    private static void onItemClickListener(Context context, Loading loading, WorkbenchClickBean clickBean) {

        // An item without a URL does nothing.
        if (TextUtils.isEmpty(clickBean.appUrl)) return;
        // String.replace swaps every occurrence, so "x?client=ios" becomes "x?client=android".
        String url = clickBean.appUrl.replace("client=ios", "client=android");

        // This branch skips the token check, and a non-web URL is launched from the unrewritten
        // appUrl.
        if (IMP_WORKBENCH.hasCheckToken(url)) {
            if (url.contains("http://") || url.contains("https://")) {
                ARouter.getInstance().build("/office/OfficeWebViewActivity").withString("url", url).navigation();
            } else {
                openApp(context, clickBean.appUrl, clickBean.appDownUrl);
            }
        } else {
            IMP_WORKBENCH.checkToken(loading).subscribe(
                    getTokenBean -> {
                        // Clearing the flag makes later checkToken calls skip server validation
                        // and only refresh an expired token.
                        UserInfoManager.getInstance().setCheckToken(false);

                        // Read after checkToken finishes, so it holds any token the refresh just
                        // stored.
                        String token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0");

                        Map<String, String> token_url = ParseUrlUtil.parseUrl(url);
                        String appCode = token_url.get("appCode");
                        String islogin = token_url.get("islogin");
                        String page = token_url.get("page");
                        String subURL = token_url.get("url_key_sub_url");

                        // "native" is matched anywhere in the URL, and page must equal
                        // "attendance" exactly.
                        if (url.contains("native") && Objects.equals(page, "attendance")) {
                            toPunchTheClock(appCode, subURL);
                        } else {
                            // With islogin "1", isTwoLogin decides between opening the web view
                            // and going to the second login page.
                            if (!TextUtils.isEmpty(islogin) && islogin.equals("1")) {
                                if (UserInfoManager.getInstance().isTwoLogin()) {
                                    // The original appUrl is passed, so placeholder substitution
                                    // works on the unrewritten URL.
                                    startWebviewActivity(context, token, clickBean.appId, clickBean.appUrl, clickBean.appDownUrl);
                                } else {
                                    getUserInfo(appCode);
                                }
                            } else {
                                // The web view opens only after user info loads. On failure the
                                // message is shown and nothing opens.
                                ToLoginPresenter.getUserInfo(appCode, false, new ToLoginCallBack() {
                                    @Override
                                    public void onSuccess(UserLoginEntry.DataDTO dataDTO) {
                                        startWebviewActivity(context, token, clickBean.appId, clickBean.appUrl, clickBean.appDownUrl);
                                    }

                                    @Override
                                    public void onError(String s) {
                                        Logger.e(TAG, "onError=" + s);
                                        ToastUtil.showToast(s);
                                    }
                                });
                            }
                        }
                    },
                    throwable -> {
                        // Reached for network errors and for a server rejection that ImpWorkbench
                        // turned into an error.
                        Logger.e(TAG, "onFailure=验证token失败" + throwable.toString());
                        ToastUtil.showToast(Res.getString(R.string.request_error_check_token));
                    }
            );
        }
    }

    /**
     * <p>打卡</p>
     */
    private static void toPunchTheClock(String appCode, String subURL) {
        // The map screen opens only after user info loads for this appCode.
        ToLoginPresenter.getUserInfo(appCode, false, new ToLoginCallBack() {
            @Override
            public void onSuccess(UserLoginEntry.DataDTO dataDTO) {
                ARouter.getInstance().build("/office/map/GeoMapActivity").withString("appCode", appCode).withString("subURL", subURL).navigation();
            }

            @Override
            public void onError(String s) {
                ToastUtil.showToast(s);
            }
        });

    }

    /**
     * <p>跳转网页</p>
     */
    public static void startWebviewActivity(Context context, String token, String appId, String appUrl, String appDownUrl) {
        // For token "t1" and appId "42" this is "t1###42", which URL-encoding turns into
        // "t1%23%23%2342".
        String accessToken = token + "###" + appId;
        // Counted on every call, before the page opens.
        StatisticsRequest.statistics(appId);//记录应用点击数
        try {
            accessToken = URLEncoder.encode(accessToken, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = appUrl;
        // Every "%access_token%" occurrence is replaced with the encoded value.
        if (url.contains("%access_token%")) {
            url = url.replace("%access_token%", accessToken);
        }
        // When the URL has %identity_secret%, a "user_info" JSON entry must be cached, because its
        // mId is hashed below.
        UserEntry userEntry = GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME).getString("user_info"),
                UserEntry.class);
        if (url.contains("%identity_secret%")) {
            // The placeholder becomes the hex MD5 of the user's mId.
            url = url.replace("%identity_secret%", EncryptUtils.encryptMD5ToString(userEntry.getMId()));
        }
        // Checked by substring, so a scheme anywhere in the string counts as a web URL.
        if (url.contains("http://") || url.contains("https://")) {
            ARouter.getInstance().build("/office/OfficeWebViewActivity").withString("url", url).navigation();
        } else {
            openApp(context, url, appDownUrl);
        }
    }

    /**
     * 原生应用
     */
    private static void openApp(Context context, String appCode, String appDownUrl) {
        // A "://" marks a URI for another app. An implicit intent carrying only that data is
        // started, and if that throws, the download URL opens in WorkWebViewActivity.
        if (appCode.contains("://")) {
            //跳转第三方应用
            try {
                Uri uri = Uri.parse(appCode);
                Intent intent = new Intent();
                intent.setData(uri);
                context.startActivity(intent);
            } catch (Exception e) {
                Log.e(TAG, "startApp: 不存在:" + e.getLocalizedMessage());
                ARouter.getInstance().build("/work/WorkWebViewActivity").withString("url", appDownUrl).navigation();
            }
        } else {
            //跳转内部应用
            try {
                // Otherwise the value is a package name and its MainActivity is targeted, so
                // "com.x.app" launches "com.x.app.MainActivity". A failed launch opens the
                // download URL instead.
                ComponentName cn = new ComponentName(appCode, appCode + ".MainActivity");
                Intent intent = new Intent();
                intent.setComponent(cn);
                context.startActivity(intent);
            } catch (Exception e) {
                Log.e(TAG, "startApp: 不存在:" + e.getLocalizedMessage());
                ARouter.getInstance().build("/work/WorkWebViewActivity").withString("url", appDownUrl).navigation();
            }
        }
    }

    /**
     * 跳转登录页面（根据 appCode 获取 tuCname、tuAcct、tuNo 三个参数）
     */
    private static void getUserInfo(String appCode) {
        // User info supplies the name, account and number that prefill the second login screen,
        // along with appCode.
        IMP_WORKBENCH.getLogin2UserInfo(appCode, false, new ToLoginCallBack() {
            @Override
            public void onSuccess(UserLoginEntry.DataDTO dataDTO) {
                ARouter.getInstance().build("/login/LoginActivityTwo")
                        .withString("userName", dataDTO.getTuCname())
                        .withString("ldapUserName", dataDTO.getTuAcct())
                        .withString("ldapUser", dataDTO.getTuNo())
                        .withString("appCode", appCode)
                        .navigation();
            }

            @Override
            public void onError(String s) {
                Logger.e(TAG, "onError=获取用户信息失败" + s);
                ToastUtil.showToast(s);
            }
        });
    }
}
