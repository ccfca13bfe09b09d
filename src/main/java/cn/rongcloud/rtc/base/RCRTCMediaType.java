/* Media type of a stream: its number on the wire and a description. */
package cn.rongcloud.rtc.base;

public enum RCRTCMediaType {
    AUDIO(0, "audio"),
    VIDEO(1, "video"),
    APPLICATION(2, "application");

    private final int value;
    private final String description;

    RCRTCMediaType(int value, String description) {
        this.value = value;
        this.description = description;
    }

    public int getValue() {
        return value;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Linear search over the three constants: 1 gives VIDEO, while any number without a constant,
     * such as 3 or -1, gives null, so callers must check.
     */
    public static RCRTCMediaType getMediaType(int value) {
        for (RCRTCMediaType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
