/*
 * Lists four subscription stages, moving from initial through subscribing and subscribed to
 * unsubscribing.
 */
package cn.rongcloud.rtc.publish;

public enum SubscriptionState {
    INIT(0, "init"),
    SUBSCRIBING(1, "subscribing"),
    SUBSCRIBED(2, "Subscribed"),
    UNSUBSCRIBING(3, "unSubscribing");
    private int code;
    private String label;

    /**
     * Each constant stores its numeric code and text label once, when the constant is constructed.
     */
    SubscriptionState(int code, String label){
        this.code = code;
        this.label = label;
    }
}
