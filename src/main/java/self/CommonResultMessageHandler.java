/*
 * Bridges AccountApi.ResultCallback to a CommonResultByMessageListener. On success it keeps the
 * server's code and message but drops the raw payload.
 */
package self;

import com.garvotor.epassself.callback.CommonResultByMessageListener;

public class CommonResultMessageHandler implements AccountApi.ResultCallback{
    public final AccountApi client;
    public final CommonResultByMessageListener listener;

    public CommonResultMessageHandler(AccountApi client, CommonResultByMessageListener listener) {
        this.client = client;
        this.listener = listener;

    }

    @Override
    public void onMessageSuccess(Object rawData, String code, String msg) {
        // A null listener turns both callbacks into silent no-ops. The stored client is never read
        // in this class.
        if (listener != null) {
            listener.success(code, msg);
        }
    }

    @Override
    public void onMessageError(String errorCode, String msg) {
        if (listener != null) {
            listener.error(errorCode, msg);
        }
    }

}
