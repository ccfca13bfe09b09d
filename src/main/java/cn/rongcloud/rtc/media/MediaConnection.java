/* The media connection's negotiation callback. */
package cn.rongcloud.rtc.media;

import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.proxy.message.messagebeans.MediaResourceInfo;

import java.util.List;

public interface MediaConnection {
    interface NegotiateCallback {
        /**
         * RTCConnectionClient passes a JSONObject with liveUrl and configUrl as response.
         */
        void onSuccess(List<MediaResourceInfo> resources, Object response);

        /**
         * Called instead of onSuccess, not after it.
         */
        void onFailed(RTCErrorCode errorCode);
    }
}
