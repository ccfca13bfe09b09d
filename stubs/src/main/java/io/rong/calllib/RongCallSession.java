/* Stand-in for the IM client SDK (io.rong.*), which no registry serves: one call, from its start until it ends. */
package io.rong.calllib;

import java.util.ArrayList;
import java.util.List;

public class RongCallSession {
    private final String callId;
    private final RongCallCommon.CallMediaType mediaType;
    private final List<String> participants;
    private final String extra;
    private final long startTime;
    private long activeTime;

    RongCallSession(String callId, RongCallCommon.CallMediaType mediaType, List<String> participants, String extra) {
        this.callId = callId;
        this.mediaType = mediaType;
        this.participants = new ArrayList<>(participants);
        this.extra = extra;
        this.startTime = System.currentTimeMillis();
    }

    public String getCallId() {
        return callId;
    }

    public RongCallCommon.CallMediaType getMediaType() {
        return mediaType;
    }

    public List<String> getParticipants() {
        return participants;
    }

    public String getExtra() {
        return extra;
    }

    public long getStartTime() {
        return startTime;
    }

    /** When a callee accepted (0 until then). */
    public long getActiveTime() {
        return activeTime;
    }

    void setActiveTime(long activeTime) {
        this.activeTime = activeTime;
    }
}
