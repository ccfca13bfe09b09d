/*
 * Runs gesture-code authentication from stored preferences and hands each request to AuthManager.
 * The global methods read the stored auth type. When it is online or unset, they decode the userid
 * from the stored JWT and call commonAuth; otherwise they compare the code with one saved under
 * the stored offline user name. The session methods read the stored session string, reject it when
 * it is empty or null, and send the code with the string's second colon-separated part to doAuth.
 * The JWT methods decode the userid the same way and call doAuth with an empty session. The plain,
 * message and bind variants differ mostly in callback type, AuthManager entry point and whether
 * the callback is wrapped.
 */
package auth;

import android.content.Context;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.garvotor.eaccount3.bean.GestureAuthPara;
import com.garvotor.eaccount3.bean.JwtDecodeData;
import com.garvotor.eaccount3.callback.AuthCallBack;
import com.garvotor.eaccount3.callback.AuthCallBackByMessage;
import com.garvotor.eaccount3.callback.AuthCallByBindBack;
import com.garvotor.eaccount3.callback.AuxAuthCallBack;
import com.garvotor.eaccount3.callback.AuxAuthCallBackByMessage;
import com.garvotor.eaccount3.callback.SingalAuthCallBack;
import com.garvotor.eaccount3.callback.SingalAuthCallBackByMessage;
import com.garvotor.epassbase.sp.SPUtils;

public class AuthOwner {
    /**
     * Eagerly created shared instance that getInstance returns.
     */
    public static final AuthOwner instance = new AuthOwner();

    public static AuthOwner getInstance() {
        return instance;
    }

    // The session value is the part after the first ':'
    public final String parseSessionValue(String sessionId) {
        // split returns the piece between the first and second ':', so "x:y" gives "y" and "x:y:z"
        // also gives "y". A string with no ':' has no index 1, so this throws
        // ArrayIndexOutOfBoundsException.
        return sessionId.split(":")[1];
    }

    public void authenticate(Context context, String gesCode, SingalAuthCallBack callBack) {
        // Delegates unchanged; authenticateGlobal decides between server and local offline
        // checking.
        authenticateGlobal(context, gesCode, callBack);
    }

    public void authenticateByMessage(Context context, String gesCode, SingalAuthCallBackByMessage callBackByMessage) {
        authenticateGlobalByMessage(context, gesCode, callBackByMessage);
    }

    public final void authenticateGlobal(Context context, String code, SingalAuthCallBack callBack) {
        String typeGlobal = (String) SPUtils.get(context, "bambooclound_global_auth_type", "");

        // An unset (empty) type and the online marker both select the server path; any other
        // stored value selects the local offline comparison.
        if ("".equals(typeGlobal) || "global_auth_type_online".equals(typeGlobal)) {
            String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");

            // Without a stored JWT there is no userid to send, so the caller gets NoJwt and
            // nothing is requested. This branch calls the callback without a null check, while the
            // offline branch tolerates a null callback.
            if ("".equals(jwt)) {
                callBack.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
                return;
            }
            // A JWT is header.payload.signature, and the second part is URL-safe Base64 JSON. For
            // example, "h.p.s" decodes "p", and that JSON is mapped onto JwtDecodeData. A token
            // with no '.' throws when index 1 is read.
            String[] jwtParts = jwt.split("\\.");
            String payload = new String(Base64.decode(jwtParts[1], Base64.URL_SAFE));

            JwtDecodeData jwtDecodeData = JSON.parseObject(payload, JwtDecodeData.class);

            // The userid fills both of the first two fields; the third field is empty.
            GestureAuthPara.UserInfoBean userInfoBean = new GestureAuthPara.UserInfoBean(
                    jwtDecodeData.getUserid(),
                    jwtDecodeData.getUserid(),
                    "");

            GestureAuthPara gestureAuthPara = new GestureAuthPara(userInfoBean, code);
            // The result comes back through SingalAuthCallBackWrapper, which passes it on to
            // callBack.
            AuthManager.getInstance().commonAuth(context, gestureAuthPara, "gesture", false, new SingalAuthCallBackWrapper(this, callBack));
        } else {
            String localUserName = (String) SPUtils.get(context, "bambooclound_offline_user_name", "");

            // The offline check needs a user name to build its storage key; without one the caller
            // gets error -1.
            if ("".equals(localUserName)) {
                if (callBack != null) {
                    callBack.error("-1", "没有设置离线用户名");
                }
            } else {
                // Offline mode: compare against the code stored locally for this user
                String localCode = (String) SPUtils.get(context, localUserName + "bambooclound_global_auth_type", "");

                // The key is the user name with the auth-type key appended, so user "u1" reads
                // "u1bambooclound_global_auth_type". A mismatch is reported as
                // signalAuthSuccess(false), not as an error, and code must be non-null because
                // equals is called on it.
                if (code.equals(localCode)) {
                    if (callBack != null) {
                        callBack.signalAuthSuccess(true);
                    }
                } else {
                    if (callBack != null) {
                        callBack.signalAuthSuccess(false);
                    }
                }
            }
        }

    }

    public void authenticateWithSession(Context context, String gesCode, AuthCallBack callBack) {
        String sesIdValue = (String) SPUtils.get(context, "bambooclound_request_ep_session", "");

        // The ternary yields the stored value either way. An unset session goes on as "", and
        // authenticateWithSessionId rejects it as NoSession.
        authenticateWithSessionId(context, "".equals(sesIdValue) ? "" : sesIdValue, gesCode, callBack);
    }

    public void authenticateWithSessionByMessage(Context context, String gesCode, AuthCallBackByMessage callBackByMessage) {
        String sesIdValue = (String) SPUtils.get(context, "bambooclound_request_ep_session", "");

        authenticateWithSessionIdByMessage(context, "".equals(sesIdValue) ? "" : sesIdValue, gesCode, callBackByMessage);
    }

    public void authenticateWithSessionBindBack(Context context, String gesCode, AuthCallByBindBack callBack) {
        String sesIdValue = (String) SPUtils.get(context, "bambooclound_request_ep_session", "");

        // Same lookup as authenticateWithSession, routed to the bind variant.
        authenticateWithSessionIdBindBack(context, "".equals(sesIdValue) ? "" : sesIdValue, gesCode, callBack);
    }

    public final JwtDecodeData parseJwt(String jwt) {
        // Same decoding as the inline copies in the global methods: take the payload segment,
        // decode it as URL-safe Base64, then map the JSON onto JwtDecodeData.
        String[] jwtParts = jwt.split("\\.");
        String payload = new String(Base64.decode(jwtParts[1], Base64.URL_SAFE));

        return JSON.parseObject(payload, JwtDecodeData.class);
    }

    public void authenticateWithJwt(Context context, String gesCode, AuxAuthCallBack callBack) {
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");

        // No stored JWT means no userid, so NoJwt is reported before any request is made.
        if ("".equals(jwt)) {
            callBack.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
            return;
        }

        String userId = parseJwt(jwt).getUserid();

        GestureAuthPara.UserInfoBean userInfoBean = new GestureAuthPara.UserInfoBean(
                userId,
                userId,
                "");

        GestureAuthPara gestureAuthPara = new GestureAuthPara(userInfoBean, gesCode);
        // An empty string is passed as the session argument, and the outcome returns through
        // AuxAuthCallBackAdapter.
        AuthManager.getInstance().doAuth(context, gestureAuthPara, "", "gesture", false, new AuxAuthCallBackAdapter(this, callBack));
    }

    public void authenticateWithJwtByMessage(Context context, String gesCode, AuxAuthCallBackByMessage callBackByMessage) {
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");

        if ("".equals(jwt)) {
            callBackByMessage.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
            return;
        }

        String userId = parseJwt(jwt).getUserid();

        GestureAuthPara.UserInfoBean userInfoBean = new GestureAuthPara.UserInfoBean(
                userId,
                userId,
                "");

        GestureAuthPara gestureAuthPara = new GestureAuthPara(userInfoBean, gesCode);
        // Same as authenticateWithJwt, but through doAuthByMessage and
        // AuxAuthCallBackByMessageAdapter.
        AuthManager.getInstance().doAuthByMessage(context, gestureAuthPara, "", "gesture", false, new AuxAuthCallBackByMessageAdapter(this, callBackByMessage));
    }

    public final void authenticateGlobalByMessage(Context context, String gesCode, SingalAuthCallBackByMessage callBackByMessage) {
        String typeGlobal = (String) SPUtils.get(context, "bambooclound_global_auth_type", "");

        if ("".equals(typeGlobal) || "global_auth_type_online".equals(typeGlobal)) {
            String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");

            if ("".equals(jwt)) {
                callBackByMessage.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
                return;
            }
            String[] jwtParts = jwt.split("\\.");
            String payload = new String(Base64.decode(jwtParts[1], Base64.URL_SAFE));

            JwtDecodeData jwtDecodeData = JSON.parseObject(payload, JwtDecodeData.class);

            GestureAuthPara.UserInfoBean userInfoBean = new GestureAuthPara.UserInfoBean(
                    jwtDecodeData.getUserid(),
                    jwtDecodeData.getUserid(),
                    "");

            GestureAuthPara gestureAuthPara = new GestureAuthPara(userInfoBean, gesCode);
            // Unlike authenticateGlobal, this passes the message callback to commonAuthByMessage
            // directly, without a wrapper.
            AuthManager.getInstance().commonAuthByMessage(context, gestureAuthPara, "gesture", false, callBackByMessage);
        } else {
            String localUserName = (String) SPUtils.get(context, "bambooclound_offline_user_name", "");

            if ("".equals(localUserName)) {
                if (callBackByMessage != null) {
                    callBackByMessage.error("-1", "没有设置离线用户名");
                }
            } else {
                // Offline mode: compare against the code stored locally for this user
                String localCode = (String) SPUtils.get(context, localUserName + "bambooclound_global_auth_type", "");

                // Same key and comparison as authenticateGlobal; the message form adds two empty
                // strings after the boolean.
                if (gesCode.equals(localCode)) {
                    if (callBackByMessage != null) {
                        callBackByMessage.signalAuthSuccess(true, "", "");
                    }
                } else {
                    if (callBackByMessage != null) {
                        callBackByMessage.signalAuthSuccess(false, "", "");
                    }
                }
            }
        }
    }

    public final void authenticateWithSessionId(Context context, String sesIdValue, String gesCode, AuthCallBack callBack) {
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");

        // Catches both empty and null: "".equals(null) is false, so a null value reaches the last
        // test and also reports NoSession.
        if ("".equals(sesIdValue) || "".equals(sesIdValue) || sesIdValue == null) {
            callBack.error("NoSession", "无Session参数，发生异常");
            return;
        }

        // The para gets only the second colon-separated part, while doAuth receives the full
        // string. For example, "x:y" puts "y" in the para and sends "x:y" as the session.
        GestureAuthPara gestureAuthPara = new GestureAuthPara(gesCode, parseSessionValue(sesIdValue));
        AuthManager.getInstance().doAuth(context, gestureAuthPara, sesIdValue, "gesture", false, callBack);
    }

    public final void authenticateWithSessionIdByMessage(Context context, String sesIdValue, String gesCode, AuthCallBackByMessage callBackByMessage) {
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");

        if ("".equals(sesIdValue) || "".equals(sesIdValue) || sesIdValue == null) {
            callBackByMessage.error("NoSession", "无Session参数，发生异常");
            return;
        }

        GestureAuthPara gestureAuthPara = new GestureAuthPara(gesCode, parseSessionValue(sesIdValue));
        AuthManager.getInstance().doAuthByMessage(context, gestureAuthPara, sesIdValue, "gesture", false, callBackByMessage);
    }

    public final void authenticateWithSessionIdBindBack(Context context, String sesIdValue, String gesCode, AuthCallByBindBack callBack) {
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");

        if ("".equals(sesIdValue) || "".equals(sesIdValue) || sesIdValue == null) {
            callBack.error("NoSession", "无Session参数，发生异常");
            return;
        }

        GestureAuthPara gestureAuthPara = new GestureAuthPara(gesCode, parseSessionValue(sesIdValue));
        // Only this session variant wraps its callback, in AuthCallByBindBackWrapper; the plain
        // and message variants pass theirs directly.
        AuthManager.getInstance().doAuthByBind(context, gestureAuthPara, sesIdValue, "gesture", false, new AuthCallByBindBackWrapper(this, callBack));
    }
}
