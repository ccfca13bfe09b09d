/*
 * Relays AccountApi.DataCallback results to a GetUserInfoListener. Errors pass through unchanged,
 * and a successful payload is delivered as its string form. Nothing happens when the listener is
 * null.
 */
package self;

import com.garvotor.epassself.callback.GetUserInfoListener;

public class UserInfoRelay implements AccountApi.DataCallback {
    public final AccountApi service;
    public final GetUserInfoListener listener;

    public UserInfoRelay(AccountApi service, GetUserInfoListener listener) {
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
        if (listener != null) {
            // data must be non-null here, since toString() is called on it; the listener receives
            // that text rather than the original object.
            listener.success(data.toString());
        }
    }
}
