/*
 * Builds SMS payloads and hands them to the shared AuthManager, or, for sending a code, posts
 * straight to the send-SMS login endpoint. Most entry points come in pairs: a plain-callback
 * method and a ByMessage twin that uses the message-style callback and AuthManager's ByMessage
 * methods, otherwise identical. Bind and login calls first read the stored request session; the
 * single-auth calls skip it and go through commonAuth.
 */
package auth;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.garvotor.eaccount3.bean.SendSmsData;
import com.garvotor.eaccount3.bean.SmsAuthPara;
import com.garvotor.eaccount3.bean.SmsBindData;
import com.garvotor.eaccount3.callback.AuthCallBack;
import com.garvotor.eaccount3.callback.AuthCallBackByMessage;
import com.garvotor.eaccount3.callback.SendSmsCallBack;
import com.garvotor.eaccount3.callback.SendSmsCallBackByMessage;
import com.garvotor.eaccount3.callback.SingalAuthCallBack;
import com.garvotor.eaccount3.callback.SingalAuthCallBackByMessage;
import com.garvotor.epassbase.api.EpassBaseSDK;
import com.garvotor.epassbase.bean.EncrypteData;
import com.garvotor.epassbase.sp.SPUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 短信登录
 */
public class SmsAuthManager {
    /**
     * Eagerly created singleton; the class has no instance fields, so sharing it carries no
     * per-call state.
     */
    public static final SmsAuthManager instance =  new SmsAuthManager();
    public static SmsAuthManager getInstance(){
        return instance;
    }

    /**
     * 短信绑定
     */
    public void bindBySms(Context context, String username, boolean needSms, String bindType, final AuthCallBack authCallBack){
        // The stored request session, with "" as the fallback, is forwarded unchanged to doAuth.
        String session =  (String) SPUtils.get(context, "bambooclound_request_ep_session", "");
        if ("".equals(session)){
            session = "";
        }

        // Only null falls back to "1"; an empty string or any other value is sent as given.
        if (bindType == null){

            bindType = "1" ;
        }
        SmsBindData bindData = new SmsBindData(username, bindType);
        // Uses the "sms" auth type with the flag set to true, as authBySms does; the variants that
        // carry a code pass false.
        AuthManager.getInstance().doAuth(context, bindData , session,"sms",true,  authCallBack);
    }

    /**
     * 短信绑定
     */
    public void bindBySmsMessage(Context context, String username, boolean needSms, String bindType, final AuthCallBackByMessage authCallBack){
        // Same flow as bindBySms, but the result is reported through doAuthByMessage to the
        // message-style callback.
        String session =  (String) SPUtils.get(context, "bambooclound_request_ep_session", "");
        if ("".equals(session)){
            session = "";
        }

        if (bindType == null){

            bindType = "1" ;
        }
        SmsBindData bindData = new SmsBindData(username, bindType);
        AuthManager.getInstance().doAuthByMessage(context, bindData , session,"sms",true,  authCallBack);
    }

    /**
     * Starts SMS login for a username. A null username becomes "" so the one-argument SmsAuthPara
     * always gets a string, and the request goes out with the flag true.
     */
    public void authBySms(Context context, String username, final AuthCallBack authCallBack){

        String session =  (String) SPUtils.get(context, "bambooclound_request_ep_session", "");
        if ("".equals(session)){
            session = "";
        }
        if (username == null){

            username = "" ;
        }
        SmsAuthPara smsAuthPara = new SmsAuthPara(username);
        AuthManager.getInstance().doAuth(context, smsAuthPara , session,"sms",true,  authCallBack);
    }

    public void authBySmsMessage(Context context, String username, final AuthCallBackByMessage authCallBack){

        String session =  (String) SPUtils.get(context, "bambooclound_request_ep_session", "");
        if ("".equals(session)){
            session = "";
        }
        if (username == null){

            username = "" ;
        }
        SmsAuthPara smsAuthPara = new SmsAuthPara(username);
        AuthManager.getInstance().doAuthByMessage(context, smsAuthPara , session,"sms",true,  authCallBack);
    }
    /**
     * Submits the mobile number together with the received code in the two-argument SmsAuthPara,
     * with the flag false. Neither argument is null-checked, unlike authBySms.
     */
    public void authBySmsWithCode(Context context, String mobile, String smscode, final AuthCallBack authCallBack){
        String session =  (String) SPUtils.get(context, "bambooclound_request_ep_session", "");
        if ("".equals(session)){
            session = "";
        }

        SmsAuthPara smsSessionAuthPara =  new SmsAuthPara(mobile, smscode);

        AuthManager.getInstance().doAuth(context, smsSessionAuthPara,session, "sms",false, authCallBack);
    }

    public void authBySmsWithCodeMessage(Context context, String mobile, String smscode, final AuthCallBackByMessage authCallBack){
        String session =  (String) SPUtils.get(context, "bambooclound_request_ep_session", "");
        if ("".equals(session)){
            session = "";
        }

        SmsAuthPara smsSessionAuthPara =  new SmsAuthPara(mobile, smscode);

        AuthManager.getInstance().doAuthByMessage(context, smsSessionAuthPara,session, "sms",false, authCallBack);
    }

    /**
     * Single-step verification with username and code. It reads no session and reports through a
     * SingalAuthCallBack by way of commonAuth.
     */
    public void singleAuthBySms(Context context, String username, String smscode, final SingalAuthCallBack callBack){
        SmsAuthPara smsAuthPara = new SmsAuthPara(username, smscode);
        AuthManager.getInstance().commonAuth(context, smsAuthPara, "sms", false, callBack);
    }

    public void singleAuthBySmsMessage(Context context, String username, String smscode, final SingalAuthCallBackByMessage callBack){
        SmsAuthPara smsAuthPara = new SmsAuthPara(username, smscode);
        AuthManager.getInstance().commonAuthByMessage(context, smsAuthPara, "sms", false, callBack);
    }

    public void sendSms(Context context, String username, String smsType, final SendSmsCallBack callBack){
        // The stored encryption setting picks the branch. When it is set, SendSmsData is
        // serialised with fastjson, encrypted with the stored key and wrapped in EncrypteData for
        // postEncrypted. Otherwise the bean is posted directly with postAuth.
        boolean needEncry = SPUtils.isEncrytContent(context);
        SendSmsData sendSmsData = new SendSmsData(username, smsType);
        AuthApi authApi  = EpassBaseSDK.Builder().getAPi(context, AuthApi.class);
        Observable request;
        Observer authResultBeanObserver ;
        if (needEncry){
            String dataToEncry = JSON.toJSONString(sendSmsData);
            //密钥
            String encrytKey = (String) SPUtils.get(context, "bambooclound_key_encrypt", "");
            //使用密钥对参数进行加密，获得密文
            String encrytedParam = EpassBaseSDK.Builder().encryt(dataToEncry, encrytKey);
            EncrypteData encrypteData  = new EncrypteData(encrytedParam);
            request =authApi.postEncrypted("api/login/sendSMS", encrypteData );

            // The observer must match the request shape: encrypted requests use
            // SendSmsEncryptObserver and plain ones use SendSmsObserver. Both receive this
            // manager, the context and the caller's callback.
            authResultBeanObserver = new SendSmsEncryptObserver(this,context,  callBack);
        }else {
            request = authApi.postAuth("api/login/sendSMS", sendSmsData);
            authResultBeanObserver = new SendSmsObserver( this,context, callBack);
        }
        // Work runs on the IO scheduler and results are observed on the Android main thread, so
        // the callback runs on the UI thread after this method has already returned.
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(authResultBeanObserver);
    }

    /**
     * Same encrypted-or-plain choice and threading as sendSms, using the ByMessage observers.
     */
    public void sendSmsMessage(Context context, String username, String smsType, final SendSmsCallBackByMessage callBack){
        boolean needEncry = SPUtils.isEncrytContent(context);
        SendSmsData sendSmsData = new SendSmsData(username, smsType);
        AuthApi authApi  = EpassBaseSDK.Builder().getAPi(context, AuthApi.class);
        Observable request;
        Observer authResultBeanObserver ;
        if (needEncry){
            String dataToEncry = JSON.toJSONString(sendSmsData);
            //密钥
            String encrytKey = (String) SPUtils.get(context, "bambooclound_key_encrypt", "");
            //使用密钥对参数进行加密，获得密文
            String encrytedParam = EpassBaseSDK.Builder().encryt(dataToEncry, encrytKey);
            EncrypteData encrypteData  = new EncrypteData(encrytedParam);
            request =authApi.postEncrypted("api/login/sendSMS", encrypteData );

            authResultBeanObserver = new SendSmsEncryptObserverByMessage(this,context,  callBack);
        }else {
            request = authApi.postAuth("api/login/sendSMS", sendSmsData);
            authResultBeanObserver = new SendSmsObserverByMessage( this,context, callBack);
        }
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(authResultBeanObserver);
    }

}
