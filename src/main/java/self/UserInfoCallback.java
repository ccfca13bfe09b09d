/*
 * Passes a user-info response to a GetUserInfoListener as the string form of rawData, without
 * parsing it, so the listener decides how to read it. Errors forward their code and message.
 */
package self;

import com.garvotor.epassself.callback.GetUserInfoListener;

public class UserInfoCallback implements AccountApi.DataCallback{
    public final AccountApi client;
    public final GetUserInfoListener listener;

    public UserInfoCallback(AccountApi client, GetUserInfoListener listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void onSuccess(Object rawData) {
        if (listener != null) {
            listener.success(rawData.toString());
        }
    }

    @Override
    public void onError(String errorCode, String msg) {
        if (listener != null) {
            listener.error(errorCode, msg);
        }
    }
}
