/*
 * Handles the unencrypted reply to a single-step auth request as a BaseObserver over Object.
 * Success data goes to AuthManager.handleSignalAuthResult, and server error codes and transport
 * failures reach SingalAuthCallBack.error.
 */
package auth;

import android.content.Context;

import com.garvotor.eaccount3.callback.SingalAuthCallBack;
import com.garvotor.epassbase.bean.BaseObserver;
import com.garvotor.epassbase.log.LogUtil;

/**
 * 单项认证请求的回调
 * 成功时分发认证结果
 * 返回异常时，回调错误
 */

public class CommonAuthObserver extends BaseObserver<Object> {

    public final AuthManager authHelper;
    public final Context context;
    public final SingalAuthCallBack callback;

    public CommonAuthObserver(AuthManager authHelper, Context baseContext, Context context,
                              SingalAuthCallBack callback) {
        // baseContext serves only the superclass; the stored context is the one passed to
        // AuthManager on success.
        super(baseContext);
        this.authHelper = authHelper;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onCodeError(String code, String errMsg, Object response) {
        // Only the code and message reach the callback; the raw response is not used.
        LogUtil.getInstance().d("请求失败：" + code);
        if (callback != null) {
            callback.error(code, errMsg);
        }
    }

    @Override
    public void onFailure(Throwable throwable, boolean isNetworkError) {
        // The base failure handling runs first. The throwable's message, possibly null, then fills
        // both the code and the message.
        super.onFailure(throwable, isNetworkError);

        if (callback != null) {
            callback.error(throwable.getMessage(), throwable.getMessage());
        }
    }

    @Override
    public void onSuccess(Object data, String errCode, String errMsg) {
        LogUtil.getInstance().i("请求成功：" + data);
        authHelper.handleSignalAuthResult(context, data, callback);
    }
}
