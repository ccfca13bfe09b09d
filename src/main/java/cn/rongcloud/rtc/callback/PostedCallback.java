/*
 * Runs asynchronous result hooks on the handler held by the RTCManager singleton instead of on the
 * caller's thread. Each dispatch method wraps one abstract hook in a Runnable and posts it, so the
 * hook runs later, in the order the handler takes posts. Subclasses implement the four hooks, and
 * the producer of results calls the dispatch methods.
 */
package cn.rongcloud.rtc.callback;

import cn.rongcloud.rtc.RTCManager;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.remote.video.NormalVideoInputStream;

public abstract class PostedCallback {
    public void dispatchSuccess() {
        RTCManager.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                onSuccess();
            }
        });
    }

    public void dispatchFailed(final RTCErrorCode errorCode) {
        RTCManager.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                onFailed(errorCode);
            }
        });
    }

    public void dispatchVideoReceived(NormalVideoInputStream stream) {
        RTCManager.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                onVideoReceived(stream);
            }
        });
    }

    public void dispatchAudioReceived(NormalVideoInputStream stream) {
        RTCManager.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                onAudioReceived(stream);
            }
        });
    }

    /**
     * A hook called directly runs on the caller's thread; only the dispatch methods move it onto
     * the handler.
     */
    public abstract void onSuccess();

    public abstract void onFailed(RTCErrorCode errorCode);

    public abstract void onVideoReceived(NormalVideoInputStream stream);

    public abstract void onAudioReceived(NormalVideoInputStream stream);
}
