/*
 * Reacts to server error codes by updating cached session state. The session and token codes
 * listed below clear the cached session, and one of them also clears the stored user info. The
 * additional-auth code instead stores the new session id carried in the response body. The three
 * checks run independently, so a single code can trigger more than one of them.
 */
package base;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.garvotor.epassbase.bean.AdditionalAuthData;
import com.garvotor.epassbase.bean.BaseResponse;
import com.garvotor.epassbase.log.LogUtil;
import com.garvotor.epassbase.sp.SPUtils;

/**
 * 处理服务器返回的错误码
 */
public class SessionErrorHandler {
    public static final SessionErrorHandler INSTANCE = new SessionErrorHandler();

    public static SessionErrorHandler getInstance() {
        return INSTANCE;
    }

    /**
     * 对SESSION问题的处理
     * <p>
     * 这里的参数是服务器端给的错误码
     *
     * @param context   上下文
     * @param errorCode 错误码
     * @param body      服务器返回
     */
    public void handleErrorCode(Context context, String errorCode, BaseResponse body) {
        // A null errorCode matches none of the codes, because each comparison calls equals on the
        // literal.
        if ("apiSecurity.sessionControl.jwtOrToken.invalid".equals(errorCode)

                || "apiSecurity.sessionControl.appId.notExist".equals(errorCode)
                || "error.session.time.out".equals(errorCode)
                || "error.dispatchercenter.jwtsignature".equals(errorCode)
                || "error.dispatchercenter.eptoken.search".equals(errorCode)
                || "error.dispatchercenter.eptoken.sessiontimeout".equals(errorCode)
                || "dispatchcentre.eptoken.verify.fail".equals(errorCode)
                || "dispatchcentre.epsession.not.exist".equals(errorCode)
                || "dispatchcentre.epsession.state.error".equals(errorCode)
                || "dispatchcentre.authing.error.count.limit".equals(errorCode)
                || "dispatchcentre.eptoken.not.exist".equals(errorCode)
                || "dispatchcentre.authType.dismatch".equals(errorCode)
                || "error.dispatchcentre.state.error".equals(errorCode)
                || "dispatchcentre.authing.idletime.beyond".equals(errorCode)
        ) {
            //遇到Session的各种故障 清除缓存的SESSION
            LogUtil.getInstance().d("服务器发生异常，清除SESSION");
            // Stored as "" so that the session entry points read it as absent.
            SPUtils.put(context, "bambooclound_request_ep_session", "");
        }
        // This code is also in the list above, so both the session and the user info are cleared.
        if ("error.dispatchercenter.eptoken.search".equals(errorCode)) {
            SPUtils.clearUserInfo(context);
        }
        if ("error.dispatchercenter.jwt.additional.auth".equals(errorCode)) {
            //如果错误信息是这个 就来解析 保存其session ID
            LogUtil.getInstance().d("获取加密串，存储Session");

            // The body must be non-null for this code; its text is parsed as AdditionalAuthData,
            // and the epsessionid is cached for later startSessionAuth calls.
            if (body.getBody() != null && !"".equals(body.getBody())) {
                AdditionalAuthData data = JSON.parseObject(body.getBody().toString(), AdditionalAuthData.class);
                SPUtils.put(context, "bambooclound_request_ep_session", data.getEpsessionid());
            }
        }
    }
}
