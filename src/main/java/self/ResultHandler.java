/*
 * Handles AccountApi.DataCallback outcomes for a CommonResultListener. Errors pass along their
 * code and message, while success notifies without data. Both events are dropped if the listener
 * is null.
 */
package self;

import com.garvotor.epassself.callback.CommonResultListener;

public class ResultHandler implements AccountApi.DataCallback {
    public final AccountApi service;
    public final CommonResultListener listener;

    public ResultHandler(AccountApi service, CommonResultListener listener) {
        this.service = service;
        this.listener = listener;
    }

    @Override
    public void onError(String code, String message) {
        if (listener != null) {
            listener.error(code, message);
        }
    }

    @Override
    public void onSuccess(Object data) {
        // The payload is not used; the listener learns only that the call succeeded.
        if (listener != null) {
            listener.success();
        }
    }
}
