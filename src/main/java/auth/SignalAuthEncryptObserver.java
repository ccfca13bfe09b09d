/*
 * Receives the encrypted commonAuthByMessage reply and reports to a SingalAuthCallBackByMessage.
 * Success goes through AuthManager.handleSignalAuthResultByMessage, which passes true with the
 * server's code and msg. A server error code or a transport failure becomes an error call.
 */
package auth;

import android.content.Context;

import com.garvotor.eaccount3.callback.SingalAuthCallBackByMessage;
import com.garvotor.epassbase.bean.BaseEncryptObserver;
import com.garvotor.epassbase.log.LogUtil;

public class SignalAuthEncryptObserver extends BaseEncryptObserver {

    public final SingalAuthCallBackByMessage callback;
    public final Context context;
    public final AuthManager authManager;

    /**
     * baseContext goes to BaseEncryptObserver; context is kept for the manager call.
     */
    public SignalAuthEncryptObserver(AuthManager manager, Context baseContext, Context context, SingalAuthCallBackByMessage singalAuthCallBackByMessage) {
        super(baseContext);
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
        super.onFailure(e, isNetWorkError);
        if (this.callback != null) {
            // The throwable's message fills both arguments.
            this.callback.error(e.getMessage(), e.getMessage());
        }
    }

    @Override
    public void onSuccess(Object entity, String code, String msg) {
        LogUtil.getInstance().i("请求成功：" + entity);
        authManager.handleSignalAuthResultByMessage(this.context, entity, this.callback, code, msg);
    }
}
