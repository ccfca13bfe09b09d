/*
 * Implements the workbench token rules on top of cached preferences and two Retrofit services.
 * hasCheckToken reads a URL parameter to decide whether the token step can be skipped. checkToken
 * reads the cached token and its expiry and refreshes the token through Api when it has expired.
 * It validates through CommonApi when UserInfoManager asks for validation, and otherwise builds a
 * success entry itself. Refreshed tokens are written back to the same preference keys checkToken
 * reads, so later calls see them.
 */
package om.smartdot.mobile.platform.wk.office.jump;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import om.smartdot.mobile.platform.wk.address.entry.RefreshEntry;
import om.smartdot.mobile.platform.wk.base.Api;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.RetrofitManager;
import om.smartdot.mobile.platform.wk.office.CommonApi;
import om.smartdot.mobile.platform.wk.office.Loading;
import om.smartdot.mobile.platform.wk.office.RetrofitManagerNew;
import om.smartdot.mobile.platform.wk.office.ToLoginPresenter;
import om.smartdot.mobile.platform.wk.office.UserInfoManager;
import om.smartdot.mobile.platform.wk.office.callback.ToLoginCallBack;
import om.smartdot.mobile.platform.wk.office.entry.GetTokenEntry;
import om.smartdot.mobile.platform.wk.office.utils.Base64Util;
import om.smartdot.mobile.platform.wk.office.utils.ParseUrlUtil;

public class ImpWorkbench implements IWorkbench {
    private static final String TAG = ImpWorkbench.class.getSimpleName();


    public ImpWorkbench() {

    }

    /**
     * The holder class loads on the first call, so the class loader creates the instance lazily
     * and only once.
     */
    public static ImpWorkbench getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final ImpWorkbench INSTANCE = new ImpWorkbench();
    }


    @Override
    public boolean hasCheckToken(String url) {
        Map<String, String> token_url = ParseUrlUtil.parseUrl(url);
        Logger.d("0token_url:==" + token_url.toString());
        String OAuthCitic = null;
        for (Map.Entry<String, String> entry : token_url.entrySet()) {
            if (entry.getKey().equals("OAuthCitic")) {
                OAuthCitic = entry.getValue();
            }
        }
        if (!TextUtils.isEmpty(OAuthCitic) && Objects.equals(OAuthCitic, "0")) {
            return true;
        } else {

            return false;
        }
    }

    @Override
    public Observable<RefreshEntry> getToken(String access_token, Loading loading) {
        // Loading shows when the caller subscribes and is dismissed in doFinally, which runs after
        // success, error or disposal alike. Results arrive on the main thread.
        return RetrofitManager.getInstance().createReq(Api.class).getToken(access_token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> loading.showLoading())
                .doFinally(loading::dismissLoading);
    }


    @Override
    @SuppressLint("CheckResult")
    public Observable<GetTokenEntry> checkToken(Loading loading) {

        // Observable.just evaluates its argument at call time, so both preferences are read on the
        // caller's thread before subscribeOn moves the rest to the IO thread. When nothing is
        // cached the string is "0|0".
        return Observable.just(
                SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0") + "|" +
                        SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime", 0)
        )
                .subscribeOn(Schedulers.io())
                .flatMap((Function<String, ObservableSource<GetTokenEntry>>) s -> {
                    // Splitting "abc|1700000000000" gives token "abc" and time 1700000000000. The
                    // pipe is escaped because split takes a regex.
                    String accessToken = s.split("\\|")[0];
                    String accessTime = s.split("\\|")[1];
                    long longTokenTime = TextUtils.isEmpty(accessTime) ? 0 : Long.parseLong(accessTime);
                    // The stored value is read as an absolute expiry in epoch milliseconds, so the
                    // default 0 always counts as expired.
                    boolean isToDate = longTokenTime > System.currentTimeMillis();

                    // isCheckToken 为 true 表示需要校验token
                    if (UserInfoManager.getInstance().isCheckToken()) {
                        if (isToDate) {// 没有过期,验证toke是否可用
                            Log.d(TAG, "校验token");
                            return checkToken(accessToken);
                        } else { // 刷新Token，并且校验Token
                            Log.d(TAG, "刷新token后校验Token");
                            // Refreshes with the old token, persists the new token and expiry,
                            // then validates the new token rather than the old one.
                            return RetrofitManager.getInstance().createReq(Api.class).getToken(accessToken)
                                    .flatMap((Function<RefreshEntry, ObservableSource<GetTokenEntry>>) refreshBean -> {
                                        String access_token = refreshBean.getAccess_token();
                                        SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, access_token);
                                        // expires_in is stored unchanged and later compared with
                                        // the current time, so it has to be an absolute
                                        // millisecond timestamp for the expiry test to hold.
                                        SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", refreshBean.getExpires_in());

                                        return checkToken(access_token);
                                    });
                        }
                    } else {        // isCheckToken 为 false 表示不再校验token
                        if (!isToDate) {// 过期了,刷新token，并且直接返回成功，不再校验
                            Log.d(TAG, "刷新token,并且直接返回成功，不再校验");
                            return RetrofitManager.getInstance().createReq(Api.class).getToken(accessToken)
                                    .flatMap((Function<RefreshEntry, ObservableSource<GetTokenEntry>>) refreshBean -> {
                                        String access_token = refreshBean.getAccess_token();
                                        SPUtils.getInstance(Constans.SP_NAME).put(Constans.Cache_Token, access_token);
                                        SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", refreshBean.getExpires_in());
                                        // The built entry has the same fields as a server success
                                        // (errCode "0", data true), so subscribers cannot tell it
                                        // from a real validation.
                                        GetTokenEntry tokenEntry = new GetTokenEntry();
                                        tokenEntry.setErrMsg("成功");
                                        tokenEntry.setErrCode("0");
                                        tokenEntry.setData(true);
                                        return Observable.just(tokenEntry);
                                    });
                        } else { // 没有过期,直接返回成功
                            Log.d(TAG, "校验过Token ，并且Token没有过期，直接返回成功");
                            // No network call is made on this path, and the result is emitted at
                            // once.
                            GetTokenEntry tokenEntry = new GetTokenEntry();
                            tokenEntry.setErrMsg("成功");
                            tokenEntry.setErrCode("0");
                            tokenEntry.setData(true);
                            return Observable.just(tokenEntry);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> loading.showLoading())
                .doFinally(loading::dismissLoading);
    }

    @Override
    @SuppressLint("CheckResult")
    public void getLogin2UserInfo(String appCode, boolean flag, ToLoginCallBack toLoginCallBack) {
        ToLoginPresenter.getUserInfo(appCode, flag, toLoginCallBack);
    }


    private Observable<GetTokenEntry> checkToken(String accessToken) {
        HashMap<String, String> map = new HashMap<>();
        // The token is Base64-encoded inside a JSON body such as {"access_token":"<encoded>"}.
        map.put("access_token",  Base64Util.encode(accessToken));
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                GsonUtils.toJson(map));

        return RetrofitManagerNew.getInstance().createReq(CommonApi.class).checkToken(body)
                .map(getTokenBean -> {
                    // Any errCode other than "0" becomes an error carrying the server message, so
                    // callers handle a rejection in their error callback instead of inspecting the
                    // entry.
                    if (!getTokenBean.getErrCode().equals("0")) {
                        throw new RuntimeException(getTokenBean.getErrMsg());
                    }
                    return getTokenBean;
                });
    }

}
