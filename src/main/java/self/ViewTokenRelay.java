/*
 * Converts a successful AccountApi.DataCallback payload into a ViewTokenResponse with fastjson and
 * hands only its session list to a GetViewTokenListener. Errors forward their code and message
 * unchanged.
 */
package self;

import com.alibaba.fastjson.JSON;
import com.garvotor.epassself.bean.ViewTokenResponse;
import com.garvotor.epassself.callback.GetViewTokenListener;

public class ViewTokenRelay implements AccountApi.DataCallback {
    public final AccountApi service;
    public final GetViewTokenListener listener;

    public ViewTokenRelay(AccountApi service, GetViewTokenListener listener) {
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
        // data must be non-null, since its toString() text is parsed before the listener is
        // checked.
        ViewTokenResponse vtResponse = JSON.parseObject(data.toString(), ViewTokenResponse.class);
        // The session list is delivered only when parsing returns an object and a listener exists;
        // otherwise the success is dropped without notice.
        if (vtResponse != null && null != listener) {
            listener.getSessions(vtResponse.getSessionList());
        }
    }
}
