/*
 * Callback that reports only success, or failure with an error code.
 */
package cn.rongcloud.rtc.callback;

import cn.rongcloud.rtc.base.RTCErrorCode;

public interface AttributeCallback {
    void onSuccess();

    void onFailed(RTCErrorCode errorCode);
}
