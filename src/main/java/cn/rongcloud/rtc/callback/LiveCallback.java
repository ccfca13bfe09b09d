/*
 * Generic callback that delivers one typed result or an error code.
 */
package cn.rongcloud.rtc.callback;

import cn.rongcloud.rtc.base.RTCErrorCode;

public interface LiveCallback<T> {
    void onResult(T result);

    void onFailed(RTCErrorCode errorCode);
}
