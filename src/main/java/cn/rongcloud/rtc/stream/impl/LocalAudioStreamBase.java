/*
 * Exposes a local audio output stream backed by the CustomVideoStream passed to the constructor,
 * which getEngine returns; dispose and release both end by resetting that track, while audio data
 * listeners go to the global MediaEngine instead.
 */
package cn.rongcloud.rtc.stream.impl;

import cn.rongcloud.rtc.api.callback.IRCRTCAudioDataListener;
import cn.rongcloud.rtc.api.stream.RCRTCAudioOutputStream;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.media.CustomVideoStream;
import cn.rongcloud.rtc.media.MediaEngine;

public class LocalAudioStreamBase extends OutputStreamBase implements RCRTCAudioOutputStream{
    private CustomVideoStream track;
    public LocalAudioStreamBase(String streamId, RCRTCMediaType type, CustomVideoStream track) {
        super(streamId, type, track);
        this.track = track;
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {

    }

    @Override
    public void setAudioDataListener(IRCRTCAudioDataListener listener) {
        // The listener is registered on the engine singleton, not on this stream's own track.
        MediaEngine.getInstance().setLocalAudioListener(listener);
    }

    @Override
    public void dispose() {
        getEngine().reset();
    }

    @Override
    public CustomVideoStream getEngine(){
        return track;
    }

    @Override
    public void release() {
        track.reset();
    }

}
