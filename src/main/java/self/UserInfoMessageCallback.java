/*
 * Delivers a user-info result to a GetUserInfoByMessageListener. rawData is converted with
 * toString() and sent, unparsed, together with the server's code and message.
 */
package self;

import com.garvotor.epassself.callback.GetUserInfoByMessageListener;

public class UserInfoMessageCallback implements AccountApi.ResultCallback{
    public final AccountApi client;
    public final GetUserInfoByMessageListener listener;

    public UserInfoMessageCallback(AccountApi client, GetUserInfoByMessageListener listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void onMessageSuccess(Object rawData, String code, String msg) {
        // A null listener makes both outcomes no-ops. Otherwise success passes exactly three
        // strings, and error passes the code and message as received.
        if (listener != null) {
            listener.success(rawData.toString(), code, msg);
        }
    }

    @Override
    public void onMessageError(String errorCode, String msg) {
        if (listener != null) {
            listener.error(errorCode, msg);
        }
    }
}
