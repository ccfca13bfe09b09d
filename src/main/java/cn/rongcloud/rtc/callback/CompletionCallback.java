/* Outcome of an internal step without data. */
package cn.rongcloud.rtc.callback;

import cn.rongcloud.rtc.base.RTCErrorCode;

public interface CompletionCallback {
    void onSuccess();

    void onFailed(RTCErrorCode errorCode);
}
