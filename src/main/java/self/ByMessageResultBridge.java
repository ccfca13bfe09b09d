/*
 * Relays AccountApi.ResultCallback events to a CommonResultByMessageListener, passing the status
 * code and message through as they arrive. Both events are silently ignored when the listener is
 * null.
 */
package self;

import com.garvotor.epassself.callback.CommonResultByMessageListener;

public class ByMessageResultBridge implements AccountApi.ResultCallback {
    public final AccountApi service;
    public final CommonResultByMessageListener listener;

    public ByMessageResultBridge(AccountApi service, CommonResultByMessageListener listener) {
        this.service = service;
        this.listener = listener;
    }

    @Override
    public void onSuccessWithMessage(Object data, String code, String message) {
        // Any success data is discarded; the listener sees only the code and message.
        if (listener != null) {
            listener.success(code, message);
        }
    }

    @Override
    public void onError(String code, String message) {
        if (listener != null) {
            listener.error(code, message);
        }
    }
}
