/*
 * Callback that hands back one result of type T or an error code.
 */
package cn.rongcloud.rtc.callback;

import cn.rongcloud.rtc.base.RTCErrorCode;

public interface DataCallback<T> {
    void onResult(T result);

    void onFailed(RTCErrorCode errorCode);
}
