/*
 * Starts an unsubscribe round. With no media connection it reports the error, fails the callback
 * and frees the worker at once. Otherwise SUBSCRIBED streams become UNSUBSCRIBING and
 * renegotiation is started, with UnsubscribeCallback finishing the round.
 */
package cn.rongcloud.rtc.publish;

import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.callback.ResultCallback;
import cn.rongcloud.rtc.media.task.Task;
import cn.rongcloud.rtc.remote.video.StateVideoInputStream;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.utils.ReportUtil;

import java.util.List;

class UnsubscribeTask extends Task {

    final RongPubSubClient client;
    final ResultCallback callback;
    final List streams;

    UnsubscribeTask(RongPubSubClient client, ResultCallback callback, List streams) {
        this.client = client;
        this.callback = callback;
        this.streams = streams;
    }

    @Override
    public void run() {
        FinLog.i("RongRTCPubSubClient", "unSubscribeResources run()");
        if (client.mediaClient == null) {
            ReportUtil.appError(ReportUtil.TAG.UNSUBSCRIBEAVSTREAM, RTCErrorCode.RongRTCCodeRTCConnectionIsNull, "roomId", client.roomId);
            if (null != callback) {
                callback.onFailed(RTCErrorCode.RongRTCCodeRTCConnectionIsNull);
            }
            // No callback runs on this path, so the worker is freed here.
            notifyWorker();
            return;
        }

        for (StateVideoInputStream inputStream : (List<StateVideoInputStream>) streams) {
            // Streams in any other state, such as INIT or SUBSCRIBING, are left as they are, and
            // the callback will not touch them either.
            if (inputStream.getState().equals(SubscriptionState.SUBSCRIBED)) {
                inputStream.setState(SubscriptionState.UNSUBSCRIBING);
            }
        }
        client.mediaClient.renegotiate(new UnsubscribeCallback(this));
    }
}
