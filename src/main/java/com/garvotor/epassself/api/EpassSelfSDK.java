/*
 * Entry point of the self-service client. It forwards gesture removal and session viewing to the
 * inherited client methods. Logging out reads the stored JWT and the decoded JWT, and it sends a
 * session log-off request only when both are present.
 */
package com.garvotor.epassself.api;

import android.content.Context;

import com.garvotor.epassbase.sp.SPUtils;
import com.garvotor.eaccount3.bean.JwtDecodeData;
import com.garvotor.epassself.bean.LogoutSessionData;
import com.garvotor.epassself.callback.CommonResultByMessageListener;
import com.garvotor.epassself.callback.CommonResultListener;
import com.garvotor.epassself.callback.GetViewTokenListener;

import self.LogoutCallback;
import self.SelfServiceClient;

/**
 * 自服务SDK入口：设备、密码、手势、声纹、人脸、用户信息和会话（实现见self.SelfServiceClient）
 */
public class EpassSelfSDK extends SelfServiceClient {
    /**
     * This single instance is created when the class loads.
     */
    public static final EpassSelfSDK instance = new EpassSelfSDK();

    /**
     * Returns that same shared instance every time and does not create a builder.
     */
    public static EpassSelfSDK Builder() {
        return instance;
    }

    /** 删除手势密码 */
    public void deleteGesturePassword(Context context, String oldGesturePassword, CommonResultByMessageListener listener) {
        // Forwards to the inherited message-based removal.
        removeGesturePasswordByMessage(context, oldGesturePassword, listener);
    }

    /** 查看当前用户的会话 */
    public void getViewTokens(Context context, GetViewTokenListener listener) {
        getViewToken(context, listener);
    }

    /** 注销一个会话；注销的是本机会话时清除本地用户数据 */
    public void logoutSession(Context context, String tokenKey, CommonResultListener listener) {
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
        JwtDecodeData jwtData = decodeJwt(context);
        if ("".equals(jwt) || jwtData == null) {
            listener.error("NoJwt", "当前内部无JWT数据，未登录，需要登录后才能调用此接口");
            return;
        }
        // The request body pairs the user id from the JWT with the given tokenKey. The callback
        // receives the same tokenKey and JWT data.
        sendRequest(context, new LogoutSessionData(jwtData.getUserid(), tokenKey), "api/v3/session/logOffSession", true,
                new LogoutCallback(this, listener, tokenKey, jwtData, context));
    }

    /** 退出登录：注销本机会话 */
    public void logout(Context context, CommonResultListener listener) {
        JwtDecodeData jwtData = decodeJwt(context);
        // When decoding fails this passes an empty token, and logoutSession then decodes again and
        // reports "NoJwt".
        logoutSession(context, jwtData == null ? "" : jwtData.getEptoken(), listener);
    }
}
