/*
 * Adapts RoomCallback to protected handle hooks on two different threads. A join result is passed
 * straight through on the thread that reports it, while a failure is posted to the RTCManager
 * handler and handled later.
 */
package cn.rongcloud.rtc.callback;

import cn.rongcloud.rtc.RTCManager;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.room2.RoomContext;

public abstract class RoomCallbackAdapter implements RoomCallback {
    @Override
    public void onJoined(RoomContext context) {
        handleJoined(context);
    }

    @Override
    public void onFailed(final RTCErrorCode errorCode) {
        RTCManager.getInstance().getHandler()
                .post(new Runnable() {
                    @Override
                    public void run() {
                        handleFailed(errorCode);
                    }
                });
    }

    protected abstract void handleJoined(RoomContext context);

    protected abstract void handleFailed(RTCErrorCode errorCode);
}
