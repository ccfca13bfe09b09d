/*
 * Common state for local streams. Stream id, media type, resource state, tag and mute status are
 * all read from the wrapped BaseStream engine rather than from the fields given to the
 * constructor. Muting writes to the engine and, when one is set, to a separate media track.
 */
package cn.rongcloud.rtc.stream.impl;

import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCResourceState;
import cn.rongcloud.rtc.base.RCRTCStream;
import cn.rongcloud.rtc.core.MediaStreamTrack;
import cn.rongcloud.rtc.publish.BaseStream;

public class StreamBase implements RCRTCStream {
    private String id;
    private RCRTCMediaType mediaType;
    private RCRTCResourceState resourceState = RCRTCResourceState.NORMAL;
    protected MediaStreamTrack mediaTrack;
    protected BaseStream engine;
    private boolean enabled = true;
    private String sessionId;
    private String userData;

    public StreamBase(String id, RCRTCMediaType mediaType, BaseStream engine) {
        this.id = id;
        this.mediaType = mediaType;
        this.engine = engine;
    }

    @Override
    public String getStreamId() {
        return engine.getMediaId();
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public RCRTCMediaType getMediaType() {
        return engine.getMediaType();
    }

    @Override
    public RCRTCResourceState getResourceState() {
        return engine.getResourceState();
    }

    @Override
    public synchronized void mute(boolean mute) {
        // The enabled flag is the inverse of mute. It is applied to the optional mediaTrack first
        // and then to the engine, and synchronized so the two do not get out of step.
        enabled = !mute;
        if (mediaTrack != null) {
            mediaTrack.setEnabled(enabled);
        }
        engine.setEnabled(enabled);
    }

    @Override
    public boolean isMute() {
        // With no track on the engine, the stream counts as muted; otherwise the result is the
        // inverse of the track's enabled state.
        MediaStreamTrack streamTrack = engine.getTrack();
        return streamTrack != null ? !streamTrack.enabled() : true;
    }

    public String getUserData() {
        return userData;
    }

    public void setUserData(String userData) {
        this.userData = userData;
    }

    @Override
    public String getTag() {
        return engine.getTag();
    }
}
