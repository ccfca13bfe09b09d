/*
 * Starts a subscribe round on the worker for the given streams. With no media connection it
 * reports the error, fails the callback and frees the worker at once. Otherwise it marks INIT
 * streams as SUBSCRIBING and starts a renegotiation, and SubscribeCallback handles the outcome
 * using this task and the start time.
 */
package cn.rongcloud.rtc.publish;

import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.callback.ResultCallback;
import cn.rongcloud.rtc.media.task.Task;
import cn.rongcloud.rtc.remote.video.StateVideoInputStream;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.utils.ReportUtil;

import java.util.List;

class SubscribeTask extends Task {

    final RongPubSubClient client;
    final ResultCallback callback;
    final List streams;

    SubscribeTask(RongPubSubClient client, ResultCallback callback, List streams) {
        this.client = client;
        this.callback = callback;
        this.streams = streams;
    }

    @Override
    public void run() {

        // Start time in milliseconds; the callback subtracts it to log how long the renegotiation
        // took.
        long time = System.currentTimeMillis();
        FinLog.d("RongRTCPubSubClient", "subscribeResources() run");
        if (client.mediaClient == null) {
            ReportUtil.appError(ReportUtil.TAG.SUBSCRIBEAVSTREAM, RTCErrorCode.RongRTCCodeRTCConnectionIsNull, "roomId", client.roomId);
            if (null != callback) {
                callback.onFailed(RTCErrorCode.RongRTCCodeRTCConnectionIsNull);
            }
            // No renegotiation callback runs on this path, so the worker is freed here.
            notifyWorker();
            return;
        }
        for (StateVideoInputStream inputStream : (List<StateVideoInputStream>)streams) {
            // Only INIT streams move; others keep their state, and the callback later settles only
            // the SUBSCRIBING ones.
            if (inputStream.getState().equals(SubscriptionState.INIT)) {
                inputStream.setState(SubscriptionState.SUBSCRIBING);
            }
            FinLog.d("RongRTCPubSubClient", "subscribeResources() inputStream.getMediaUrl(): " + inputStream.getMediaUrl() + " type: " + inputStream.getMediaType());
        }
        client.mediaClient.renegotiate(new SubscribeCallback(this, time));
    }
}
