/*
 * Finishes a subscribe round once renegotiation returns. On success, streams still SUBSCRIBING
 * become SUBSCRIBED, the elapsed time is logged, the result is reported and the caller's callback
 * succeeds. On failure the error is reported and SUBSCRIBING streams fall back to INIT before the
 * code is passed on. Both paths end by freeing the task's worker, which run() leaves held after
 * starting renegotiation.
 */
package cn.rongcloud.rtc.publish;

import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.core.SessionDescription;
import cn.rongcloud.rtc.media.SdpCallback;
import cn.rongcloud.rtc.remote.video.StateVideoInputStream;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.utils.ReportUtil;

import java.util.List;

class SubscribeCallback implements SdpCallback {

    final SubscribeTask subscribeTask;
    /**
     * Milliseconds taken in run(); a start of 1000 and a success at 1250 logs costTime = 250.
     */
    final long startTime;

    SubscribeCallback(SubscribeTask subscribeTask, long startTime) {
        this.subscribeTask = subscribeTask;
        this.startTime = startTime;
    }

    @Override
    public void onSuccess(SessionDescription description) {
        FinLog.d("RongRTCPubSubClient", "subscribeResources onSuccess() costTime = "
                + (System.currentTimeMillis() - startTime));
        for (StateVideoInputStream inputStream : (List<StateVideoInputStream>) subscribeTask.streams) {
            // Only SUBSCRIBING streams are promoted, so streams this round never moved keep their
            // state.
            if (inputStream.getState().equals(SubscriptionState.SUBSCRIBING)) {
                inputStream.setState(SubscriptionState.SUBSCRIBED);
            }
        }
        ReportUtil.appRes(ReportUtil.TAG.SUBSCRIBEAVSTREAM, subscribeTask.client.roomId);
        if (null != subscribeTask.callback) {
            subscribeTask.callback.onSuccess();
        }
        subscribeTask.notifyWorker();

    }

    @Override
    public void onFailed(RTCErrorCode errorCode) {
        ReportUtil.appError(ReportUtil.TAG.SUBSCRIBEAVSTREAM, errorCode, "roomId", subscribeTask.client.roomId);
        FinLog.e("RongRTCPubSubClient", "subscribeResources onFailed() errorCode: " + errorCode);
        for (StateVideoInputStream inputStream : (List<StateVideoInputStream>) subscribeTask.streams) {
            if (inputStream.getState().equals(SubscriptionState.SUBSCRIBING)) {
                // Back to INIT because run() only moves INIT streams to SUBSCRIBING, so a later
                // subscribe can pick them up again.
                inputStream.setState(SubscriptionState.INIT);
            }
        }
        if (null != subscribeTask.callback) {
            subscribeTask.callback.onFailed(errorCode);
        }
        subscribeTask.notifyWorker();
    }
}
