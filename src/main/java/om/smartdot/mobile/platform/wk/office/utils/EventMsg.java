/*
 * Holds an event payload plus an optional Cordova callback. Both start null and are set by whoever
 * posts the event, so a receiver checks getCallbackContext() for null before replying.
 */
package om.smartdot.mobile.platform.wk.office.utils;

import org.apache.cordova.CallbackContext;

/**
 * 网页容器与原生页面之间的 EventBus 事件：事件内容，以及需要回调网页时的 Cordova 回调
 */
public class EventMsg<T> {
    private T data;
    private CallbackContext callbackContext;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public CallbackContext getCallbackContext() {
        return callbackContext;
    }

    public void setCallbackContext(CallbackContext callbackContext) {
        this.callbackContext = callbackContext;
    }
}
