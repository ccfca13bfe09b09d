/* A local video stream fed by a source. */
package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.api.callback.IRCRTCVideoOutputFrameListener;
import cn.rongcloud.rtc.api.callback.IRCRTCVideoSource;

/**
 * A local video stream fed by an IRCRTCVideoSource. That source gets an IRCVideoConsumer in onInit
 * and writes YUV data or textures into it.
 */
public interface RCRTCVideoOutputStream extends RCRTCOutputStream {
    void setSource(IRCRTCVideoSource source);

    void setVideoView(RCRTCVideoView view);

    void setVideoConfig(RCRTCVideoStreamConfig config);

    RCRTCVideoStreamConfig getVideoConfig();

    void setVideoFrameListener(IRCRTCVideoOutputFrameListener listener);

    /**
     * The boolean selects texture frames, while the one-argument overload leaves that choice to
     * the implementation.
     */
    void setVideoFrameListener(boolean isCallTexture, IRCRTCVideoOutputFrameListener listener);

    void release();
}
