/*
 * Sends authentication requests to the server and turns the replies into stored state and caller
 * callbacks. Each request method reads the encryption flag: when it is set, the body is serialized
 * to JSON, encrypted with the stored key and posted through postEncrypted; otherwise the bean is
 * posted through postAuth. Network work runs on the io scheduler and the observer runs on the main
 * thread. Several observers call back into the handle methods, which write the JWT, ep session and
 * OTP key to SPUtils before notifying the caller.
 */
package auth;

import android.content.Context;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.garvotor.eaccount3.bean.CommonAuthBaseData;
import com.garvotor.eaccount3.bean.DoAuthBaseData;
import com.garvotor.eaccount3.bean.DoAuthResponse;
import com.garvotor.eaccount3.bean.JwtDecodeData;
import com.garvotor.eaccount3.callback.AuthCallBack;
import com.garvotor.eaccount3.callback.AuthCallBackByMessage;
import com.garvotor.eaccount3.callback.AuthCallByBindBack;
import com.garvotor.eaccount3.callback.SingalAuthCallBack;
import com.garvotor.eaccount3.callback.SingalAuthCallBackByMessage;
import com.garvotor.epassbase.api.EpassBaseSDK;
import com.garvotor.epassbase.bean.EncrypteData;
import com.garvotor.epassbase.log.LogUtil;
import com.garvotor.epassbase.otp.OtpUtils;
import com.garvotor.epassbase.sp.SPUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class AuthManager {
    /**
     * Eagerly created shared instance; the class has no instance fields, so every observer handed
     * this reference reaches the same stateless handlers.
     */
    public static final AuthManager instance = new AuthManager();

    public static AuthManager getInstance() {
        return instance;
    }

    /**
     * Starts the doauth request and returns as soon as it is subscribed; nothing is reported from
     * here, and the callback is handed to DoAuthEncryptObserver or DoAuthObserver.
     */
    public <T> void doAuth(Context context, T t, String showText, String authType, boolean needBindDevice, AuthCallBack callBack) {
        AuthApi authApi = EpassBaseSDK.Builder().getAPi(context, AuthApi.class);
        boolean encryt = SPUtils.isEncrytContent(context);
        String appID = (String) SPUtils.get(context, "bambooclound_app_id", "");
        Observable observable;
        DoAuthBaseData doAuthBaseData;

        // Both constructors carry the app ID, payload, auth type, display text and device ID; the
        // bind case uses the longer constructor with the extra constant "3".
        if (needBindDevice) {
            doAuthBaseData = new DoAuthBaseData(appID, t, authType, showText, "3", EpassBaseSDK.Builder().getDeviceID(context));
        } else {
            doAuthBaseData = new DoAuthBaseData(appID, t, authType, showText, EpassBaseSDK.Builder().getDeviceID(context));
        }
        new CommonAuthBaseData(t, authType);

        // The flag is read from SPUtils on every call, so changing the stored setting switches
        // later requests between the encrypted and plain paths. The encrypted path sends the same
        // bean as JSON, encrypted with the key stored under bambooclound_key_encrypt.
        if (encryt) {
            String json = JSON.toJSONString(doAuthBaseData);
            String key = (String) SPUtils.get(context, "bambooclound_key_encrypt", "");
            observable = authApi.postEncrypted("api/auth/doauth", new EncrypteData(EpassBaseSDK.Builder().encryt(json, key)));
            // subscribeOn puts the request on the io scheduler and observeOn delivers the observer
            // callbacks on the Android main thread.
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DoAuthEncryptObserver(this, context, context, authType, callBack));
        } else {
            observable = authApi.postAuth("api/auth/doauth", doAuthBaseData);
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DoAuthObserver(this, context, context, authType, callBack));
        }

    }

    /**
     * Same doauth request as doAuth; only the observer pair differs, so the result arrives through
     * AuthCallBackByMessage.
     */
    public <T> void doAuthByMessage(Context context, T t, String showText, String authType, boolean needBindDevice, AuthCallBackByMessage callBack) {
        AuthApi authApi = EpassBaseSDK.Builder().getAPi(context, AuthApi.class);
        boolean encryt = SPUtils.isEncrytContent(context);
        String appID = (String) SPUtils.get(context, "bambooclound_app_id", "");

        DoAuthBaseData doAuthBaseData;

        if (needBindDevice) {
            doAuthBaseData = new DoAuthBaseData(appID, t, authType, showText, "3", EpassBaseSDK.Builder().getDeviceID(context));
        } else {
            doAuthBaseData = new DoAuthBaseData(appID, t, authType, showText, EpassBaseSDK.Builder().getDeviceID(context));
        }
        new CommonAuthBaseData(t, authType);

        Observable observable;
        if (encryt) {
            String json = JSON.toJSONString(doAuthBaseData);
            String key = (String) SPUtils.get(context, "bambooclound_key_encrypt", "");
            observable = authApi.postEncrypted("api/auth/doauth", new EncrypteData(EpassBaseSDK.Builder().encryt(json, key)));
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DoAuthEncryptByMessageObserver(this, context, context, authType, callBack));
        } else {
            observable = authApi.postAuth("api/auth/doauth", doAuthBaseData);
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DoAuthByMessageObserver(this, context, context, authType, callBack));
        }

    }

    /**
     * Single-step request to api/auth/commonAuth whose body holds only the payload and auth type,
     * with no app ID, display text or device ID.
     */
    public <T> void commonAuth(Context context, T t, String authType, boolean needDiffyHellman, SingalAuthCallBack callBack) {
        AuthApi authApi = EpassBaseSDK.Builder().getAPi(context, AuthApi.class);
        boolean encryt = SPUtils.isEncrytContent(context);
        String appID = (String) SPUtils.get(context, "bambooclound_app_id", "");
        CommonAuthBaseData doAuthSingalBaseData = new CommonAuthBaseData(t, authType);
        Observable observable;
        if (encryt) {
            String json = JSON.toJSONString(doAuthSingalBaseData);
            String key = (String) SPUtils.get(context, "bambooclound_key_encrypt", "");
            observable = authApi.postEncrypted("api/auth/commonAuth", new EncrypteData(EpassBaseSDK.Builder().encryt(json, key)));
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonAuthEncryptObserver(this, context, context, callBack));
        } else {
            observable = authApi.postAuth("api/auth/commonAuth", doAuthSingalBaseData);
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonAuthObserver(this, context, context, callBack));
        }
    }

    /**
     * Same commonAuth request as commonAuth, but SignalAuthEncryptObserver or SignalAuthObserver
     * reports to the caller, passing the server's code and msg on success and its code and message
     * on error.
     */
    public <T> void commonAuthByMessage(Context context, T t, String authType, boolean needDiffyHellman, SingalAuthCallBackByMessage callBack) {
        AuthApi authApi = EpassBaseSDK.Builder().getAPi(context, AuthApi.class);
        boolean encryt = SPUtils.isEncrytContent(context);
        String appID = (String) SPUtils.get(context, "bambooclound_app_id", "");
        CommonAuthBaseData doAuthSingalBaseData = new CommonAuthBaseData(t, authType);
        Observable observable;
        if (encryt) {
            String json = JSON.toJSONString(doAuthSingalBaseData);
            String key = (String) SPUtils.get(context, "bambooclound_key_encrypt", "");
            observable = authApi.postEncrypted("api/auth/commonAuth", new EncrypteData(EpassBaseSDK.Builder().encryt(json, key)));
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SignalAuthEncryptObserver(this, context, context, callBack));
        } else {
            observable = authApi.postAuth("api/auth/commonAuth", doAuthSingalBaseData);
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SignalAuthObserver(this, context, context, callBack));
        }
    }

    /**
     * Same doauth request as doAuth; on the encrypted path BindAuthEncryptObserver also turns the
     * device-check error codes into needBindDevice calls.
     */
    public <T> void doAuthByBind(Context context, T t, String showText, String authType, boolean needBindDevice, AuthCallByBindBack callBack) {
        AuthApi authApi = EpassBaseSDK.Builder().getAPi(context, AuthApi.class);
        boolean encryt = SPUtils.isEncrytContent(context);
        String appID = (String) SPUtils.get(context, "bambooclound_app_id", "");
        Observable observable;
        DoAuthBaseData doAuthBaseData;

        if (needBindDevice) {
            doAuthBaseData = new DoAuthBaseData(appID, t, authType, showText, "3", EpassBaseSDK.Builder().getDeviceID(context));
        } else {
            doAuthBaseData = new DoAuthBaseData(appID, t, authType, showText, EpassBaseSDK.Builder().getDeviceID(context));
        }
        new CommonAuthBaseData(t, authType);

        if (encryt) {
            String json = JSON.toJSONString(doAuthBaseData);
            String key = (String) SPUtils.get(context, "bambooclound_key_encrypt", "");
            observable = authApi.postEncrypted("api/auth/doauth", new EncrypteData(EpassBaseSDK.Builder().encryt(json, key)));
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BindAuthEncryptObserver(this, context, context, authType, callBack));
        } else {
            observable = authApi.postAuth("api/auth/doauth", doAuthBaseData);
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DoAuthBindObserver(this, context, context, authType, callBack));
        }

    }

    /**
     * Applies a doauth reply; entity must be non-null because its toString is parsed as the
     * response JSON. A null callback skips everything, including the storage writes.
     */
    public final void handleDoAuthResult(Context context, String authType, Object entity, AuthCallBack callBack) {
        if (callBack != null) {
            DoAuthResponse authResponse = JSON.parseObject(entity.toString(), DoAuthResponse.class);

            // A non-empty JWT ends the flow: the token replaces the stored one and the ep session
            // is cleared so no half-finished session stays stored.
            if (!"".equals(authResponse.getJwt()) && (authResponse.getJwt() != null)) {//已获取jwt，则走完流程
                LogUtil.getInstance().d("存储JWT，清除SESSION");
                SPUtils.put(context, "bambooclound_jwt", authResponse.getJwt());
                SPUtils.put(context, "bambooclound_request_ep_session", "");
            } else if (authResponse.getNextAuthType() != null && !authResponse.getNextAuthType().equals("") && !authResponse.getNextAuthType().equals("none")) {//未完成授权，保存session
                LogUtil.getInstance().d("存储Session");
                if (!authType.equals("qr")) {
                    SPUtils.put(context, "bambooclound_request_ep_session", authResponse.getEpsessionId());
                }
            }
            LogUtil.getInstance().w("存储OTPKey!");
            // Runs after whichever branch was taken, so the OTP key is refreshed even when neither
            // a JWT nor a session was stored.
            OtpUtils.initOtp(context, authResponse.getOptkey());
            // The callback fires only after all writes, so the caller can read the new JWT or
            // session at once.
            callBack.doAuthSuccess(authResponse.getAuthList(), authResponse.getAuthedList());
        }
    }

    /**
     * Same storage rules as handleDoAuthResult; msgType and msg are only passed through to the callback.
     */
    public final void handleDoAuthResultByMessage(Context context, String authType, Object entity, AuthCallBackByMessage callBack, String msgType, String msg) {
        if (callBack != null) {
            DoAuthResponse authResponse = JSON.parseObject(entity.toString(), DoAuthResponse.class);

            if (!"".equals(authResponse.getJwt()) && (authResponse.getJwt() != null)) {//已获取jwt，则走完流程
                LogUtil.getInstance().d("存储JWT，清除SESSION");
                SPUtils.put(context, "bambooclound_jwt", authResponse.getJwt());
                SPUtils.put(context, "bambooclound_request_ep_session", "");
            } else if (authResponse.getNextAuthType() != null && !authResponse.getNextAuthType().equals("") && !authResponse.getNextAuthType().equals("none")) {//未完成授权，保存session
                LogUtil.getInstance().d("存储Session");
                if (!authType.equals("qr")) {
                    SPUtils.put(context, "bambooclound_request_ep_session", authResponse.getEpsessionId());
                }
            }
            LogUtil.getInstance().w("存储OTPKey!");
            OtpUtils.initOtp(context, authResponse.getOptkey());
            callBack.doAuthSuccess(authResponse.getAuthList(), authResponse.getAuthedList(), msgType, msg);
        }
    }

    /**
     * Same storage steps as handleDoAuthResult, reporting to the bind callback; on the encrypted
     * path the device-check codes are handled in BindAuthEncryptObserver.onCodeError instead.
     */
    public final void handleDoAuthResultByBind(Context context, String authType, Object entity, AuthCallByBindBack callBack) {
        if (callBack != null) {
            DoAuthResponse authResponse = JSON.parseObject(entity.toString(), DoAuthResponse.class);

            if (!"".equals(authResponse.getJwt()) && (authResponse.getJwt() != null)) {//已获取jwt，则走完流程
                LogUtil.getInstance().d("存储JWT，清除SESSION");
                SPUtils.put(context, "bambooclound_jwt", authResponse.getJwt());
                SPUtils.put(context, "bambooclound_request_ep_session", "");
            } else if (authResponse.getNextAuthType() != null && !authResponse.getNextAuthType().equals("") && !authResponse.getNextAuthType().equals("none")) {//未完成授权，保存session
                LogUtil.getInstance().d("存储Session");
                if (!authType.equals("qr")) {
                    SPUtils.put(context, "bambooclound_request_ep_session", authResponse.getEpsessionId());
                }
            }
            LogUtil.getInstance().w("存储OTPKey!");
            OtpUtils.initOtp(context, authResponse.getOptkey());
            callBack.doAuthSuccess(authResponse.getAuthList(), authResponse.getAuthedList());
        }
    }

    /**
     * A commonAuth success carries nothing to store: the entity is ignored and the callback
     * receives true.
     */
    public final void handleSignalAuthResult(Context context, Object entity, SingalAuthCallBack callBack) {
        if (callBack != null) {
            callBack.signalAuthSuccess(true);
        }
    }

    /**
     * Reports true and echoes code and msg to the caller; the entity is not read.
     */
    public final void handleSignalAuthResultByMessage(Context context, Object entity, SingalAuthCallBackByMessage callBack, String code, String msg) {
        if (callBack != null) {
            callBack.signalAuthSuccess(true, code, msg);
        }
    }

    /**
     * Reads the JWT claims locally. The token must have at least two dot-separated parts, and the
     * second is decoded as URL-safe Base64 and parsed as JSON. For "a.b.c", part b is decoded; a
     * token with no dot throws ArrayIndexOutOfBoundsException.
     */
    public JwtDecodeData parseJwt(String jwt) {
        String[] split_string = jwt.split("\\.");
        //Base64解码
        return JSON.parseObject(new String(Base64.decode(split_string[1], Base64.URL_SAFE)), JwtDecodeData.class);
    }
}
