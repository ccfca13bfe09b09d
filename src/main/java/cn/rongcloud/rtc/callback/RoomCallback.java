/*
 * Callback for a room join that receives either the joined room's context or an error code.
 */
package cn.rongcloud.rtc.callback;

import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.room2.RoomContext;

public interface RoomCallback {
    void onJoined(RoomContext context);

    void onFailed(RTCErrorCode errorCode);
}
