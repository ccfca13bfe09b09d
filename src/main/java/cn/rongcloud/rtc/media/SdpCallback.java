/* Outcome of a session negotiation. */
package cn.rongcloud.rtc.media;

import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.core.SessionDescription;

public interface SdpCallback {
    /**
     * Gets the answer that RTCConnectionClient builds as text; it is never null there.
     */
    void onSuccess(SessionDescription description);

    void onFailed(RTCErrorCode errorCode);
}
