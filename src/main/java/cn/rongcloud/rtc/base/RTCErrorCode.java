/* The SDK's error codes: a number and a reason; IM error numbers map onto the same codes. */
package cn.rongcloud.rtc.base;

/**
 * The numbers are what getValue and valueOf(int) work with; reasons are only text, and 50012 and
 * 50013 share one, so tell codes apart by number or name.
 */
public enum RTCErrorCode {
    RongRTCCodeOK(0, "Success"),
    RongRTCCodeParameterError(50001, "Parameter error"),
    RongRTCCodeNotInRoom(50002, "Not in the room"),
    RongRTCCodeNoMatchedRoom(50003, "No such room"),
    RongRTCCodeRTCTokenIsNull(50004, "RTC token is empty"),
    RongRTCCodeRTCConnectionIsNull(50005, "No media connection"),
    RongRTCCodeNetworkUnavailable(50006, "Network unavailable"),
    RongRTCCodeVoIPNotAvailable(50007, "VoIP not available"),
    RongRTCCodeIMError(50008, "IM error"),
    RongRTCCodeSessionNegotiateSetRemoteError(50009, "Negotiation failed"),
    RongRTCCodePublishStreamsHasReachedMaxCount(50010, "Too many published streams"),
    RongRTCCodeSubscribeDuplicateResources(50011, "Stream already subscribed"),
    RongRTCCodeSubscribeNotExistResources(50012, "Stream not published"),
    RongRTCCodeUnpublishNotExistStream(50013, "Stream not published"),
    RongRTCCodeCDNCountReachToLimit(50014, "Too many CDN addresses"),
    ConnectionAddStreamFailed(50015, "Adding the stream failed"),
    PublishMediaStreamIsNull(50016, "No stream to publish"),
    LiveInfoIsNull(50017, "No live info"),
    JsonParseError(50018, "Bad JSON"),
    UnknownError(-1, "Unknown error");

    private final int value;
    private final String reason;

    RTCErrorCode(int value, String reason) {
        this.value = value;
        this.reason = reason;
    }

    public int getValue() {
        return value;
    }

    public String getReason() {
        return reason;
    }

    /** The code with this number; a number from elsewhere (an IM error) keeps its own number in UnknownError's place. */
    public static RTCErrorCode valueOf(int value) {
        for (RTCErrorCode code : values()) {
            if (code.value == value) {
                return code;
            }
        }
        return value == 30002 || value == 30001 ? RongRTCCodeNetworkUnavailable : RongRTCCodeIMError;
    }

    @Override
    public String toString() {
        // Prints the name with the number, for example "RongRTCCodeNotInRoom(50002)", instead of
        // the plain enum name.
        return name() + "(" + value + ")";
    }
}
