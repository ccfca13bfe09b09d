/*
 * Adapts a BaseEncryptObserver's three outcomes onto an AccountApi.ResultCallback. A server error
 * code and a thrown failure both end in onMessageError. A success passes result, code and message
 * to onMessageSuccess after the result is logged.
 */
package self;

import android.content.Context;

import com.garvotor.epassbase.bean.BaseEncryptObserver;
import com.garvotor.epassbase.log.LogUtil;

public class EncryptedMessageCallback extends BaseEncryptObserver{
    public final AccountApi client;
        /**
         * Must be non-null, because every method calls it without a check.
         */
        public final AccountApi.ResultCallback listener;

        public EncryptedMessageCallback(AccountApi client, Context ctx, AccountApi.ResultCallback listener) {
            super(ctx);
            this.client = client;
            this.listener = listener;
        }

        @Override
        public void onCodeError(String errCode, String msg, Object data) {
            LogUtil.getInstance().d("请求失败：" + errCode);
            listener.onMessageError(errCode, msg);
        }

        @Override
        public void onFailure(Throwable e, boolean isNetWorkError) {
            // The base handling runs first. The exception message is then passed as both the error
            // code and the text, so a message "timeout" arrives as ("timeout", "timeout").
            super.onFailure(e, isNetWorkError);
            listener.onMessageError(e.getMessage(), e.getMessage());
        }

        @Override
        public void onSuccess(Object result, String code, String msg) {
            LogUtil.getInstance().i("请求成功：" + result);
            listener.onMessageSuccess(result, code, msg);
        }
     }
