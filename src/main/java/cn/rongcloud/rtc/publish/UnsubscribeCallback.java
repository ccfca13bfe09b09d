/*
 * Finishes an unsubscribe round after renegotiation. Success turns UNSUBSCRIBING streams back to
 * INIT, hands the task's whole stream list to the stat reporter, reports the result and calls the
 * callback. Failure reports the error and restores UNSUBSCRIBING streams to SUBSCRIBED before
 * passing the code on. Either way the task's worker is freed last.
 */
package cn.rongcloud.rtc.publish;

import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.core.SessionDescription;
import cn.rongcloud.rtc.media.SdpCallback;
import cn.rongcloud.rtc.remote.video.StateVideoInputStream;
import cn.rongcloud.rtc.stats.StatReporter;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.utils.ReportUtil;

import java.util.List;

class UnsubscribeCallback implements SdpCallback {

    final UnsubscribeTask unsubscribeTask;

    UnsubscribeCallback(UnsubscribeTask unsubscribeTask) {
        this.unsubscribeTask = unsubscribeTask;
    }

    @Override
    public void onSuccess(SessionDescription sdp) {
        for (StateVideoInputStream inputStream : ((List<StateVideoInputStream>) unsubscribeTask.streams)) {
            if (inputStream.getState().equals(SubscriptionState.UNSUBSCRIBING)) {
                // INIT is the state SubscribeTask looks for, so these streams can be subscribed
                // again.
                inputStream.setState(SubscriptionState.INIT);
            }
        }
        // The full list is passed, including streams whose state was not changed above.
        StatReporter.instance.reportPublishedTracks(unsubscribeTask.streams);
        ReportUtil.appRes(ReportUtil.TAG.UNSUBSCRIBEAVSTREAM, unsubscribeTask.client.roomId);
        if (null != unsubscribeTask.callback) {
            unsubscribeTask.callback.onSuccess();
        }
        unsubscribeTask.notifyWorker();
    }

    @Override
    public void onFailed(RTCErrorCode errorCode) {
        ReportUtil.appError(ReportUtil.TAG.UNSUBSCRIBEAVSTREAM, errorCode, "roomId", unsubscribeTask.client.roomId);
        for (StateVideoInputStream inputStream : ((List<StateVideoInputStream>) unsubscribeTask.streams)) {
            if (inputStream.getState().equals(SubscriptionState.UNSUBSCRIBING)) {
                // Rolled back to SUBSCRIBED so a later unsubscribe, which only picks SUBSCRIBED
                // streams, can retry them.
                inputStream.setState(SubscriptionState.SUBSCRIBED);
            }
        }
        if (null != unsubscribeTask.callback) {
            unsubscribeTask.callback.onFailed(errorCode);
        }
        FinLog.e("RongRTCPubSubClient", "unSubscribeResources onFailed() errorCode: " + errorCode);
        unsubscribeTask.notifyWorker();
    }
}
