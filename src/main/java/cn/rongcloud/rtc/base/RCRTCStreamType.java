/* Which of a remote video's two encodings is received: the normal or the tiny one. */
package cn.rongcloud.rtc.base;

public enum RCRTCStreamType {
    NORMAL(1),
    TINY(2);

    private final int value;

    RCRTCStreamType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static RCRTCStreamType valueOf(int value) {
        return value == TINY.value ? TINY : NORMAL;
    }
}
