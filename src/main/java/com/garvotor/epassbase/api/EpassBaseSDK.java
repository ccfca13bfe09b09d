/*
 * Keeps the SDK's configuration in shared preferences through SPUtils and reads it back for the
 * rest of the library. Builder() hands out one shared instance, and init(context) has to run first
 * because the setters and update methods write through mContext, which only init assigns. init
 * also blanks the stored session, reloads the OTP from a stored seed if there is one, runs
 * SdkInitializer and empties the global header map. The setters return the instance so calls can
 * chain, while the update* methods write the same keys and return nothing. The getters take their
 * own Context and fall back to fixed defaults when a key was never written.
 */
package com.garvotor.epassbase.api;

import android.content.Context;

import base.RetrofitClient;
import base.SdkInitializer;

import com.garvotor.epassbase.log.LogUtil;
import com.garvotor.epassbase.otp.OtpUtils;
import com.garvotor.epassbase.sp.SPUtils;
import com.garvotor.epassbase.util.RandomUtil;
import com.garvotor.epassbase.util.auth.V2SignUtil;

import java.util.Map;

/**
 * EpassSDK对外的工具类，主要提供一些公共方法的调用
 */
public class EpassBaseSDK {

    /**
     * Assigned only in init; until then it is null, and that null is what the setters, update
     * methods and addGlobalHeader would pass to SPUtils.
     */
    public Context mContext;

    /**
     * Empty string that serves both as the fallback for unset string keys and as the value the
     * setters reject; a null argument does not match the equals checks.
     */
    public static final String DEFAULT = "";
    /**
     * Eagerly created single instance; its only instance state is mContext.
     */
    public static final EpassBaseSDK eaccount = new EpassBaseSDK();
    /**
     * Returns the shared instance rather than creating a new one.
     */
    public static EpassBaseSDK Builder(){
        return eaccount;
    }

    /**
     * 设置业务系统分配的AppID
     * @param appID
     */
    public EpassBaseSDK setAppID(String appID){
        // Only the exact empty string is rejected, and the rejection throws NullPointerException,
        // so callers catching by type must catch that class.
        if (DEFAULT.equals(appID)) throw new NullPointerException("AppID不能为空!");
        SPUtils.put(mContext, "bambooclound_app_id", appID);
        return this;
    }



    /**
     * 获取接口实例
     * @param context 上下文
     */
    @SuppressWarnings("unchecked")
    public <T> T getAPi(Context context,Class api){
        // Builds a service proxy for the given interface from RetrofitClient's Retrofit; the
        // unchecked cast lets the caller choose T, so a mismatched type fails with
        // ClassCastException at the caller's assignment.
        return (T) RetrofitClient.getInstance(context).getRetrofit().create(api);
    }

    /**
     * 设置基础URL地址
     */
    public EpassBaseSDK setBaseUrl(String baseUrl) {
        if (DEFAULT.equals(baseUrl)) throw new NullPointerException("后台地址不能为空!");
        SPUtils.put(mContext, "bambooclound_base_url", baseUrl);
        return this;
    }

    /**
     * 设置请求超时时间
     */
    public EpassBaseSDK setHttpRequestTimeOut(long timeOut) {
        // getRequestTimeOut reads this key back with a default of 5 and casts the result to Long.
        SPUtils.put(mContext, "bambooclound_http_request_time_out", timeOut);
        return this;
    }

    public Long getRequestTimeOut(Context context){
        // Returns 5 when setHttpRequestTimeOut has never been called.
        return (Long) SPUtils.get(context,"bambooclound_http_request_time_out",5L);
    }

    /**
     * 设置鉴权类型
     */
    public EpassBaseSDK setAuthType(String authType) {
        // Has no empty check, unlike the other string setters, so an empty auth type is stored as
        // given.
        SPUtils.put(mContext, "bambooclound_global_auth_type", authType);
        return this;
    }

    /**
     * 设置鉴权用户
     */
    public EpassBaseSDK setOperator(String operator) {
        if (DEFAULT.equals(operator)) throw new NullPointerException("鉴权用户不能为空!");
        SPUtils.put(mContext, "bambooclound_user_operator", operator);
        return this;
    }

    /**
     * 设置鉴权秘钥
     */
    public EpassBaseSDK setAuthKey(String authKey) {
        if (DEFAULT.equals(authKey)) throw new NullPointerException("鉴权秘钥不能为空!");
        SPUtils.put(mContext, "bambooclound_key_auth", authKey);
        return this;
    }

    /**
     * 设置加密秘钥
     */
    public EpassBaseSDK setEncryptKey(String encryptKey) {
        if (DEFAULT.equals(encryptKey)) throw new NullPointerException("加密秘钥不能为空!");
        SPUtils.put(mContext, "bambooclound_key_encrypt", encryptKey);
        return this;
    }

    /**
     * 设置签名密钥
     */
    public EpassBaseSDK setSign(String signKey){
        if (DEFAULT.equals(signKey)) throw new NullPointerException("签名秘钥不能为空!");
        SPUtils.put(mContext, "bambooclound_key_sign", signKey);
        return this;
    }

    public EpassBaseSDK addGlobalHeader(String key,String value){
        // Read-modify-write of the whole map: the stored headers are loaded, the pair is added (an
        // existing key is replaced) and the full map is written back.
        Map<String,String> headersMap = SPUtils.getMap(mContext, "bambooclound_global_http_header");
        headersMap.put(key,value);
        LogUtil.getInstance().d("put:" + key + ",value:" + value);
        SPUtils.setMap(mContext,"bambooclound_global_http_header", headersMap);
        LogUtil.getInstance().d("put it in map");
        return this;
    }

    /**
     * Called from init, so headers added before init do not carry over; the map is written back
     * even when it was already empty.
     */
    private void clearGlobalHeaders(Context context) {
        Map<String,String> headersMap = SPUtils.getMap(mContext, "bambooclound_global_http_header");
        if (headersMap.size() > 0){
            LogUtil.getInstance().d("清除全局Header");
            headersMap.clear();
        }
        SPUtils.setMap(context,"bambooclound_global_http_header", headersMap);
    }

    /**
     * 设置OTP的步长
     */
    public EpassBaseSDK setOtpStep(int otpStep) {
        // The new step is stored before updateOtp runs, so the OTP is rebuilt from the stored seed
        // after the change.
        SPUtils.put(mContext, "bambooclound_user_otp_step", otpStep);
        updateOtp(mContext);
        return this;
    }


    /**
     * 设置是否签名，默认为false
     */
    public EpassBaseSDK isSign(boolean isSign) {
        // getSignStatus reads this back with a default of false; isEncrypt and isCheckSession
        // follow the same pattern with their own keys.
        SPUtils.put(mContext, "bambooclound_body_is_sign", isSign);
        return this;
    }

    /**
     * 请求报文体是否加密，默认为false
     */
    public EpassBaseSDK isEncrypt(boolean isEncrypt) {
        SPUtils.put(mContext, "bambooclound_body_is_encrypt", isEncrypt);
        return this;
    }

    /**
     * 请求报文体是否校验Session,默认为false
     * @param isCheckSession
     * @return
     */
    public EpassBaseSDK isCheckSession(boolean isCheckSession) {
        SPUtils.put(mContext, "bambooclound_body_is_check_session", isCheckSession);
        return this;
    }

    /**
     * 设置OTP
     */
    private void updateOtp(Context context) {
        // Does nothing while no seed is stored (the empty default); the null test covers a stored
        // null.
        String otpKey = (String) SPUtils.get(context, "bambooclound_user_otpkey", DEFAULT);
        if (!DEFAULT.equals(otpKey) && otpKey != null) {
            OtpUtils.initOtp(context, otpKey);
        }
    }

    public EpassBaseSDK logEnable(boolean isDebug){
        // Switches the LogUtil singleton directly; nothing is written through SPUtils here.
        LogUtil.getInstance().logEnable(isDebug);
        return this;
    }

    /**
     * 初始化
     * @param context
     */
    public EpassBaseSDK init(Context context){
        // Must come first, since every later step and every setter uses this Context.
        mContext = context;
        //每次SDK初始化后，都清除掉Session
        SPUtils.put(mContext,"bambooclound_request_ep_session","");
        updateOtp(context);
        SdkInitializer.getInstance().init(context);
        // Anything added through addGlobalHeader before init is discarded here, so global headers
        // have to be added after init.
        clearGlobalHeaders(context);
        return this;
    }

    /**
     * 设置是否检测刷机
     * @return
     */
    public EpassBaseSDK isBrushMachine(boolean isCheckBrush){
        // isCheckBM reads this, and so does EpassUtils.getDeviceID, where it decides whether the
        // Android ID enters the device fingerprint.
        SPUtils.put(mContext,"bambooclound_is_check_bm",isCheckBrush);
        return this;
    }

    /**
     * 是否检测root
     * @param isRoot
     * @return
     */
    public EpassBaseSDK isCheckRoot(boolean isRoot){
        // When on, getDeviceID adds the su-check result to the fingerprint.
        SPUtils.put(mContext,"bambooclound_is_check_root",isRoot);
        return this;
    }

    /**
     * 是否检测重装
     * @param isReinstall
     * @return
     */
    public EpassBaseSDK isCheckReInstall(boolean isReinstall){
        // When on, getDeviceID adds the per-install random number, so wiping stored preferences
        // yields a new ID.
        SPUtils.put(mContext,"bambooclound_is_check_reinstall",isReinstall);
        return this;
    }

    /**
     * 设置声纹认证类型
     * @param audioType
     * @return
     */
    public EpassBaseSDK setAudioAuthType(String audioType){
        if ("".equals(audioType))throw new NullPointerException("声纹认证类型不能为空!");
        SPUtils.put(mContext,"bambooclound_audio_auth_type",audioType);
        return this;
    }

    public EpassBaseSDK setAudioAuthTime(int audioTime){
        // Accepts 3 to 20 inclusive: 3 and 20 are stored, while 2 or 21 throws
        // NullPointerException.
        if (audioTime < 3 || audioTime > 20) throw new NullPointerException("声纹认证倒计时不合法!");
        SPUtils.put(mContext,"bambooclound_audio_record_countdown",audioTime);
        return this;
    }

    /**
     * 设置二维码解密的Key
     * @return
     */
    public EpassBaseSDK setQrDecryptKey(String decryptKey){
        // Stored without an empty check; getQrDecryptKey returns the empty default until this is
        // called.
        SPUtils.put(mContext, "bambooclound_qr_decrypt_key",decryptKey);
        return this;
    }

    public EpassBaseSDK setQrDecryptPrefix(String decryptPrefix){
        SPUtils.put(mContext, "bambooclound_qr_decrypt_prefix",decryptPrefix);
        return this;
    }

    public EpassBaseSDK setVoiceRegCount(int count){
        SPUtils.put(mContext, "bambooclound_voice_reg_repeat_count",count);
        return this;
    }

    public EpassBaseSDK setFaceRegCount(int count){
        SPUtils.put(mContext, "bambooclound_face_reg_repeat_count",count);
        return this;
    }

    /**
     * Resets the session the way init does; afterwards getSession returns the empty string, the
     * same as when no session was ever set.
     */
    public void clearSession(Context context) {
        SPUtils.put(context,"bambooclound_request_ep_session","");
    }

    public void setJwtContent(Context context){
        // Writes an empty JWT; EpassUtils.parseJwtToInfo treats an empty stored JWT as absent and
        // returns null.
        SPUtils.put(context,"bambooclound_jwt","");
    }

    public void clearUserInfo(Context context){
        SPUtils.clearUserInfo(context);
    }

    public String getBaseUrl(Context context){
        return (String) SPUtils.get(context,"bambooclound_base_url",DEFAULT);
    }

    public String getAuthKey(Context context){
        return (String) SPUtils.get(context,"bambooclound_key_auth",DEFAULT);
    }

    public String getSignKey(Context context){
        return (String) SPUtils.get(context,"bambooclound_key_sign",DEFAULT);
    }

    public String getEncryptKey(Context context){
        return (String) SPUtils.get(context,"bambooclound_key_encrypt",DEFAULT);
    }

    public String getSession(Context context){
        return (String) SPUtils.get(context,"bambooclound_request_ep_session",DEFAULT);
    }

    public int getOtpStep(Context context){
        // Defaults to 30 when no step was stored.
        return (int) SPUtils.get(context,"bambooclound_user_otp_step",30);
    }

    public String getGlobalAuthType(Context context){
        return (String) SPUtils.get(context,"bambooclound_global_auth_type",DEFAULT);
    }

    public boolean getSignStatus(Context context){
        return (boolean) SPUtils.get(context,"bambooclound_body_is_sign",false);
    }

    public boolean isEncrypt(Context context){
        return (boolean) SPUtils.get(context,"bambooclound_body_is_encrypt",false);
    }

    public boolean getIsSessionStatus(Context context){
        return (boolean) SPUtils.get(context,"bambooclound_body_is_check_session",false);
    }

    public String getAudioAuthType(Context context){
        // Falls back to "audio_type_normal" when setAudioAuthType was never called.
        return (String) SPUtils.get(context,"bambooclound_audio_auth_type","audio_type_normal");
    }

    public int getAudioCountDownTime(Context context){
        // Defaults to 5, which lies inside the 3 to 20 range setAudioAuthTime enforces.
        return (int) SPUtils.get(context,"bambooclound_audio_record_countdown",5);
    }

    public String getDeviceID(Context context){
        // Delegates to EpassUtils; the result changes with the flags set through isBrushMachine,
        // isCheckRoot and isCheckReInstall.
        return EpassUtils.get().getDeviceID(context);
    }

    public boolean getCheckRootStatus(Context context){
        return (boolean) SPUtils.get(context,"bambooclound_is_check_root",false);
    }

    public boolean getCheckReinstallStatus(Context context){
        return (boolean) SPUtils.get(context,"bambooclound_is_check_reinstall",false);
    }

    public String getQrDecryptKey(Context context){
        return (String) SPUtils.get(context,"bambooclound_qr_decrypt_key",DEFAULT);
    }

    public String getQrDecryptPrefix(Context context){
        return (String) SPUtils.get(context,"bambooclound_qr_decrypt_prefix",DEFAULT);
    }

    public int getVoiceRegCount(Context context){
        // Defaults to 3 repeats when no count was stored.
        return (int) SPUtils.get(context,"bambooclound_voice_reg_repeat_count",3);
    }

    public String getLocalUserName(Context context){
        return (String) SPUtils.get(context, "bambooclound_offline_user_name",DEFAULT);
    }
    public void setLocalUserName(String userName){
        // Writes through mContext, while getLocalUserName reads with the caller's Context.
        SPUtils.put(mContext, "bambooclound_offline_user_name",userName);
    }
    public boolean isCheckBM(Context context){
        return (boolean) SPUtils.get(context,"bambooclound_is_check_bm",false);
    }

    public String encryt(String content, String key) {
        return V2SignUtil.encryt(content,key);
    }

    /**
     * 是否已经设置过本地手势密码
     * @param context
     * @param loginName
     * @return
     */
    public boolean isSetLocalGesturePassword(Context context, String loginName) {
        // Reads the auth-type key prefixed with the login name, so login "user1" reads
        // "user1bambooclound_global_auth_type"; any non-empty stored value counts as set.
        return  !((String) SPUtils.get(context, loginName + "bambooclound_global_auth_type", DEFAULT)).equals(DEFAULT);
    }

    public String getRandomString(int len){
        return RandomUtil.getNumRandomString(len);
    }

    /**
     * The update* methods below write the same keys with the same checks as their chained setters
     * but return nothing.
     */
    public void updateAppID(String appID){
        if (DEFAULT.equals(appID)) throw new NullPointerException("AppID不能为空!");
        SPUtils.put(mContext, "bambooclound_app_id", appID);
    }

    public void updateAudioAuthTime(int audioTime){
        if (audioTime < 3 || audioTime > 20) throw new NullPointerException("声纹认证倒计时不合法!");
        SPUtils.put(mContext,"bambooclound_audio_record_countdown",audioTime);
    }

    public void updateAudioAuthType(String audioType){
        if ("".equals(audioType))throw new NullPointerException("声纹认证类型不能为空!");
        SPUtils.put(mContext,"bambooclound_audio_auth_type",audioType);
    }

    public void updateAuthKey(String authKey) {
        if (DEFAULT.equals(authKey)) throw new NullPointerException("鉴权秘钥不能为空!");
        SPUtils.put(mContext, "bambooclound_key_auth", authKey);
    }

    public void updateAuthType(String authType) {
        SPUtils.put(mContext, "bambooclound_global_auth_type", authType);
    }

    public void updateBaseUrl(String baseUrl) {
        if (DEFAULT.equals(baseUrl)) throw new NullPointerException("后台地址不能为空!");
        SPUtils.put(mContext, "bambooclound_base_url", baseUrl);
    }

    public void updateBrushMachine(boolean isCheckBrush){
        SPUtils.put(mContext,"bambooclound_is_check_bm",isCheckBrush);
    }

    public void updateCheckRoot(boolean isRoot){
        SPUtils.put(mContext,"bambooclound_is_check_root",isRoot);
    }

    public void updateEncryptKey(String encryptKey) {
        if (DEFAULT.equals(encryptKey)) throw new NullPointerException("加密秘钥不能为空!");
        SPUtils.put(mContext, "bambooclound_key_encrypt", encryptKey);
    }

    public void updateFaceRegCount(int count){
        SPUtils.put(mContext, "bambooclound_face_reg_repeat_count",count);
    }

    public void updateHttpRequestTimeOut(long timeOut) {
        SPUtils.put(mContext, "bambooclound_http_request_time_out", timeOut);
    }

    public void updateIsCheckReInstall(boolean isReinstall){
        SPUtils.put(mContext,"bambooclound_is_check_reinstall",isReinstall);
    }

    public void updateIsCheckSession(boolean isCheckSession) {
        SPUtils.put(mContext, "bambooclound_body_is_check_session", isCheckSession);
    }

    public void updateIsEncrypt(boolean isEncrypt) {
        SPUtils.put(mContext, "bambooclound_body_is_encrypt", isEncrypt);
    }

    public void updateIsSign(boolean isSign) {
        SPUtils.put(mContext, "bambooclound_body_is_sign", isSign);
    }

    public void updateOperator(String operator) {
        if (DEFAULT.equals(operator)) throw new NullPointerException("鉴权用户不能为空!");
        SPUtils.put(mContext, "bambooclound_user_operator", operator);
    }

    public void updateOtpStep(int otpStep) {
        // Like setOtpStep, it rebuilds the OTP from the stored seed after the step is stored.
        SPUtils.put(mContext, "bambooclound_user_otp_step", otpStep);
        updateOtp(mContext);
    }

    public void updateQrDecrypt(String decryptKey){
        SPUtils.put(mContext, "bambooclound_qr_decrypt_key",decryptKey);
    }

    public void updateQrDecryptPrefix(String decryptPrefix){
        SPUtils.put(mContext, "bambooclound_qr_decrypt_prefix",decryptPrefix);
    }

    public void updateSign(String signKey){
        if (DEFAULT.equals(signKey)) throw new NullPointerException("签名秘钥不能为空!");
        SPUtils.put(mContext, "bambooclound_key_sign", signKey);
    }

    public void updateVoiceRegCount(int count){
        SPUtils.put(mContext, "bambooclound_voice_reg_repeat_count",count);
    }
}
