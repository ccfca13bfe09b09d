/* Stand-in for the IM client SDK (io.rong.*), which no registry serves: one call, from its start until it ends. */
package io.rong.calllib;

public class RongCallSession {
    private final String callId;
    private final RongCallCommon.CallMediaType mediaType;
    private final long startTime;
    private long activeTime;

    RongCallSession(String callId, RongCallCommon.CallMediaType mediaType) {
        this.callId = callId;
        this.mediaType = mediaType;
        this.startTime = System.currentTimeMillis();
    }

    public String getCallId() {
        return callId;
    }

    public RongCallCommon.CallMediaType getMediaType() {
        return mediaType;
    }

    public long getStartTime() {
        return startTime;
    }

    /** When a callee accepted (0 until then; the call SDK sets it). */
    public long getActiveTime() {
        return activeTime;
    }

    void setActiveTime(long activeTime) {
        this.activeTime = activeTime;
    }
}
