/*
 * Starts face verification requests on the shared AuthManager singleton, with one entry point per
 * callback style. Each request method gathers credentials from SPUtils storage or the device and
 * packs them with the caller's face data into a FaceFirstAuthPara or FaceSignalAuthPara. It then
 * hands that para to AuthManager with the type "face". First checks need only the device ID;
 * JWT-based checks need a stored non-empty JWT from an earlier login and take the user ID from it;
 * session-based checks need a stored non-empty ep session. When the stored value is missing, the
 * callback's error runs at once and AuthManager is never reached.
 */
package auth;

import android.content.Context;

import com.garvotor.eaccount3.bean.FaceFirstAuthPara;
import com.garvotor.eaccount3.bean.FaceSignalAuthPara;
import com.garvotor.eaccount3.callback.AuthCallBack;
import com.garvotor.eaccount3.callback.AuthCallBackByMessage;
import com.garvotor.eaccount3.callback.AuthCallByBindBack;
import com.garvotor.eaccount3.callback.AuxAuthCallBack;
import com.garvotor.eaccount3.callback.AuxAuthCallBackByMessage;
import com.garvotor.eaccount3.callback.SingalAuthCallBack;
import com.garvotor.eaccount3.callback.SingalAuthCallBackByMessage;
import com.garvotor.epassbase.api.EpassBaseSDK;
import com.garvotor.epassbase.sp.SPUtils;

/********************** Face验证&验证应用 **********************/
public class FaceAuthManager {

    /**
     * Created eagerly when the class loads, so every caller of getInstance shares this one object;
     * the class keeps no other state.
     */
    public static final FaceAuthManager instance = new FaceAuthManager();

    public static FaceAuthManager getInstance() {
        return instance;
    }

    /**
     * face一次验证
     * @param callBack 结果回调
     */
    public void faceFirstAuth(Context context, String faceData, final AuthCallBack callBack) {
        // A first check sends only the device ID from EpassBaseSDK and the raw face data; no
        // stored login data is read.
        FaceFirstAuthPara para = new FaceFirstAuthPara(EpassBaseSDK.Builder().getDeviceID(context), faceData);
        // The session argument is empty here, whereas sessionFaceAuth passes the stored ep
        // session; results go straight to the caller's callback.
        AuthManager.getInstance().doAuth(context, para, "", "face", false, callBack);
    }

    /**
     * face二次验证
     * 需要之前登录认证成功后的JWT才能调用此接口
     * @param callBack 结果回调
     */
    public void jwtSignalFaceAuth(Context context, String faceData, final SingalAuthCallBack callBack) {
        // SPUtils returns the default "" when nothing was stored, so an empty string is the only
        // missing-login case this check catches.
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
        if (!"".equals(jwt)) {
            String userid = AuthManager.getInstance().parseJwt(jwt).getUserid();
            // The user ID from the JWT fills both of the first two UserInfoBean fields; the last
            // two stay empty.
            FaceSignalAuthPara.UserInfoBean userInfoBean = new FaceSignalAuthPara.UserInfoBean(userid, userid, "", "");
            FaceSignalAuthPara para = new FaceSignalAuthPara(userInfoBean, EpassBaseSDK.Builder().getDeviceID(context), faceData);
            // Unlike faceFirstAuth, this goes through commonAuth, which takes the
            // SingalAuthCallBack and no session argument.
            AuthManager.getInstance().commonAuth(context, para, "face", false, callBack);
        } else {
            // Reported directly on the caller's thread with the code NoJwt; no request is made.
            callBack.error("NoJwt",
                    "\u5f53\u524d\u5185\u90e8\u65e0JWT\u6570\u636e\uff0c\u672a\u767b\u5f55\uff0c\u9700\u8981\u767b\u5f55\u540e\u624d\u80fd\u8c03\u7528\u6b64\u63a5\u53e3");
        }
    }

    /**
     * face一次验证
     * @param callBack 结果回调
     */
    public void faceFirstAuth(Context context, String faceData, final AuthCallBackByMessage callBack) {
        FaceFirstAuthPara para = new FaceFirstAuthPara(EpassBaseSDK.Builder().getDeviceID(context), faceData);
        // Same para as the AuthCallBack overload, sent through doAuthByMessage so the callback
        // receives the message-carrying results.
        AuthManager.getInstance().doAuthByMessage(context, para, "", "face", false, callBack);
    }

    /**
     * face二次验证
     * 需要之前登录认证成功后的JWT才能调用此接口
     * @param callBack 结果回调
     */
    public void jwtSignalFaceAuth(Context context, String faceData, final SingalAuthCallBackByMessage callBack) {
        // Same JWT check and para as the other overload; only the AuthManager entry point and the
        // callback type differ.
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
        if (!"".equals(jwt)) {
            String userid = AuthManager.getInstance().parseJwt(jwt).getUserid();
            FaceSignalAuthPara.UserInfoBean userInfoBean = new FaceSignalAuthPara.UserInfoBean(userid, userid, "", "");
            FaceSignalAuthPara para = new FaceSignalAuthPara(userInfoBean, EpassBaseSDK.Builder().getDeviceID(context), faceData);
            AuthManager.getInstance().commonAuthByMessage(context, para, "face", false, callBack);
        } else {
            callBack.error("NoJwt",
                    "\u5f53\u524d\u5185\u90e8\u65e0JWT\u6570\u636e\uff0c\u672a\u767b\u5f55\uff0c\u9700\u8981\u767b\u5f55\u540e\u624d\u80fd\u8c03\u7528\u6b64\u63a5\u53e3");
        }
    }

    /**
     * face验证，需要本地保存的session才能调用此接口
     * @param callBack 结果回调
     */
    public void sessionFaceAuth(Context context, String faceData, final AuthCallBack callBack) {
        String epSession = (String) SPUtils.get(context, "bambooclound_request_ep_session", "");
        if ("".equals(epSession)) {
            epSession = "";
        }
        // Any empty session, whether never stored or stored empty, stops here with NoSession
        // before parsing, so parseSessionValue only ever sees non-empty strings.
        if ("".equals(epSession) || "".equals(epSession) || epSession == null) {
            callBack.error("NoSession", "\u65e0Session\u53c2\u6570\uff0c\u53d1\u751f\u5f02\u5e38");
        } else {
            // The para gets only the second ':'-separated piece, while doAuth gets the whole
            // session; for a stored "abc:xyz" the para holds "xyz" and the session argument stays
            // "abc:xyz".
            FaceSignalAuthPara para = new FaceSignalAuthPara(faceData, parseSessionValue(epSession));
            AuthManager.getInstance().doAuth(context, para, epSession, "face", false, callBack);
        }
    }

    /**
     * face验证，需要本地保存的session才能调用此接口
     * @param callBack 结果回调
     */
    public void sessionFaceAuth(Context context, String faceData, final AuthCallBackByMessage callBack) {
        // Same session check and split as the AuthCallBack overload; only the AuthManager entry
        // point and the callback type differ.
        String epSession = (String) SPUtils.get(context, "bambooclound_request_ep_session", "");
        if ("".equals(epSession)) {
            epSession = "";
        }
        if ("".equals(epSession) || "".equals(epSession) || epSession == null) {
            callBack.error("NoSession", "\u65e0Session\u53c2\u6570\uff0c\u53d1\u751f\u5f02\u5e38");
        } else {
            FaceSignalAuthPara para = new FaceSignalAuthPara(faceData, parseSessionValue(epSession));
            AuthManager.getInstance().doAuthByMessage(context, para, epSession, "face", false, callBack);
        }
    }

    /**
     * face验证，需要本地保存的session才能调用此接口
     * @param callBack 结果回调
     */
    public void sessionFaceAuth(Context context, String faceData, final AuthCallByBindBack callBack) {
        String epSession = (String) SPUtils.get(context, "bambooclound_request_ep_session", "");
        if ("".equals(epSession)) {
            epSession = "";
        }
        if ("".equals(epSession) || "".equals(epSession) || epSession == null) {
            callBack.error("NoSession", "\u65e0Session\u53c2\u6570\uff0c\u53d1\u751f\u5f02\u5e38");
        } else {
            FaceSignalAuthPara para = new FaceSignalAuthPara(faceData, parseSessionValue(epSession));
            // doAuthByBind is used so that the result reaches an AuthCallByBindBack.
            AuthManager.getInstance().doAuthByBind(context, para, epSession, "face", false, callBack);
        }
    }

    /**
     * 解析出session的字串
     * @return session中":"后面的第二段字串
     */
    public final String parseSessionValue(String session) {
        // split(":") cuts at every ':' and index 1 takes the second piece, so "a:b:c" yields "b".
        // "a:" or a string without ':' has no second piece and throws
        // ArrayIndexOutOfBoundsException.
        return session.split(":")[1];
    }

    /**
     * face二次验证(授权)
     * 需要之前登录认证成功后的JWT才能调用此接口
     * @param callBack 结果回调
     */
    public void jwtFaceAuthAux(Context context, String faceData, final AuxAuthCallBack callBack) {
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
        if (!"".equals(jwt)) {
            String userid = AuthManager.getInstance().parseJwt(jwt).getUserid();
            FaceSignalAuthPara.UserInfoBean userInfoBean = new FaceSignalAuthPara.UserInfoBean(userid, userid, "", "");
            FaceSignalAuthPara para = new FaceSignalAuthPara(userInfoBean, EpassBaseSDK.Builder().getDeviceID(context), faceData);
            // Builds the same user-based para as jwtSignalFaceAuth but sends it through doAuth
            // with an empty session; the AuxAuthCallBack is passed inside an AuthCallBackWrapper
            // built with this manager.
            AuthManager.getInstance().doAuth(context, para, "", "face", false, new AuthCallBackWrapper(this, callBack));
        } else {
            callBack.error("NoJwt",
                    "\u5f53\u524d\u5185\u90e8\u65e0JWT\u6570\u636e\uff0c\u672a\u767b\u5f55\uff0c\u9700\u8981\u767b\u5f55\u540e\u624d\u80fd\u8c03\u7528\u6b64\u63a5\u53e3");
        }
    }

    /**
     * face二次验证(授权)
     * 需要之前登录认证成功后的JWT才能调用此接口
     * @param callBack 结果回调
     */
    public void jwtFaceAuthAux(Context context, String faceData, final AuxAuthCallBackByMessage callBack) {
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
        if (!"".equals(jwt)) {
            String userid = AuthManager.getInstance().parseJwt(jwt).getUserid();
            FaceSignalAuthPara.UserInfoBean userInfoBean = new FaceSignalAuthPara.UserInfoBean(userid, userid, "", "");
            FaceSignalAuthPara para = new FaceSignalAuthPara(userInfoBean, EpassBaseSDK.Builder().getDeviceID(context), faceData);
            // Message-based counterpart: doAuthByMessage, with the AuxAuthCallBackByMessage inside
            // an AuthCallBackByMessageWrapper.
            AuthManager.getInstance().doAuthByMessage(context, para, "", "face", false, new AuthCallBackByMessageWrapper(this, callBack));
        } else {
            callBack.error("NoJwt",
                    "\u5f53\u524d\u5185\u90e8\u65e0JWT\u6570\u636e\uff0c\u672a\u767b\u5f55\uff0c\u9700\u8981\u767b\u5f55\u540e\u624d\u80fd\u8c03\u7528\u6b64\u63a5\u53e3");
        }
    }
}
