package self;

import com.garvotor.epassself.callback.CommonResultByMessageListener;

public class ByMessageResultWrapper implements AccountApi.ResultCallback {
    public final AccountApi service;
    public final CommonResultByMessageListener listener;

    public ByMessageResultWrapper(AccountApi service, CommonResultByMessageListener listener) {
        this.service = service;
        this.listener = listener;
    }

    @Override
    public void onSuccessWithMessage(Object data, String requestTag, String message) {
        if (listener != null) {
            listener.success(requestTag, message);
        }
    }

    @Override
    public void onError(String message, String requestTag) {
        if (listener != null) {
            listener.error(message, requestTag);
        }
    }
}
