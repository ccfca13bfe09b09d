/*
 * Sends the authenticated calls of the JWT flow: verifying the stored JWT, fetching an AMToken,
 * selecting a sub-account, listing the apps the user authorised, and producing an encrypted string
 * for another app. Each of these five methods first reads the JWT saved through SPUtils. If it is
 * empty, the method reports NoJwt to the listener and makes no network call. Otherwise it wraps
 * the listener in a request-specific listener and passes the body and relative url to post, which
 * picks encrypted or plain transport and delivers results on the Android main thread.
 */
package work;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.garvotor.epassbase.api.EpassBaseSDK;
import com.garvotor.epassbase.bean.EncrypteData;
import com.garvotor.epassbase.sp.SPUtils;
import com.garvotor.epasswork.bean.GetAmTokenRequest;
import com.garvotor.epasswork.bean.GetEncryptStringRequest;
import com.garvotor.epasswork.bean.SelectSubAccountRequest;
import com.garvotor.epasswork.bean.VerifyJwtRequest;
import com.garvotor.epasswork.callback.RequestListener;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * jwt信息请求
 */
public class JwtRequestManager {
    /**
     * Created when the class loads; the stored values are read from preferences through the
     * Context on each call, so the instance keeps no per-user state.
     */
    public static final JwtRequestManager instance = new JwtRequestManager();

    public static JwtRequestManager getInstance() {
        return instance;
    }

    /**
     * 校验jwt
     */
    public void verifyJwt(Context context, RequestListener listener) {
        // An empty app_id does not stop the call, only an empty jwt does; both values go in the
        // body, and post also sends them as headers.
        String app_id = (String) SPUtils.get(context, "bambooclound_app_id", "");
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
        if ("".equals(jwt)) {
            listener.onCodeError("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
            return;
        }
        post(context, new VerifyJwtRequest(app_id, jwt), "api/jwt/verify", true, new VerifyJwtListener(this, listener));
    }

    /**
     * 获取Jwt
     */
    public String getJwt(Context context) {
        // Returns the stored JWT, or an empty string when none is saved, so an empty result means
        // no login has been stored.
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
        if (!"".equals(jwt)) {
            return jwt;
        }
        return "";
    }


    /**
     * 获取AMToken
     */
    public void getAmToken(Context context, String app_id, RequestListener listener) {
        // The stored jwt is only checked here; post reads it again for the jwt header, and the
        // stored app id goes in the appId header while the app_id argument goes in the body.
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
        if ("".equals(jwt)) {
            listener.onCodeError("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
            return;
        }
        post(context, new GetAmTokenRequest(app_id), "api/v3/getAMToken", true, new AmTokenListener(this, listener));
    }

    /**
     * 选择子账号
     */
    public void selectSubAccount(Context context, String sub_id, RequestListener listener) {
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
        if ("".equals(jwt)) {
            listener.onCodeError("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
            return;
        }
        post(context, new SelectSubAccountRequest(sub_id), "api/v3/getChildUsersByApp", true, new SubAccountListener(this, listener));
    }


    /**
     * 获取用户授权过的应用列表
     */
    public void getUserAuthAppList(Context context, RequestListener listener) {
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
        if ("".equals(jwt)) {
            listener.onCodeError("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
            return;
        }
        // An empty Object is posted as the body, so the only user-specific data sent are the appId
        // and jwt headers.
        post(context, new Object(), "api/v3/outUserAndApp/getUserAuthAppList", true, new AuthAppListListener(this, listener));
    }


    /**
     * 获取发给其他app的加密字符串
     */
    public void getEncryptedString(Context context, String content, String toAppId, RequestListener listener) {
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
        if ("".equals(jwt)) {
            listener.onCodeError("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
            return;
        }
        // Unlike the other calls, the jwt is also sent inside the request body, together with
        // content and the target app id.
        post(context, new GetEncryptStringRequest(content, jwt, toAppId), "api/v3/getEncryptedStringByApp", true, new EncryptStringListener(this, listener));
    }


    /**
     * Example: with encryption on and withAuthHeaders true, a VerifyJwtRequest is serialised to
     * JSON, encrypted with the stored key, wrapped in EncrypteData and sent through
     * postEncryptedWithAuth with the stored app id and jwt as headers; the reply returns to
     * listener through EncryptedObserver.
     */
    public final <T> void post(Context context, T requestBody, String url, boolean withAuthHeaders, RequestListener listener) {
        // The encryption flag is read from preferences on every call, so two requests can use
        // different transports.
        boolean isEncrypt = SPUtils.isEncrytContent(context);
        BambooApi api = EpassBaseSDK.Builder().getAPi(context, BambooApi.class);
        Observable<?> observable;
        Observer observer;
        if (isEncrypt) {
            // The body becomes JSON text first because only its encrypted string is sent, not the
            // object.
            String data = JSON.toJSONString(requestBody);
            String key = (String) SPUtils.get(context, "bambooclound_key_encrypt", "");
            EncrypteData encrypteData = new EncrypteData(EpassBaseSDK.Builder().encryt(data, key));
            observable = withAuthHeaders ? api.postEncryptedWithAuth(url, encrypteData,
                    (String) SPUtils.get(context, "bambooclound_app_id", ""),
                    (String) SPUtils.get(context, "bambooclound_jwt", ""))
                    : api.postEncrypted(url, encrypteData);
            // The observer has to match the branch: EncryptedObserver handles EncrypteData replies
            // and PlainObserver handles BaseResponse replies.
            observer = new EncryptedObserver(this, context, listener);
        } else {
            observable = withAuthHeaders ? api.postJsonWithAuth(url, requestBody,
                    (String) SPUtils.get(context, "bambooclound_app_id", ""),
                    (String) SPUtils.get(context, "bambooclound_jwt", ""))
                    : api.postJson(url, requestBody);
            observer = new PlainObserver(this, context, listener);
        }
        // The request runs on the RxJava io scheduler and the callbacks arrive on the main thread,
        // so listeners may update the UI; nothing is sent until subscribe is called.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
