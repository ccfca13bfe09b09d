/*
 * Turns a ResultCallback success into a GetTrustDeviceListByMessageListener call. The string form
 * of rawData is parsed by fastjson into GetTrustDeviceResponse, and its data goes out together
 * with the server code and message.
 */
package self;

import com.alibaba.fastjson.JSON;
import com.garvotor.epassself.bean.GetTrustDeviceResponse;
import com.garvotor.epassself.callback.GetTrustDeviceListByMessageListener;

public class TrustDeviceListMessageCallback implements AccountApi.ResultCallback {
    public final AccountApi client;
    public final GetTrustDeviceListByMessageListener listener;

    public TrustDeviceListMessageCallback(AccountApi client, GetTrustDeviceListByMessageListener listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void onMessageSuccess(Object rawData, String code, String msg) {
        GetTrustDeviceResponse ret = JSON.parseObject(rawData.toString(), GetTrustDeviceResponse.class);
        // A null data field leads to no callback at all rather than an error. A null listener is
        // skipped the same way.
        if (ret.getData() != null && listener != null) {
            listener.success(ret.getData(), code, msg);
        }
    }

    @Override
    public void onMessageError(String errorCode, String msg) {
        if (listener != null) {
            listener.error(errorCode, msg);
        }
    }
}
