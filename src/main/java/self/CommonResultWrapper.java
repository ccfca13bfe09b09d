/*
 * Maps DataCallback onto CommonResultListener. success() carries no data because the raw payload
 * is ignored, while error(code, msg) receives exactly the values given to onError.
 */
package self;

import com.garvotor.epassself.callback.CommonResultListener;

public class CommonResultWrapper implements AccountApi.DataCallback {
    public final AccountApi client;
        public final CommonResultListener listener;

        public CommonResultWrapper(AccountApi client, CommonResultListener listener) {
            this.client = client;
            this.listener = listener;
        }

        @Override
        public void onSuccess(Object rawData) {
            // A null listener is allowed and makes the callback do nothing.
            if (listener != null) {
                listener.success();
            }
        }

        @Override
        public void onError(String errorCode, String msg) {
            if (listener != null) {
                listener.error(errorCode, msg);
            }
        }
}
