/*
 * Callers implement onSuccess and onFailure. The package-private post methods queue those calls on
 * RTCManager's handler, so results computed on probing threads are delivered on the handler's
 * thread instead.
 */
package cn.rongcloud.rtc.sniffer;

import cn.rongcloud.rtc.RTCManager;

/**
 * 回调
 */
public abstract class SnifferCallback {


    /**
     * 成功
     *
     * @param info 嗅探容器
     */
    public abstract void onSuccess(SnifferInfo info);

    /**
     * 失败
     */
    public abstract void onFailure();

    void postSuccess(final SnifferInfo info) {
        RTCManager.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                onSuccess(info);
            }
        });
    }

    void postFailure() {
        RTCManager.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                onFailure();
            }
        });
    }
}
