/*
 * Same mapping as SendSmsEncryptObserver, but for SendSmsCallBackByMessage, whose success call
 * also receives the code and message. A null callback is skipped on both paths.
 */
package auth;

import android.content.Context;

import com.garvotor.eaccount3.callback.SendSmsCallBackByMessage;
import com.garvotor.epassbase.bean.BaseEncryptObserver;
import com.garvotor.epassbase.log.LogUtil;

public class SendSmsEncryptObserverByMessage extends BaseEncryptObserver {
    public final SendSmsCallBackByMessage callback;

    public final SmsAuthManager owner;

    public SendSmsEncryptObserverByMessage(SmsAuthManager owner, Context context, SendSmsCallBackByMessage callback) {
        super(context);
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onCodeError(String code, String msg, Object obj) {
        LogUtil.getInstance().d("请求失败：" + code);

        // The failure's code and message are forwarded as received.
        if (callback != null) {
            callback.error(code, msg);
        }
    }

    @Override
    public void onSuccess(Object response, String code, String msg) {
        LogUtil.getInstance().i("请求成功：" + response);

        if (callback != null) {
            // Success is always reported as true, with code and msg passed through unchanged; the
            // response is only logged.
            callback.getSmsSuccess(true, code, msg);
        }
    }
}
