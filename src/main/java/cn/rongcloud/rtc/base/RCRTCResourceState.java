/* State of a published resource: enabled (normal) or muted (disabled). */
package cn.rongcloud.rtc.base;

public enum RCRTCResourceState {
    DISABLED(0),
    NORMAL(1);

    private final int value;

    RCRTCResourceState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static RCRTCResourceState valueOf(int value) {
        return value == 0 ? DISABLED : NORMAL;
    }
}
