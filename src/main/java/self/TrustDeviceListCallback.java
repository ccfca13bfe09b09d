/*
 * Parses a trust-device query's raw payload with fastjson into GetTrustDeviceResponse and hands
 * its data to a GetTrustDeviceListListener. Errors forward their code and message unchanged.
 */
package self;

import com.alibaba.fastjson.JSON;
import com.garvotor.epassself.bean.GetTrustDeviceResponse;
import com.garvotor.epassself.callback.GetTrustDeviceListListener;

public class TrustDeviceListCallback implements AccountApi.DataCallback{
    public final AccountApi client;
        public final GetTrustDeviceListListener listener;

        public TrustDeviceListCallback(AccountApi client, GetTrustDeviceListListener listener) {
            this.client = client;
            this.listener = listener;
        }

        @Override
        public void onSuccess(Object rawData) {
            GetTrustDeviceResponse ret = JSON.parseObject(rawData.toString(), GetTrustDeviceResponse.class);
            // When the parsed data is null, the listener gets neither success nor error, so the
            // caller hears nothing for that request.
            if (ret.getData() != null && listener != null) {
                listener.success(ret.getData());
            }
        }

        @Override
        public void onError(String errorCode, String msg) {
            if (listener != null) {
                listener.error(errorCode, msg);
            }
        }
}
