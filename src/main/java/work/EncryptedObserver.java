/*
 * Turns the RxJava stream of an encrypted request, which JwtRequestManager.post creates when
 * content encryption is on, into the two RequestListener callbacks. BaseEncryptObserver reports
 * the outcome as a server error code, a transport failure or a success. Each outcome is logged and
 * forwarded to the wrapped listener, which in the shown callers is a per-request listener such as
 * AmTokenListener.
 */
package work;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.garvotor.epassbase.bean.BaseEncryptObserver;
import com.garvotor.epassbase.log.LogUtil;
import com.garvotor.epasswork.bean.AdditionnalAuthData;
import com.garvotor.epasswork.callback.RequestListener;

/**
 * 加密数据适配器
 */
public class EncryptedObserver extends BaseEncryptObserver {
    public final JwtRequestManager manager;
    public final RequestListener listener;

    public EncryptedObserver(JwtRequestManager manager, Context context, RequestListener listener) {
        super(context);
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onCodeError(String errCode, String errorMsg, Object data) {
        LogUtil.getInstance().d("请求失败：" + errCode);
        // For the additional-auth error the message is replaced: the data payload is parsed as
        // AdditionnalAuthData and its nextAuthType becomes errorMsg, so the caller learns which
        // extra authentication step comes next.
        if ("error.dispatchercenter.jwt.additional.auth".equals(errCode)) {
            // A null or empty-string payload gives an empty errorMsg and nothing is parsed.
            if (data != null && !"".equals(data)) {
                AdditionnalAuthData authData = JSON.parseObject(data.toString(), AdditionnalAuthData.class);
                listener.onCodeError(errCode, authData.getNextAuthType());
            } else {
                listener.onCodeError(errCode, "");
            }
        } else {
            listener.onCodeError(errCode, errorMsg);
        }
    }

    @Override
    public void onFailure(Throwable e, boolean isNetWorkError) {
        super.onFailure(e, isNetWorkError);
        // The exception message is passed as both the code and the message, and it is null when
        // the Throwable carries none.
        listener.onCodeError(e.getMessage(), e.getMessage());
    }

    @Override
    public void onSuccess(Object data, String errorCode, String errorMsg) {
        LogUtil.getInstance().i("请求成功");
        // Only data reaches the listener; errorCode and errorMsg of a successful response are
        // dropped.
        listener.onSuccess(data);
    }
}
