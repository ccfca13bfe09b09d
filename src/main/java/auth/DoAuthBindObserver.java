/*
 * Handles the reply to an auth request made in device-binding mode and reports to
 * AuthCallByBindBack. Success data goes to AuthManager.handleDoAuthResultByBind. The two
 * not-common-device codes unpack the response into DoAuthResponse, save its ep session id in
 * shared preferences and ask the caller to bind the device. The risk-level code reports an error
 * and still dispatches the response; any other code or failure becomes an error callback.
 */
package auth;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.garvotor.eaccount3.bean.DoAuthResponse;
import com.garvotor.eaccount3.callback.AuthCallByBindBack;
import com.garvotor.epassbase.bean.BaseObserver;
import com.garvotor.epassbase.log.LogUtil;
import com.garvotor.epassbase.sp.SPUtils;

/**
 * 返回设备未绑定时，存储ep session并回调需要绑定设备
 * 返回需要追加认证时，回调错误并继续分发认证结果
 * 返回异常时，回调错误
 */

public class DoAuthBindObserver extends BaseObserver<Object> {

    public final AuthManager authHelper;
    public final Context context;
    public final String authType;
    public final AuthCallByBindBack bindCallback;

    public DoAuthBindObserver(AuthManager authHelper, Context baseContext, Context context, String authType, AuthCallByBindBack bindCallback) {
        super(baseContext);
        this.authHelper = authHelper;
        this.context = context;
        this.authType = authType;
        this.bindCallback = bindCallback;
    }

    @Override
    public void onCodeError(String code, String errMsg, Object response) {
        LogUtil.getInstance().d("请求失败：" + code);
        // Example: code not.common.device.need.check with a body holding a non-empty epsession id
        // stores that id, then calls needBindDevice with the expected bind auth type and the
        // additional info.
        if ( "not.common.device.need.check".equals(code) || "not.common.device.no.check".equals(code)) {
            // The response is parsed with fastjson from its toString form. A null response, or a
            // parse that yields null, ends in error instead of a bind request.
            DoAuthResponse error = response == null ? null : JSON.parseObject(response.toString(), DoAuthResponse.class);
            if (error == null) {
                if (bindCallback != null) {
                    bindCallback.error(code, errMsg);
                }
                return;
            }
            //存储ep_session
            if (!TextUtils.isEmpty(error.getEpsessionId())) {
                LogUtil.getInstance().d("存储Session");
                // Saved before needBindDevice fires, so the id is already persisted when the
                // callback runs; an empty id leaves any earlier stored value in place.
                SPUtils.put(context, "bambooclound_request_ep_session", error.getEpsessionId());
            }

            if (bindCallback != null) {
                bindCallback.needBindDevice(error.getDevBindExpectAuthType(),error.getAddtionalInfo());
            }
        } else if ("riskLevel.need.addtional.auth".equals(code)) {
            if (bindCallback != null) {
                // The caller first gets error for this code, and the same response is then still
                // handed to AuthManager as an auth result.
                bindCallback.error(code, errMsg);
            }
            authHelper.handleDoAuthResultByBind(context, authType, response, bindCallback);
        } else {
            if (bindCallback != null) {
                bindCallback.error(code, errMsg);
            }
        }
    }

    @Override
    public void onFailure(Throwable throwable, boolean isNetworkError) {
        super.onFailure(throwable, isNetworkError);

        if (bindCallback != null) {
            // After the base failure handling, the throwable's message, possibly null, fills both
            // the code and the message.
            bindCallback.error(throwable.getMessage(), throwable.getMessage());
        }
    }

    @Override
    public void onSuccess(Object data, String errCode, String errMsg) {
        LogUtil.getInstance().i("请求成功：" + data);
        authHelper.handleDoAuthResultByBind(context, authType, data, bindCallback);
    }
}
