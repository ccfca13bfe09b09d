/*
 * Settles the subscription states of video input streams once a resubscribe renegotiation answers,
 * then ends the owning task. On success, streams in the task's resources still SUBSCRIBING become
 * SUBSCRIBED, and every stream in staleResources drops to INIT. On failure the moves are reversed:
 * SUBSCRIBING streams fall back to INIT and stale ones return to SUBSCRIBED.
 */
package cn.rongcloud.rtc.publish;

import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.core.SessionDescription;
import cn.rongcloud.rtc.media.SdpCallback;
import cn.rongcloud.rtc.remote.video.StateVideoInputStream;
import cn.rongcloud.rtc.utils.FinLog;

class ResubscribeCallback implements SdpCallback {

    /**
     * Task whose stream lists are read here; it is finished on both outcomes.
     */
    final PublishSessionTask task;

    ResubscribeCallback(PublishSessionTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(SessionDescription s) {
        FinLog.i("ResourceTools", "Resubscribe->onSuccess");
        for (StateVideoInputStream inputStream : task.resources) {
            // Only streams still SUBSCRIBING are promoted, so streams that moved to another state
            // meanwhile keep it.
            if (inputStream.getState().equals(SubscriptionState.SUBSCRIBING)) {
                inputStream.setState(SubscriptionState.SUBSCRIBED);
            }
        }
        // A null or empty staleResources list is skipped.
        if (task.staleResources != null && task.staleResources.size() > 0) {
            for (StateVideoInputStream inputStream : task.staleResources) {
                inputStream.setState(SubscriptionState.INIT);
            }
        }
        // Called last, so the states are settled before the task ends.
        task.finish();
    }

    @Override
    public void onFailed(RTCErrorCode errorCode) {
        FinLog.i("ResourceTools", "Resubscribe->onFailed :" + errorCode);
        for (StateVideoInputStream inputStream : task.resources) {
            if (inputStream.getState().equals(SubscriptionState.SUBSCRIBING)) {
                inputStream.setState(SubscriptionState.INIT);
            }
        }
        if (task.staleResources != null && task.staleResources.size() > 0) {
            for (StateVideoInputStream inputStream : task.staleResources) {
                inputStream.setState(SubscriptionState.SUBSCRIBED);
            }
        }
        task.finish();
    }

}
