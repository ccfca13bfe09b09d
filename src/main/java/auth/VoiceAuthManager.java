/*
 * Builds voice-code payloads and passes them to the shared AuthManager, taking identity from one
 * of three places: the user id parsed from the stored request session, the SDK device ID alone, or
 * the user id decoded from a stored JWT. Each flow has a plain-callback form and a ByMessage form,
 * and the session flow also has a bind form. Session and JWT flows check the stored value first
 * and report a NoSession or NoJwt error instead of sending. Auxiliary flows wrap the caller's
 * callback so that AuthManager receives the interface it expects.
 */
package auth;

import android.content.Context;

import com.garvotor.eaccount3.bean.JwtDecodeData;
import com.garvotor.eaccount3.bean.VoiceAuthPara;
import com.garvotor.eaccount3.bean.VoiceAuxAuthPara;
import com.garvotor.eaccount3.bean.VoiceSignalAuthPara;
import com.garvotor.eaccount3.callback.AuthCallBack;
import com.garvotor.eaccount3.callback.AuthCallBackByMessage;
import com.garvotor.eaccount3.callback.AuthCallByBindBack;
import com.garvotor.eaccount3.callback.AuxAuthCallBack;
import com.garvotor.eaccount3.callback.AuxAuthCallBackByMessage;
import com.garvotor.eaccount3.callback.SingalAuthCallBack;
import com.garvotor.eaccount3.callback.SingalAuthCallBackByMessage;
import com.garvotor.epassbase.api.EpassBaseSDK;
import com.garvotor.epassbase.sp.SPUtils;

public class VoiceAuthManager {
    /**
     * Eagerly created singleton with no instance fields, so every caller shares the same stateless
     * manager.
     */
    public static final VoiceAuthManager instance = new VoiceAuthManager();
    public static VoiceAuthManager getInstance(){
        return instance;
    }

    public void voiceAuthBySession(Context context, String voicecode, String mobile, final AuthCallBack authCallBack){
        String session =  (String) SPUtils.get(context, "bambooclound_request_ep_session", "");
        if ("".equals(session)){
            session = "";
        }
        // An empty or null stored session ends the call with a NoSession error, so extractUserId
        // only ever receives a non-empty string.
        if ("".equals(session) || session == null ){
            authCallBack.error("NoSession","无Session参数，发生异常");
            return;
        }

        // The payload pairs the session's user id with the voice code, and the session itself is
        // also forwarded to doAuth.
        String userId = extractUserId(session);
        VoiceSignalAuthPara voiceSignalAuthPara = new VoiceSignalAuthPara(userId, voicecode);

        AuthManager.getInstance().doAuth(context, voiceSignalAuthPara , session, "voice", false, authCallBack);

    }

    /**
     * Device-bound verification: the payload pairs the SDK device ID with the voice code, and
     * doAuth receives an empty session, so no stored session is required.
     */
    public void voiceAuth(Context context, String voicecode, String mobile, final AuthCallBack authCallBack){

        //获取设备ID
        String deviceId = EpassBaseSDK.Builder().getDeviceID(context);

        VoiceAuthPara voiceAuthPara  = new VoiceAuthPara(deviceId, voicecode);

        AuthManager.getInstance().doAuth(context, voiceAuthPara, "", "voice", false, authCallBack);
    }

    public void voiceAuthMessage(Context context, String voicecode, String mobile, final AuthCallBackByMessage authCallBack){

        //获取设备ID
        String deviceId = EpassBaseSDK.Builder().getDeviceID(context);

        VoiceAuthPara voiceAuthPara  = new VoiceAuthPara(deviceId, voicecode);

        AuthManager.getInstance().doAuthByMessage(context, voiceAuthPara, "", "voice", false, authCallBack);
    }


    /**
     * Single-step check for a logged-in user: it needs a stored JWT, and it sends the JWT's user
     * id, the device ID and the voice code through commonAuth.
     */
    public void singleVoiceAuthByJwt(Context context, String voiceCode, String code, final SingalAuthCallBack callBack){

        String jwt =  (String) SPUtils.get(context, "bambooclound_jwt", "");
        // An empty stored JWT means no login; the NoJwt error is reported before any parsing or
        // request.
        if ("".equals(jwt)){
            callBack.error("NoJwt","当前内部无JWT数据，未登录，需要登录后才能调用此接口");
            return;
        }
        JwtDecodeData jwtDecodeData =  AuthManager.getInstance().parseJwt(jwt);
        String username = jwtDecodeData.getUserid();
        // The JWT user id fills both of the first two UserInfoBean fields; the last two are empty
        // strings.
        VoiceSignalAuthPara.UserInfoBean userInfoBean = new VoiceSignalAuthPara.UserInfoBean(username, username, "","");
        String deviceId = EpassBaseSDK.Builder().getDeviceID(context);
        VoiceSignalAuthPara voiceSignalAuthPara  = new VoiceSignalAuthPara(deviceId, voiceCode, userInfoBean);
        AuthManager.getInstance().commonAuth(context, voiceSignalAuthPara, "voice", false, callBack);
    }

    /**
     * Same session checks and payload as voiceAuthBySession, delivered through doAuthByMessage.
     */
    public void voiceAuthBySessionMessage(Context context, String voicecode, String mobile, final AuthCallBackByMessage authCallBack){
        String session =  (String) SPUtils.get(context, "bambooclound_request_ep_session", "");
        if ("".equals(session)){
            session = "";
        }
        if ("".equals(session) || session == null ){
            authCallBack.error("NoSession","无Session参数，发生异常");
            return;
        }

        String userId = extractUserId(session);
        VoiceSignalAuthPara voiceSignalAuthPara = new VoiceSignalAuthPara(userId, voicecode);
        AuthManager.getInstance().doAuthByMessage(context, voiceSignalAuthPara , session, "voice", false, authCallBack);
    }

    public void singleVoiceAuthByJwtMessage(Context context, String voiceCode, String code, final SingalAuthCallBackByMessage callBack){

        String jwt =  (String) SPUtils.get(context, "bambooclound_jwt", "");
        if ("".equals(jwt)){
            callBack.error("NoJwt","当前内部无JWT数据，未登录，需要登录后才能调用此接口");
            return;
        }
        JwtDecodeData jwtDecodeData =  AuthManager.getInstance().parseJwt(jwt);
        String username = jwtDecodeData.getUserid();
        VoiceSignalAuthPara.UserInfoBean userInfoBean = new VoiceSignalAuthPara.UserInfoBean(username, username, "","");
        String deviceId = EpassBaseSDK.Builder().getDeviceID(context);
        VoiceSignalAuthPara voiceSignalAuthPara  = new VoiceSignalAuthPara(deviceId, voiceCode, userInfoBean);
        AuthManager.getInstance().commonAuthByMessage(context, voiceSignalAuthPara, "voice", false, callBack);
    }

    /**
     * Same session checks and payload as voiceAuthBySession, but delegates to doAuthByBind with
     * the bind-style callback.
     */
    public void voiceAuthBySessionBind(Context context, String voicecode, String mobile, final AuthCallByBindBack authCallBack){
        String session =  (String) SPUtils.get(context, "bambooclound_request_ep_session", "");
        if ("".equals(session)){
            session = "";
        }
        if ("".equals(session) || session == null ){
            authCallBack.error("NoSession","无Session参数，发生异常");
            return;
        }

        String userId = extractUserId(session);
        VoiceSignalAuthPara voiceSignalAuthPara = new VoiceSignalAuthPara(userId, voicecode);

        AuthManager.getInstance().doAuthByBind(context, voiceSignalAuthPara , session, "voice", false, authCallBack);
    }

    // The session has the form "<prefix>:<userId>..."; the user id is the second part.
    public final String extractUserId(String session) {
        // Trace: "abc:u42:x" yields "u42", and any later parts are ignored. A session with nothing
        // after its first colon, such as "abc" or "abc:", yields a one-element array, so index 1
        // throws ArrayIndexOutOfBoundsException.
        return session.split(":")[1];
    }

    /**
     * Auxiliary check for a logged-in user: after the same JWT check, it builds VoiceAuxAuthPara
     * from the JWT user id, the device ID and the voice code, and sends it with an empty session.
     */
    public void voiceAuxAuth(Context context, String voicecode, String mobile, final AuxAuthCallBack authCallBack){
        String jwt =  (String) SPUtils.get(context, "bambooclound_jwt", "");
        if ("".equals(jwt)){
            authCallBack.error("NoJwt","当前内部无JWT数据，未登录，需要登录后才能调用此接口");
            return;
        }
        JwtDecodeData jwtDecodeData =  AuthManager.getInstance().parseJwt(jwt);
        String username = jwtDecodeData.getUserid();
        VoiceAuxAuthPara.UserInfoBean userInfoBean = new VoiceAuxAuthPara.UserInfoBean(username, username, "","");
        String deviceId = EpassBaseSDK.Builder().getDeviceID(context);
        VoiceAuxAuthPara voiceAuxAuthPara  = new  VoiceAuxAuthPara(userInfoBean, deviceId, voicecode );
        // doAuth takes an AuthCallBack, so the caller's AuxAuthCallBack is wrapped; success
        // reaches the caller as auxAuthSuccess with no auth lists.
        AuthManager.getInstance().doAuth(context, voiceAuxAuthPara, "", "voice", false, new AuxAuthCallBackWrapper(this,authCallBack));

    }



    public void voiceAuxAuthMessage(Context context, String voicecode, String mobile, final AuxAuthCallBackByMessage authCallBack){
        String jwt =  (String) SPUtils.get(context, "bambooclound_jwt", "");
        if ("".equals(jwt)){
            authCallBack.error("NoJwt","当前内部无JWT数据，未登录，需要登录后才能调用此接口");
            return;
        }
        JwtDecodeData jwtDecodeData =  AuthManager.getInstance().parseJwt(jwt);
        String username = jwtDecodeData.getUserid();
        VoiceAuxAuthPara.UserInfoBean userInfoBean = new VoiceAuxAuthPara.UserInfoBean(username, username, "","");
        String deviceId = EpassBaseSDK.Builder().getDeviceID(context);
        VoiceAuxAuthPara voiceAuxAuthPara  = new  VoiceAuxAuthPara(userInfoBean, deviceId, voicecode );
        // AuxAuthMessageWrapper adapts the caller's callback for doAuthByMessage, forwarding only
        // the message type and text on success.
        AuthManager.getInstance().doAuthByMessage(context, voiceAuxAuthPara, "", "voice", false, new AuxAuthMessageWrapper(this,authCallBack));
    }
}
