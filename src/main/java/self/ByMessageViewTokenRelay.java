/*
 * Parses a successful AccountApi.ResultCallback payload as JSON into a ViewTokenResponse. It then
 * passes that response's session list, along with the code and message, to a
 * GetViewTokenByMessageListener. Errors pass through as they arrive.
 */
package self;

import com.alibaba.fastjson.JSON;
import com.garvotor.epassself.bean.ViewTokenResponse;
import com.garvotor.epassself.callback.GetViewTokenByMessageListener;

public class ByMessageViewTokenRelay implements AccountApi.ResultCallback {
    public final AccountApi service;
    public final GetViewTokenByMessageListener listener;

    public ByMessageViewTokenRelay(AccountApi service, GetViewTokenByMessageListener listener) {
        this.service = service;
        this.listener = listener;
    }

    @Override
    public void onSuccessWithMessage(Object data, String code, String message) {
        // data must be non-null, because fastjson parses its toString() text before the listener
        // is checked.
        ViewTokenResponse vtResponse = JSON.parseObject(data.toString(), ViewTokenResponse.class);
        // The listener is called only when parsing yields an object and a listener was supplied;
        // otherwise the success is silently dropped.
        if (vtResponse != null && null != listener) {
            listener.getSessions(vtResponse.getSessionList(), code, message);
        }
    }

    @Override
    public void onError(String code, String message) {
        if (listener != null) {
            listener.error(code, message);
        }
    }
}
