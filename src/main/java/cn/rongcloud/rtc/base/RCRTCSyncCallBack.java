/* Actions to run in step with an engine change. */
package cn.rongcloud.rtc.base;

public interface RCRTCSyncCallBack {
    void syncActions();
}
