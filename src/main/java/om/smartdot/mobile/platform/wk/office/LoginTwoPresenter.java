/*
 * Drives a two-step login for the LoginTwoView screen. toLogin first asks the server for a secret
 * key tied to the Android app code, saves it in shared preferences and then chains to toKeyLogin.
 * toKeyLogin encrypts the user id, user name and password with that key and posts them. The login
 * reply becomes either an EventBus message (close the login page, or open the web view) or an
 * error text on the view. Both requests go through the RetrofitManagerNew singleton, whose
 * callbacks run on the main thread, so the view is touched directly from them.
 */
package om.smartdot.mobile.platform.wk.office;

import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.orhanobut.logger.Logger;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import om.smartdot.mobile.platform.wk.base.BasePresenter;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.EventBusUtils;
import om.smartdot.mobile.platform.wk.office.entry.GetSecretKeyEntry;
import om.smartdot.mobile.platform.wk.office.entry.TwoLoginEntry;
import om.smartdot.mobile.platform.wk.office.utils.Base64Util;
import om.smartdot.mobile.platform.wk.office.utils.EventMsg;
import om.smartdot.mobile.platform.wk.office.utils.ThreeDES;
import om.smartdot.mobile.platform.wk.office.utils.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginTwoPresenter extends BasePresenter<LoginTwoView> {
    private static final String TAG = "LoginTwoPresenter";

    public LoginTwoPresenter(LoginTwoView loginView) {
        super(loginView);
    }


    /**
     * Step one of the login. On a status "0" reply the server key is saved under appCode in the
     * Constans.SP_NAME preferences and toKeyLogin is called with it. Otherwise the user only gets
     * a timeout toast. No loading indicator is shown during this step.
     */
    public void toLogin(String ldapUser, String ldapUserName, String password, String appCode, String clearCookingTag) {


        Log.d(TAG, "====" + ldapUser + "---" + ldapUserName);

        RequestBody requestBody = null;
        try {
            HashMap hashMap = new HashMap<String, Object>();
            // The app code is sent as Base64 of the code plus "_android", e.g. "oa" becomes Base64
            // of "oa_android"; toKeyLogin encodes it the same way.
            hashMap.put("appCode", Base64Util.encode(appCode + "_android"));
            requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtils.toJson(hashMap));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RetrofitManagerNew
                .getInstance()
                .createReq(CommonApi.class)
                .getSecretKey(requestBody)
                .enqueue(new Callback<GetSecretKeyEntry>() {
                    @Override
                    public void onResponse(Call<GetSecretKeyEntry> call, Response<GetSecretKeyEntry> response) {

                        // A null body or any status other than "0" is handled exactly like a
                        // transport failure below.
                        if (null != response && response.body() != null && response.body().getStatus().equals("0")) {
                            Logger.d(TAG, "==" + response.body().toString());
                            SPUtils.getInstance(Constans.SP_NAME)
                                    .put(appCode, response.body().getSecretKey());
                            //请求登录方法
                            toKeyLogin(ldapUser, ldapUserName, password,
                                    response.body().getSecretKey(), appCode, clearCookingTag);
                        } else {
                            Logger.d(TAG, "response=获取密钥失败");
                            ToastUtil.showToast("服务器响应超时，请稍后再试！");
                        }

                    }

                    @Override
                    public void onFailure(Call<GetSecretKeyEntry> call, Throwable t) {
                        Logger.d(TAG, "response=获取密钥失败" + t.toString());
                        ToastUtil.showToast("服务器响应超时，请稍后再试！");

                    }
                });
    }

    /**
     * 用户登录
     */
    private void toKeyLogin(String ldapUser, String ldapUserName, String password, String secretKey,
                            String appCode, String clearCookingTag) {
        // The indicator is shown here, and every reply path below hides it again.
        baseView.showLoading();
        HashMap hashMap = new HashMap<String, Object>();


        try {
            // Each credential is 3DES-encoded with the key from step one. If one encoding throws,
            // the fields after it are left out of the map and the request still goes out.
            hashMap.put("ldapUser", ThreeDES.encode(secretKey, ldapUser));
            hashMap.put("ldapUserName", ThreeDES.encode(secretKey, ldapUserName));
            hashMap.put("password", ThreeDES.encode(secretKey, password));
        } catch (Exception e) {
            e.printStackTrace();
        }
        hashMap.put("appCode", Base64Util.encode(appCode + "_android"));
        RequestBody requestBody = null;
        // Only the key set is logged, so the encrypted values do not reach the log.
        Logger.d("TwoLoginEntry-2==" + GsonUtils.toJson(hashMap.keySet()));
        Logger.d(TAG, "==" + GsonUtils.toJson(hashMap.keySet()));
        try {
            requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtils.toJson(hashMap));
        } catch (Exception e) {
            e.printStackTrace();
        }

        RetrofitManagerNew
                .getInstance()
                .createReq(CommonApi.class)
                .toLogin(requestBody)
                .enqueue(new Callback<TwoLoginEntry>() {
                    @Override
                    public void onResponse(Call<TwoLoginEntry> call,
                                           Response<TwoLoginEntry> response) {

                        Logger.d(TAG, "==" + response.body());
                        baseView.hideLoading();
                        if (null != response && response.body() != null) {
                            String errorCount = null;
                            String flag = null;
                            String remainLockTime = null;
                            int surPlusTimes = -1;

                            try {
                                errorCount=response.body().getErrorCount();
                                flag = response.body().getFlag();
                                remainLockTime = response.body().getRemainLockTime();
                            } catch (NumberFormatException e) {

                                e.printStackTrace();
                            }

                            // On success, if the page was opened with Constants.CLEARCOOKINGTAG
                            // (as ToLoginPresenter does), the login page is asked to close.
                            // Otherwise the second login is marked done in UserInfoManager and the
                            // web view is requested. Both outcomes are sent as EventBus messages,
                            // so their receivers decide what happens next.
                            if (response.body().getErrCode().equals("0")) {
                                baseView.hideLoading();
                                if (!TextUtils.isEmpty(clearCookingTag) && clearCookingTag.equals(Constants.CLEARCOOKINGTAG)) {
                                    EventMsg<String> eventMsg = new EventMsg<>();
                                    eventMsg.setData(Constants.EVENT_CLOSE_LOGIN_PAGER);
                                    EventBusUtils.post(eventMsg);
                                } else {
                                    UserInfoManager.getInstance().setTwoLogin(true);
                                    EventMsg<String> eventMsg = new EventMsg<>();
                                    eventMsg.setData(Constants.EVENT_TO_WEBVIEW);
                                    EventBusUtils.post(eventMsg);
                                }
                            } else if (response.body().getErrCode().equals("SVRERR_100098")) {
                                baseView.hideLoading();
                                EventMsg<String> eventMsg = new EventMsg<>();
                                eventMsg.setData(Constants.EVENT_CLOSE_LOGIN_PAGER);
                                EventBusUtils.post(eventMsg);
                            } else {
                                baseView.hideLoading();
                                // The flag picks the message: "0" reports remaining attempts and
                                // "2" reports the lock time. Any other flag, or an empty one,
                                // shows the server's errMsg.
                                if (!TextUtils.isEmpty(flag)) {
                                    if (flag.equals("0")) {
                                        int errorTimes = -1;
                                        try {
                                            // A null or non-numeric errorCount leaves errorTimes
                                            // at -1, which falls through to the server's errMsg.
                                            errorTimes = Integer.valueOf(errorCount);
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                        // Five wrong entries lock the account. For example,
                                        // errorCount "3" gives surPlusTimes 2 and the warning that
                                        // two more mistakes lock it, while "5" or more gives the
                                        // locked message.
                                        surPlusTimes = 5 - errorTimes;

                                        if (errorTimes < 0) {
                                            if (baseView != null) {
                                                baseView.showError(response.body().getErrMsg());
                                            }
                                        } else if (surPlusTimes > 0) {
                                            if (baseView != null) {
                                                baseView.showError("“账号或密码有误,请重新输入,当前再输错" + surPlusTimes + "次后将会被锁定”");
                                            }
                                        } else {
                                            if (baseView != null) {
                                                baseView.showError("“账号已被锁定");
                                            }
                                        }

                                    } else if (flag.equals("2")) {
                                        try {
                                            // remainLockTime is shown as minutes: "10" yields the
                                            // message to try again in 10 minutes. Zero, a negative
                                            // number or an unparsable value yields the plain
                                            // locked message.
                                            surPlusTimes = Integer.valueOf(remainLockTime);
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                        if (surPlusTimes > 0) {
                                            if (baseView != null) {
                                                baseView.showError("“账号已被锁定," + "请" + remainLockTime + "分钟后再试”");
                                            }
                                        } else {
                                            if (baseView != null) {
                                                baseView.showError("账号已被锁定");
                                            }
                                        }

                                    } else {
                                        if (baseView != null) {
                                            baseView.showError(response.body().getErrMsg());
                                        }
                                    }
                                } else {
                                    if (baseView != null) {
                                        baseView.showError(response.body().getErrMsg());
                                    }
                                }

                            }
                        } else {
                            // Retrofit leaves body() null for a non-2xx HTTP status, so server
                            // errors end up here with a generic message.
                            if (baseView != null) {
                                baseView.hideLoading();
                                baseView.showError("未知系统服务异常，请联系管理员");
                            }
                        }

                    }

                    @Override
                    public void onFailure(Call<TwoLoginEntry> call, Throwable t) {
                        // Transport failures such as no network or a timeout end here, and the
                        // view shows a network error.
                        baseView.showError("网络异常，请检查网络后重试或者联系管理员");
                        baseView.hideLoading();
                    }

                });

    }


}
