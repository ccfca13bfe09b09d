/*
 * Handles the encrypted reply to an auth request whose outcome reports message and code to
 * AuthCallBackByMessage. Success data goes to AuthManager.handleDoAuthResultByMessage with the
 * code and message. The two not-common-device codes parse the response into DoAuthResponse, save
 * its ep session id in shared preferences and request device binding. The risk-level code reports
 * an error and then still dispatches the response; other codes and transport failures end in
 * error.
 */
package auth;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.garvotor.eaccount3.bean.DoAuthResponse;
import com.garvotor.eaccount3.callback.AuthCallBackByMessage;
import com.garvotor.epassbase.bean.BaseEncryptObserver;
import com.garvotor.epassbase.log.LogUtil;
import com.garvotor.epassbase.sp.SPUtils;

/**
 * 返回带有错误码的 信息
 * 返回设备未绑定时，存储ep session并回调需要绑定设备
 * 返回需要追加认证时，回调错误并继续分发认证结果
 * 返回异常时，回调错误
 */

public class DoAuthEncryptByMessageObserver extends BaseEncryptObserver {

    public final AuthManager authHelper;
    public final Context context;
    public final String authType;
    public final AuthCallBackByMessage messageCallback;

    public DoAuthEncryptByMessageObserver(AuthManager authHelper, Context baseContext, Context context, String authType,
                                          AuthCallBackByMessage messageCallback) {
        super(baseContext);
        this.authHelper = authHelper;
        this.context = context;
        this.authType = authType;
        this.messageCallback = messageCallback;
    }

    @Override
    public void onCodeError(String code, String errMsg, Object response) {
        LogUtil.getInstance().d("请求失败：" + code);
        // Example: code not.common.device.need.check with a body holding an epsession id stores
        // that id, then calls needBindDevice with the expected auth type, the server message and
        // this code.
        if ( "not.common.device.need.check".equals(code) || "not.common.device.no.check".equals(code)) {
            // The response is parsed from its toString form. A null response, or a parse returning
            // null, leads to error and skips both the session storage and the bind request.
            DoAuthResponse error = response == null ? null : JSON.parseObject(response.toString(), DoAuthResponse.class);
            if (error == null) {
                if (messageCallback != null) {
                    messageCallback.error(code, errMsg);
                }
                return;
            }
            //存储ep_session
            if (!TextUtils.isEmpty(error.getEpsessionId())) {
                LogUtil.getInstance().d("存储Session");
                // Saved before needBindDevice fires, so the session is already persisted when the
                // caller acts; an empty id keeps any earlier stored value.
                SPUtils.put(context, "bambooclound_request_ep_session", error.getEpsessionId());
            }

            if (messageCallback != null) {
                messageCallback.needBindDevice(error.getDevBindExpectAuthType(), errMsg, code);
            }
        } else if ("riskLevel.need.addtional.auth".equals(code)) {
            if (messageCallback != null) {
                // The caller receives error first, and the same response is then still handed to
                // AuthManager with the message and code.
                messageCallback.error(code, errMsg);
            }
            authHelper.handleDoAuthResultByMessage(context, authType, response, messageCallback, errMsg, code);
        } else {
            if (messageCallback != null) {
                messageCallback.error(code, errMsg);
            }
        }
    }

    @Override
    public void onFailure(Throwable throwable, boolean isNetworkError) {
        super.onFailure(throwable, isNetworkError);

        if (messageCallback != null) {
            // After the base failure handling, the throwable's message, possibly null, is passed
            // as both code and message.
            messageCallback.error(throwable.getMessage(), throwable.getMessage());
        }
    }

    @Override
    public void onSuccess(Object data, String errCode, String errMsg) {
        LogUtil.getInstance().i("请求成功：" + data);
        authHelper.handleDoAuthResultByMessage(context, authType, data, messageCallback, errCode, errMsg);
    }
}
