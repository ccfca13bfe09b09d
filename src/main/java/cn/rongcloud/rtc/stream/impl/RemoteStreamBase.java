/*
 * Wraps a remote VideoInputStream as an input stream, answering every query by reading the wrapped
 * object. The stream id and session id share the wrapped media id, so setSessionId changes what
 * getStreamId returns, while the tag given to the superclass is the stream's tag.
 */
package cn.rongcloud.rtc.stream.impl;

import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCResourceState;
import cn.rongcloud.rtc.remote.video.StateVideoInputStream;
import cn.rongcloud.rtc.remote.video.VideoInputStream;

public class RemoteStreamBase extends StreamBase implements RCRTCInputStream {
    protected VideoInputStream stream;

    public RemoteStreamBase(VideoInputStream stream) {
        super(stream.getTag(),
                RCRTCMediaType.getMediaType(stream.getMediaType().getValue()),
                stream);
        this.stream = stream;
    }

    @Override
    public String getStreamId() {
        return stream.getMediaId();
    }

    @Override
    public void setSessionId(String sessionId) {
        stream.setMediaId(sessionId);
    }

    @Override
    public RCRTCMediaType getMediaType() {
        return stream.getMediaType();
    }

    @Override
    public RCRTCResourceState getResourceState() {
        // Maps between the two state enums by their numeric value.
        return RCRTCResourceState.valueOf(stream.getResourceState().getValue());
    }

    @Override
    public synchronized void mute(boolean isClosed) {
        stream.setEnabled(!isClosed);
    }

    @Override
    public String getTag() {
        return stream.getTag();
    }

    public StateVideoInputStream getStream() {
        // The cast throws ClassCastException when the wrapped stream is not a
        // StateVideoInputStream.
        return (StateVideoInputStream) stream;
    }
}
