/* Result of an API call with data. */
package cn.rongcloud.rtc.api.callback;

import cn.rongcloud.rtc.base.RTCErrorCode;

public interface IRCRTCResultDataCallback<T> {
    void onSuccess(T data);

    void onFailed(RTCErrorCode errorCode);

    /** A failure that names the items it concerns; by default the plain failure. */
    default void onFailed(T data, RTCErrorCode errorCode) {
        onFailed(errorCode);
    }
}
