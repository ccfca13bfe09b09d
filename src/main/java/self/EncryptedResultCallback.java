/*
 * Feeds a BaseEncryptObserver's results into an AccountApi.DataCallback. Error codes and thrown
 * failures both end in onError. Success passes only the result to onSuccess, so retCode and msg go
 * no further than this class.
 */
package self;

import android.content.Context;

import com.garvotor.epassbase.bean.BaseEncryptObserver;
import com.garvotor.epassbase.log.LogUtil;

public class EncryptedResultCallback extends BaseEncryptObserver{
    public final AccountApi client;
        /**
         * Must be non-null, because each callback uses it unguarded.
         */
        public final AccountApi.DataCallback listener;

        public EncryptedResultCallback(AccountApi client, Context ctx, AccountApi.DataCallback listener) {
            super(ctx);
            this.client = client;
            this.listener = listener;
        }

        @Override
        public void onCodeError(String errCode, String msg, Object data) {
            LogUtil.getInstance().d("请求失败：" + errCode);
            listener.onError(errCode, msg);
        }

        @Override
        public void onFailure(Throwable e, boolean isNetWorkError) {
            super.onFailure(e, isNetWorkError);
            // After the base failure handling, the exception message fills both the code and the
            // message arguments.
            listener.onError(e.getMessage(), e.getMessage());
        }

        @Override
        public void onSuccess(Object result, String retCode, String msg) {
            LogUtil.getInstance().i("请求成功：" + result);
            listener.onSuccess(result);
        }
    }
