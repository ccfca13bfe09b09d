/*
 * Plain-body counterpart of SignalAuthEncryptObserver, subscribed by
 * AuthManager.commonAuthByMessage when encryption is off. It reports the same way: success is
 * handed to handleSignalAuthResultByMessage, and any server error code or transport failure
 * becomes an error call.
 */
package auth;

import android.content.Context;

import com.garvotor.eaccount3.callback.SingalAuthCallBackByMessage;
import com.garvotor.epassbase.bean.BaseObserver;
import com.garvotor.epassbase.log.LogUtil;

public class SignalAuthObserver extends BaseObserver<Object> {

    public final SingalAuthCallBackByMessage callback;
    public final Context context;
    public final AuthManager authManager;

    /**
     * cxt goes to BaseObserver and context to the manager call; AuthManager passes the same object
     * for both.
     */
    public SignalAuthObserver(AuthManager manager, Context cxt, Context context, SingalAuthCallBackByMessage singalAuthCallBackByMessage) {
        super(cxt);
        this.authManager = manager;
        this.context = context;
        this.callback = singalAuthCallBackByMessage;
    }

    @Override
    public void onCodeError(String code, String message, Object obj) {
        LogUtil.getInstance().d("请求失败：" + code);
        if (this.callback != null) {
            this.callback.error(code, message);
        }
    }

    @Override
    public void onFailure(Throwable e, boolean isNetWorkError) {
        // super.onFailure runs first, then the throwable's message is passed as both code and
        // message and may be null.
        super.onFailure(e, isNetWorkError);
        if (this.callback != null) {
            this.callback.error(e.getMessage(), e.getMessage());
        }
    }

    /**
     * 请求成功回调，code 与 msg 原样通过 Message 返回
     *
     * @param entity 请求结果
     */
    @Override
    public void onSuccess(Object entity, String code, String msg) {
        LogUtil.getInstance().i("请求成功：" + entity);
        // code and msg are not read here; they reach the callback unchanged through
        // handleSignalAuthResultByMessage.
        authManager.handleSignalAuthResultByMessage(this.context, entity, this.callback, code, msg);
    }
}
