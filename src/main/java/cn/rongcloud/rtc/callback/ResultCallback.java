/*
 * Adapts AttributeCallback so that both outcomes reach the subclass asynchronously. onSuccess and
 * onFailed each post a Runnable to the RTCManager handler, and that Runnable then calls
 * handleSuccess or handleFailed. A caller of the on methods therefore returns before any subclass
 * code has run.
 */
package cn.rongcloud.rtc.callback;

import cn.rongcloud.rtc.RTCManager;
import cn.rongcloud.rtc.base.RTCErrorCode;

public abstract class ResultCallback implements AttributeCallback {
    @Override
    public void onSuccess() {
        RTCManager.getInstance().getHandler()
                .post(new Runnable() {
                    @Override
                    public void run() {
                        handleSuccess();
                    }
                });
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

    public abstract void handleSuccess();

    public abstract void handleFailed(RTCErrorCode errorCode);
}
