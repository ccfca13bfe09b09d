/*
 * Coordinates fingerprint authentication as a process-wide singleton. The start and authWithJwt
 * entry points read a cached JWT, session or auth type from SPUtils and store the caller's
 * callback in a field. They then pass a listener to checkDeviceAndAuth, which calls
 * BiometricDialogHelper only when the device has fingerprint hardware and an enrolled finger. The
 * static fingerAuthWith helpers and the jwt/session instance methods skip the device check and
 * call AuthManager directly with auth type "fr". The callback fields stay set between calls, so a
 * device error can reach callbacks registered by earlier calls too.
 */
package auth;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.garvotor.eaccount3.bean.FingerAuthPara;
import com.garvotor.eaccount3.bean.JwtDecodeData;
import com.garvotor.eaccount3.callback.AuthCallBack;
import com.garvotor.eaccount3.callback.AuthCallBackByMessage;
import com.garvotor.eaccount3.callback.AuthCallByBindBack;
import com.garvotor.eaccount3.callback.AuxAuthCallBack;
import com.garvotor.eaccount3.callback.AuxAuthCallBackByMessage;
import com.garvotor.eaccount3.callback.SingalAuthCallBack;
import com.garvotor.eaccount3.callback.SingalAuthCallBackByMessage;
import com.garvotor.epassbase.R;
import com.garvotor.epassbase.sp.SPUtils;

/**
 * 指纹鉴权管理类
 */
public class FingerAuthManager {
    /**
     * Created eagerly, so getInstance always returns this one object and all callers share the
     * callback fields below.
     */
    public static final FingerAuthManager INSTANCE = new FingerAuthManager();
    /**
     * Each entry point overwrites only its own field and never clears the others, which matters
     * because checkDeviceAndAuth reports errors to every field that is non-null.
     */
    public SingalAuthCallBack singalAuthCallBack;
    public SingalAuthCallBackByMessage singalAuthCallBackByMessage;
    public AuthCallBack authCallBack;
    public AuthCallBackByMessage authCallBackByMessage;
    public AuthCallByBindBack authCallByBindBack;
    public AuxAuthCallBack auxAuthCallBack;
    public AuxAuthCallBackByMessage auxAuthCallBackByMessage;

    public static FingerAuthManager getInstance() {
        return INSTANCE;
    }

    /**
     * 小工具方法-从请求返回的session中截取有效session（按冒号分隔，取第二段）
     *
     * @param session 带前后缀的session
     * @return 有效的session
     */
    public final String extractSessionId(String session) {
        // Returns the part between the first and second colon, e.g. "p:abc:q" gives "abc" and
        // "p:abc" gives "abc"; a string with no colon throws ArrayIndexOutOfBoundsException and
        // null throws NullPointerException.
        return session.split(":")[1];
    }

    /**
     * 小工具方法-解析JWT的载荷内容
     *
     * @param jwt JWT字符串
     * @return 解析出的JWT数据
     */
    public final JwtDecodeData parseJwt(String jwt) {
        // A JWT is header.payload.signature, and only the payload (index 1) is decoded. A string
        // with fewer than two dot-separated parts throws. The payload is base64url.
        String[] split = jwt.split("\\.");
        // URL_SAFE decodes the base64url alphabet ('-' and '_'); the bytes become a String in the
        // platform default charset.
        String contentStr = new String(Base64.decode(split[1], Base64.URL_SAFE));
        // fastjson maps the payload's JSON fields onto JwtDecodeData, so getUserid() is whatever
        // user id field the payload carries.
        return JSON.parseObject(contentStr, JwtDecodeData.class);
    }

    /**
     * 辅助鉴权接口-以内部JWT中的用户ID进行指纹鉴权，成功失败回调
     *
     * @param context         上下文
     * @param auxAuthCallBack 回调
     */
    public void authWithJwt(Context context, AuxAuthCallBack auxAuthCallBack) {
        // A missing key yields the "" default, and "" is treated as not logged in.
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
        // Stored before the device check so that checkDeviceAndAuth can send NoSupport or NoFinger
        // to this callback.
        this.auxAuthCallBack = auxAuthCallBack;
        if (!"".equals(jwt)) {
            // A malformed JWT throws here, before any callback is called.
            JwtDecodeData jwtDecodeData = parseJwt(jwt);
            //默认userid作为用户ID和名字
            FingerAuthPara.UserInfoBean userInfoBean =
                    new FingerAuthPara.UserInfoBean(jwtDecodeData.getUserid(), jwtDecodeData.getUserid(), "");
            FingerAuthPara fingerAuthPara =
                    new FingerAuthPara(userInfoBean, "");
            // The para with the JWT user id travels inside the listener, which
            // BiometricDialogHelper calls once the system prompt runs.
            checkDeviceAndAuth(context, new FingerAuxAuthListener(this, auxAuthCallBack,context,fingerAuthPara));
        } else {
            // Only checkDeviceAndAuth guards against a null callback, so this callback must be
            // non-null on this path.
            auxAuthCallBack.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
        }
    }

    /**
     * 辅助鉴权接口-以内部JWT中的用户ID进行指纹鉴权，成功失败回调
     *
     * @param context                  上下文
     * @param auxAuthCallBackByMessage 回调
     */
    public void authWithJwtByMessage(Context context, AuxAuthCallBackByMessage auxAuthCallBackByMessage) {
        // Same flow as authWithJwt, but the result is reported through the message-style callback.
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
        this.auxAuthCallBackByMessage = auxAuthCallBackByMessage;
        if (!"".equals(jwt)) {
            JwtDecodeData jwtDecodeData = parseJwt(jwt);
            //默认userid作为用户ID和名字
            FingerAuthPara.UserInfoBean userInfoBean =
                    new FingerAuthPara.UserInfoBean(jwtDecodeData.getUserid(), jwtDecodeData.getUserid(), "");
            FingerAuthPara fingerAuthPara =
                    new FingerAuthPara(userInfoBean, "");
            checkDeviceAndAuth(context,
                    new FingerAuxMessageListener(this, auxAuthCallBackByMessage,context,fingerAuthPara));
        } else {
            auxAuthCallBackByMessage.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
        }
    }

    /**
     * 小工具方法- 检查设备指纹可用性
     *
     * @param context
     * @param callback 指纹监听
     */
    public final void checkDeviceAndAuth(Context context, BiometricDialogHelper.BiometricCallback callback) {
        // The cast requires an Activity; an application or service context throws
        // ClassCastException.
        BiometricDialogHelper biometricDialogHelper = BiometricDialogHelper.newInstance((Activity) context);
        //判断是否支持调用指纹功能

        if (!biometricDialogHelper.hasHardware()) {
            // Without hardware, every stored non-null callback gets NoSupport, not only the one
            // belonging to this call; e.g. after authWithJwt and then startSessionAuth, both
            // callbacks receive the error.
            if(auxAuthCallBack!=null ){
                auxAuthCallBack.error("NoSupport", context.getString(R.string.current_device_no_support));
            }
            if(auxAuthCallBackByMessage!=null ){
                auxAuthCallBackByMessage.error("NoSupport", context.getString(R.string.current_device_no_support));
            }
            if(singalAuthCallBack!=null ){
                singalAuthCallBack.error("NoSupport", context.getString(R.string.current_device_no_support));
            }
            if(authCallBack!=null ){
                authCallBack.error("NoSupport", context.getString(R.string.current_device_no_support));
            }
            if(singalAuthCallBackByMessage!=null ){
                singalAuthCallBackByMessage.error("NoSupport", context.getString(R.string.current_device_no_support));
            }
            if(authCallBackByMessage!=null ){
                authCallBackByMessage.error("NoSupport", context.getString(R.string.current_device_no_support));
            }
            if(authCallByBindBack!=null ){
                authCallByBindBack.error("NoSupport", context.getString(R.string.current_device_no_support));
            }
        } else {
            //判断是否有录入指纹
            if (!biometricDialogHelper.hasEnrolled()) {
                // Same fan-out with code NoFinger; the return below keeps authenticate from
                // running.
                if(auxAuthCallBack!=null ){
                    auxAuthCallBack.error("NoFinger", context.getString(R.string.current_no_fr));
                }
                if(auxAuthCallBackByMessage!=null ){
                    auxAuthCallBackByMessage.error("NoFinger", context.getString(R.string.current_no_fr));
                }
                if(singalAuthCallBack!=null ){
                    singalAuthCallBack.error("NoFinger", context.getString(R.string.current_no_fr));
                }
                if(authCallBack!=null ){
                    authCallBack.error("NoFinger", context.getString(R.string.current_no_fr));
                }
                if(singalAuthCallBackByMessage!=null ){
                    singalAuthCallBackByMessage.error("NoFinger", context.getString(R.string.current_no_fr));
                }
                if(authCallBackByMessage!=null ){
                    authCallBackByMessage.error("NoFinger", context.getString(R.string.current_no_fr));
                }
                if(authCallByBindBack!=null ){
                    authCallByBindBack.error("NoFinger", context.getString(R.string.current_no_fr));
                }
                return;
            }
            //调用系统的指纹识别功能
            biometricDialogHelper.authenticate(callback);
        }

    }

    /**
     * 会话鉴权接口-读取缓存的session，检查设备指纹后进行鉴权
     *
     * @param context         上下文
     * @param authCallBack    AuthCallBack对象
     */
    public void startSessionAuth(Context context, AuthCallBack authCallBack) {
        // An absent cached session comes back as the "" default, and that empty value is handed to
        // the listener unchanged.
        String sessionID = (String) SPUtils.get(context, "bambooclound_request_ep_session", "");
        sessionID = "".equals(sessionID) ? "" : sessionID;
        this.authCallBack = authCallBack;
        // The listener holds the session so that it can use it after fingerprint success.
        checkDeviceAndAuth(context, new FingerAuthListener(this, authCallBack, context, sessionID));
    }

    /**
     * 会话鉴权接口-读取缓存的session，检查设备指纹后进行鉴权
     *
     * @param context                上下文
     * @param authCallBackByMessage AuthCallBackByMessage对象
     */
    public void startSessionAuthByMessage(Context context, AuthCallBackByMessage authCallBackByMessage) {
        String sessionID = (String) SPUtils.get(context, "bambooclound_request_ep_session", "");
        sessionID = "".equals(sessionID) ? "" : sessionID;
        this.authCallBackByMessage = authCallBackByMessage;
        checkDeviceAndAuth(context, new FingerAuthMessageListener(this, authCallBackByMessage, context, sessionID));
    }

    /**
     * 会话鉴权接口-绑定，读取缓存的session，检查设备指纹后进行鉴权
     *
     * @param context             上下文
     * @param AuthCallByBindBack AuthCallByBindBack对象
     */
    public void startBindAuth(Context context, AuthCallByBindBack AuthCallByBindBack) {
        // Same as startSessionAuth, but the callback is also what getBindCallBack later returns.
        String sessionID = (String) SPUtils.get(context, "bambooclound_request_ep_session", "");
        sessionID = "".equals(sessionID) ? "" : sessionID;
        this.authCallByBindBack = AuthCallByBindBack;
        checkDeviceAndAuth(context, new FingerBindAuthListener(this, AuthCallByBindBack, context, sessionID));
    }

    /**
     * 单一鉴权接口-读取全局鉴权类型，检查设备指纹后进行鉴权
     *
     * @param context             上下文
     * @param singalAuthCallBack SingalAuthCallBack 回调 包括 成功 和 失败
     */
    public void startSingalAuth(Context context, SingalAuthCallBack singalAuthCallBack) {

        // Reads the globally stored auth type, "" when unset, and hands it to the listener.
        String authType = (String) SPUtils.get(context, "bambooclound_global_auth_type", "");
        this.singalAuthCallBack = singalAuthCallBack;
        checkDeviceAndAuth(context, new SignalAuthListener(this, singalAuthCallBack, context, authType));
    }

    /**
     * 单一鉴权接口-读取全局鉴权类型，检查设备指纹后进行鉴权
     *
     * @param context                      上下文
     * @param singalAuthCallBackByMessage 回调 包括 成功 和 失败
     */
    public void startSingalAuthByMessage(Context context, SingalAuthCallBackByMessage singalAuthCallBackByMessage) {
        String authType = (String) SPUtils.get(context, "bambooclound_global_auth_type", "");
        this.singalAuthCallBackByMessage = singalAuthCallBackByMessage;
        checkDeviceAndAuth(context, new SignalAuthMessageListener(this, singalAuthCallBackByMessage, context, authType));
    }

    /**
     * 获取绑定用回调
     */
    public static AuthCallByBindBack getBindCallBack(FingerAuthManager manager) {
        // Returns the callback from the most recent startBindAuth, or null if it was never called
        // on this manager.
        return manager.authCallByBindBack;
    }

    /**
     * 用内部JWT进行单一鉴权
     *
     * @param context             上下文
     * @param singalAuthCallBack 回调接口
     */
    public static void fingerAuthWithJwt(FingerAuthManager manager, Context context, SingalAuthCallBack singalAuthCallBack) {
        // These static helpers only forward to the instance methods, which bypass
        // checkDeviceAndAuth and do not store the callback in a field.
        manager.jwtSingalAuth(context, singalAuthCallBack);
    }

    /**
     * 用内部JWT进行单一鉴权
     *
     * @param context                      上下文
     * @param singalAuthCallBackByMessage 回调接口
     */
    public static void fingerAuthWithJwtByMessage(FingerAuthManager manager, Context context,
            SingalAuthCallBackByMessage singalAuthCallBackByMessage) {
        manager.jwtSingalAuthByMessage(context, singalAuthCallBackByMessage);
    }

    /**
     * 用传入的session id进行指纹鉴权
     *
     * @param context     上下文
     * @param sessionID   session id
     * @param authCallBack 回调接口
     */
    public static void fingerAuthWithSession(FingerAuthManager manager,Context context, String sessionID, AuthCallBack authCallBack) {
        manager.sessionAuth(context, sessionID, authCallBack);
    }
    /**
     * 用传入的session id进行指纹鉴权
     *
     * @param context             上下文
     * @param sessionID           session id
     * @param authCallBackByMessage 回调接口
     */
    public static void fingerAuthWithSessionByMessage(FingerAuthManager manager,Context context, String
            sessionID, AuthCallBackByMessage authCallBackByMessage) {
        manager.sessionAuthByMessage(context, sessionID, authCallBackByMessage);
    }

    /**
     * 用传入的session id进行指纹鉴权 - 绑定
     *
     * @param context             上下文
     * @param sessionID           session id
     * @param bindAuthCallBack 回调接口
     */
    public static void fingerAuthWithBind(FingerAuthManager manager,Context context, String sessionID, AuthCallByBindBack bindAuthCallBack) {
        manager.bindSessionAuth(context, sessionID, bindAuthCallBack);
    }

    /**
     * 开启单一鉴权：以内部JWT中的用户ID发起fr鉴权
     *
     * @param context 上下文
     */
    public final void jwtSingalAuth(Context context, SingalAuthCallBack singalAuthCallBack) {
        // Decodes the JWT inline in the same way as parseJwt, then sends auth type "fr" straight
        // to AuthManager without the hardware or enrolment check.
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
        if (!"".equals(jwt)) {
            String[] split = jwt.split("\\.");
            JwtDecodeData jwtDecodeData =
                    JSON.parseObject(new String(Base64.decode(split[1], Base64.URL_SAFE)), JwtDecodeData.class);
            FingerAuthPara.UserInfoBean userInfoBean = new FingerAuthPara.UserInfoBean(jwtDecodeData.getUserid(), jwtDecodeData.getUserid(), "");
            FingerAuthPara fingerAuthPara = new FingerAuthPara(userInfoBean, "");
            AuthManager.getInstance().commonAuth(context, fingerAuthPara, "fr", false, singalAuthCallBack);
        } else {
            // A null callback throws here, because nothing guards it on this path.
            singalAuthCallBack.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
        }

    }

    /**
     * 开启单一鉴权：以内部JWT中的用户ID发起fr鉴权
     *
     * @param context 上下文
     * @param singalAuthCallBackByMessage 回调
     */
    public final void jwtSingalAuthByMessage(Context context, SingalAuthCallBackByMessage singalAuthCallBackByMessage) {
        // Message-style twin of jwtSingalAuth that ends in commonAuthByMessage.
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
        if (!"".equals(jwt)) {
            String[] split = jwt.split("\\.");
            JwtDecodeData jwtDecodeData =
                    JSON.parseObject(new String(Base64.decode(split[1], Base64.URL_SAFE)), JwtDecodeData.class);
            FingerAuthPara.UserInfoBean userInfoBean = new FingerAuthPara.UserInfoBean(jwtDecodeData.getUserid(), jwtDecodeData.getUserid(), "");
            FingerAuthPara fingerAuthPara = new FingerAuthPara(userInfoBean, "");
            AuthManager.getInstance().commonAuthByMessage(context, fingerAuthPara, "fr", false,
                    singalAuthCallBackByMessage);
        } else {
            singalAuthCallBackByMessage.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
        }
    }


    /**
     * 使用传入的session进行指纹鉴权
     *
     * @param context 上下文
     */
    public final void sessionAuth(Context context, String sessionID, AuthCallBack authCallBack) {
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");

        // For a null sessionID, "".equals(null) is false, so evaluation reaches the null test and
        // reports NoSession instead of throwing.
        if ("".equals(sessionID) || "".equals(sessionID) || sessionID == null) {
            authCallBack.error("NoSession", "无Session参数，发生异常");
        } else {
            // The para carries only the extracted id, e.g. "x:abc:y" gives "abc", while doAuth
            // still receives the full sessionID string.
            FingerAuthPara fingerAuthPara = new FingerAuthPara("", extractSessionId(sessionID));
            //authType是fr
            AuthManager.getInstance().doAuth(context, fingerAuthPara, sessionID, "fr"
                    , false, authCallBack);
        }
    }


    /**
     * 使用传入的session进行指纹鉴权
     *
     * @param context 上下文
     * @param sessionID session
     * @param authCallBackByMessage 回调
     */
    public final void sessionAuthByMessage(Context context, String sessionID, AuthCallBackByMessage authCallBackByMessage) {
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");

        // Same checks as sessionAuth; a sessionID without a colon passes this test but throws in
        // extractSessionId.
        if ("".equals(sessionID) || "".equals(sessionID) || sessionID == null) {
            authCallBackByMessage.error("NoSession", "无Session参数，发生异常");
        } else {
            FingerAuthPara fingerAuthPara = new FingerAuthPara("", extractSessionId(sessionID));
            //authType是fr
            AuthManager.getInstance().doAuthByMessage(context, fingerAuthPara, sessionID, "fr"
                    , false, authCallBackByMessage);
        }
    }

    /**
     * 绑定用鉴权接口 使用传入的session进行指纹鉴权
     *
     * @param context     上下文
     * @param sessionID   session
     * @param authCallBack 回调
     */
    public final void bindSessionAuth(Context context, String sessionID, AuthCallByBindBack authCallBack) {
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");

        // The bind variant passes the explicit callback to doAuthByBind; it does not read or set
        // the authCallByBindBack field.
        if ("".equals(sessionID) || "".equals(sessionID) || sessionID == null) {
            authCallBack.error("NoSession", "无Session参数，发生异常");
        } else {
            FingerAuthPara fingerAuthPara = new FingerAuthPara("", extractSessionId(sessionID));
            //authType是fr
            AuthManager.getInstance().doAuthByBind(context, fingerAuthPara, sessionID, "fr"
                    , false, authCallBack);
        }
    }
}
