/*
 * Local video output stream that passes caller frames (textures or NV21 buffers) to a
 * CustomVideoStream engine. It forwards start, stop and dispose to an optional external video
 * source. A default resolution, frame rate and bitrate range are pushed to the engine at
 * construction, and setVideoConfig later replaces them. Source-related methods are synchronized,
 * so swapping the source does not overlap with the lifecycle calls.
 */
package cn.rongcloud.rtc.stream.impl;

import cn.rongcloud.rtc.api.callback.IRCRTCVideoOutputFrameListener;
import cn.rongcloud.rtc.api.callback.IRCRTCVideoSource;
import cn.rongcloud.rtc.api.stream.RCRTCVideoOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoStreamConfig;
import cn.rongcloud.rtc.api.stream.RCRTCVideoView;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.media.CustomVideoStream;

public class LocalVideoOutputStream extends OutputStreamBase
        implements IRCRTCVideoSource.IRCVideoConsumer, RCRTCVideoOutputStream {
    private IRCRTCVideoSource videoSource;
    protected RCRTCVideoStreamConfig videoConfig;

    public LocalVideoOutputStream(String id, RCRTCMediaType mediaType, CustomVideoStream output) {
        super(id, mediaType, output);
        engine = output;
        // The default config is applied at once, so the engine has valid settings even if
        // setVideoConfig is never called.
        videoConfig = RCRTCVideoStreamConfig.Builder.create().build();
        ((CustomVideoStream) engine).setVideoResolution(videoConfig.getVideoResolution());
        ((CustomVideoStream) engine).setVideoFps(videoConfig.getVideoFps());
        ((CustomVideoStream) engine).setBitRateRange(videoConfig.getMinRate(), videoConfig.getMaxRate());
    }

    @Override
    public CustomVideoStream getEngine()  {
        return (CustomVideoStream) engine;
    }

    @Override
    public synchronized void setSource(IRCRTCVideoSource videoSource) {
        this.videoSource = videoSource;
        if (this.videoSource != null) {
            videoSource.onInit(this);
        }
    }

    /**
     * 设置预览用的视频控件。
     */
    @Override
    public synchronized void setVideoView(RCRTCVideoView videoView) {
        getEngine().setVideoView(videoView);
    }

    @Override
    public void setVideoFrameListener(IRCRTCVideoOutputFrameListener listener) {

    }

    @Override
    public void setVideoFrameListener(boolean isCallTexture, IRCRTCVideoOutputFrameListener listener) {

    }

    @Override
    public void writeTexture(int texture, int width, int height, float[] matrix, int rotation, long timeMs) {
        // Frames arriving with no CustomVideoStream engine are dropped without error.
        if (engine != null && engine instanceof CustomVideoStream) {
            ((CustomVideoStream) engine).pushTextureFrame(width, height, texture, matrix, rotation, timeMs);
        }
    }

    @Override
    public void writeYuvData(byte[] data, int width, int height, int rotation) {
        // The buffer is passed on as NV21 data, with the given size and rotation.
        if (engine != null && engine instanceof CustomVideoStream) {
            ((CustomVideoStream) engine).pushNV21Frame(data, width, height, rotation);
        }
    }

    /**
     * 设置视频配置信息。
     */
    @Override
    public void setVideoConfig(RCRTCVideoStreamConfig videoConfig) {
        // The config is stored even when there is no engine, so getVideoConfig still returns it.
        this.videoConfig = videoConfig;
        if (engine != null) {
            ((CustomVideoStream) engine).setVideoResolution(this.videoConfig.getVideoResolution());
            ((CustomVideoStream) engine).setVideoFps(this.videoConfig.getVideoFps());
            ((CustomVideoStream) engine).setBitRateRange(
                    this.videoConfig.getMinRate(), this.videoConfig.getMaxRate());
        }
    }

    @Override
    public RCRTCVideoStreamConfig getVideoConfig() {
        return this.videoConfig;
    }

    @Override
    public synchronized void start() {
        // Only the external source is told to start; the engine itself is not touched here.
        if (videoSource != null) {
            videoSource.onStart();
        }
    }

    @Override
    public synchronized void stop() {
        if (videoSource != null) {
            videoSource.onStop();
        }
    }

    @Override
    public synchronized void dispose() {
        // The source is disposed before the engine is reset, so it stops feeding frames first.
        if (videoSource != null){
            videoSource.onDispose();
        }
        getEngine().reset();
    }

    @Override
    public void release() {

    }
}
