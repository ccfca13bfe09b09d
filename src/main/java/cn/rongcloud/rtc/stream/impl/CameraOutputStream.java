/*
 * Drives the device camera for a local video stream by delegating every operation to the global
 * MediaEngine, which getEngine also returns in place of the track given to the constructor.
 * Starting capture reports success or failure through the caller's callback and, when already in a
 * room, updates the video resource for that room. Changing the video config may restart global
 * capture through MediaEngine2 before RTCManager is told to apply the new settings. Orientation,
 * tiny-stream and mirror settings land in shared configuration rather than in per-stream state.
 */
package cn.rongcloud.rtc.stream.impl;

import cn.rongcloud.rtc.RTCManager;
import cn.rongcloud.rtc.RongRTCAudioConfig;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCVideoOutputFrameListener;
import cn.rongcloud.rtc.api.callback.IRCRTCVideoSource;
import cn.rongcloud.rtc.api.stream.RCRTCCameraOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoStreamConfig;
import cn.rongcloud.rtc.api.stream.RCRTCVideoView;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.base.RCRTCVideoFrame;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.callback.StateListener;
import cn.rongcloud.rtc.core.CameraVideoCapturer;
import cn.rongcloud.rtc.frame.VideoFrameListener2;
import cn.rongcloud.rtc.media.CustomVideoStream;
import cn.rongcloud.rtc.media.MediaEngine;
import cn.rongcloud.rtc.media.MediaEngine2;
import cn.rongcloud.rtc.room2.RoomContext;
import cn.rongcloud.rtc.utils.FinLog;

public class CameraOutputStream extends LocalVideoOutputStream implements RCRTCCameraOutputStream {

    public CameraOutputStream(String streamId, RCRTCMediaType type, CustomVideoStream track) {
        super(streamId, type, track);
    }

    @Override
    public final void setSource(IRCRTCVideoSource source) {

    }

    @Override
    public void startCamera(final IRCRTCResultDataCallback<Boolean> resultCallback) {
        // Uses -1 as the width and true for isVerticalScreen; the three-argument overload lets the
        // caller choose both.
        MediaEngine.getInstance().startCapture(-1, true, new StateListener() {
            // Called when capture is enabled: the callback gets isEnabled as its success value,
            // then the video resource is updated only if RTCManager exists, has a room context and
            // reports being in a room.
            @Override
            public void onEnabledChanged(boolean isEnabled) {
                if (resultCallback != null) {
                    resultCallback.onSuccess(isEnabled);
                }
                // Each link of the chain is checked so that a capture started outside a room only
                // reports to the callback.
                if (RTCManager.getInstance() != null
                    && RTCManager.getInstance().getRoomContext() != null
                    && RTCManager.getInstance().isInRoom()) {
                    RoomContext roomContext = RTCManager.getInstance().getRoomContext();
                    MediaEngine.getInstance()
                        .updateVideoResource(RCRTCMediaType.VIDEO, false, roomContext.getRoomId());
                }
            }

            // Despite the name, its argument is treated as an error code and converted with
            // RTCErrorCode.valueOf before reaching onFailed.
            @Override
            public void onCountChanged(int errorCode) {
                if (resultCallback != null) {
                    resultCallback.onFailed(RTCErrorCode.valueOf(errorCode));
                }
            }
        });
    }

    /**
     * Same flow as startCamera(callback), but the width and screen orientation are passed through
     * to startCapture unchanged.
     */
    @Override
    public void startCamera(int width, boolean isVerticalScreen, final IRCRTCResultDataCallback<Boolean> resultCallback) {
        MediaEngine.getInstance()
            .startCapture(width, isVerticalScreen, new StateListener() {
                @Override
                public void onEnabledChanged(boolean isEnabled) {
                    if (resultCallback != null) {
                        resultCallback.onSuccess(isEnabled);
                    }
                    if (RTCManager.getInstance() != null
                        && RTCManager.getInstance().getRoomContext() != null
                        && RTCManager.getInstance().isInRoom()) {
                        RoomContext roomContext = RTCManager.getInstance().getRoomContext();
                        MediaEngine.getInstance()
                            .updateVideoResource(RCRTCMediaType.VIDEO, false, roomContext.getRoomId());
                    }
                }

                @Override
                public void onCountChanged(int errorCode) {
                    if (resultCallback != null) {
                        resultCallback.onFailed(RTCErrorCode.valueOf(errorCode));
                    }
                }
            });
    }

    @Override
    public void switchCamera(CameraVideoCapturer.CameraSwitchHandler handler) {
        MediaEngine.getInstance().switchCamera(handler);
    }

    @Override
    public void switchCamera(int cameraId, boolean isFrontCamera,
                             CameraVideoCapturer.CameraSwitchHandler handler) {
        MediaEngine.getInstance().switchCamera(cameraId, isFrontCamera, handler);
    }

    @Override
    public void stopCamera() {
        // Mutes the camera through the engine with setCameraMuted(true); no capture-stop call is
        // made here.
        MediaEngine.getInstance().setCameraMuted(true);
    }

    @Override
    public void release() {

    }

    @Override
    @Deprecated
    public void setVideoFrameListener(boolean isBefore,
                                      final IRCRTCVideoOutputFrameListener listener) {
        // The adapter forwards each frame to the listener and returns its result; with a null
        // listener frames pass through unchanged. isBefore is handed to the engine as is.
        MediaEngine.getInstance().setLocalVideoFrameListener(isBefore, new VideoFrameListener2() {
            @Override
            public RCRTCVideoFrame processFrame(RCRTCVideoFrame frame) {
                if(listener != null){
                    return listener.processVideoFrame(frame);
                }
                return frame;
            }
        });
    }

    @Override
    public void setVideoFrameListener(final IRCRTCVideoOutputFrameListener listener) {
        // Same adapter as the deprecated overload, registered without the isBefore flag.
        MediaEngine.getInstance().setLocalVideoFrameListener(new VideoFrameListener2() {
            @Override
            public RCRTCVideoFrame processFrame(RCRTCVideoFrame frame) {
                if(listener != null){
                    return listener.processVideoFrame(frame);
                }
                return frame;
            }
        });
    }

    @Override
    public void setPreviewMirror(boolean mirror) {
        MediaEngine.getInstance().setMirrorEnabled(mirror);
    }

    @Override
    public boolean isPreviewMirror() {
        return MediaEngine.getInstance().isMirrorEnabled();
    }

    @Override
    public void setVideoConfig(RCRTCVideoStreamConfig config) {
        // preResolution is read before super.setVideoConfig replaces videoConfig, because the old
        // size decides whether capture must restart.
        RCRTCParamsType.RCRTCVideoResolution preResolution = this.videoConfig.getVideoResolution();
        // A null config, or one whose resolution and fps both equal the current ones, is logged
        // and ignored, so no restart or RTCManager update happens.
        if (config == null || (config.getVideoResolution() == preResolution
            && config.getVideoFps() == videoConfig.getVideoFps())) {
            FinLog.e("RCCameraOutputStreamImpl", "videoProfile is null or is the same with previous settings");
            return;
        }
        super.setVideoConfig(config);
        RCRTCParamsType.RCRTCVideoResolution resolution = videoConfig.getVideoResolution();
        // Capture restarts only when local video is not muted, capture is running and the new
        // resolution is larger in either dimension. For example 640x480 to 1280x720 restarts it,
        // while 1280x720 to 640x480 or an fps-only change does not.
        if (!MediaEngine.getInstance().isLocalVideoMuted()){
            if (MediaEngine2.getInstance().isCapturing()) {
                if (preResolution.getHeight() < resolution.getHeight() || preResolution.getWidth() < resolution.getWidth()){
                    MediaEngine2.getInstance().stopCapture();//close global video
                    MediaEngine2.getInstance().startCapture();// open global video
                }
            }
        }
        // Runs for every accepted config, whether or not capture was restarted.
        RTCManager.getInstance().updateVideoConfig();
    }

    /**
     * 配置：修改渲染帧元数据的角度
     */
    @Override
    public void setCameraDisplayOrientation(int degree) {
        // A new RtcConfig instance is created for each call and the degree is passed through
        // without checks.
        new RongRTCAudioConfig.RtcConfig().setCameraDisplayOrientation(degree);
    }

    /**
     * 配置：修改帧数据的方向
     */
    @Override
    public void setFrameOrientation(int degree) {
        new RongRTCAudioConfig.RtcConfig().setFrameOrientation(degree);
    }

    @Override
    public void setVideoView(RCRTCVideoView view) {
        MediaEngine.getInstance().setVideoView(view);
    }

    @Override
    public boolean isFrontCamera() {
        return MediaEngine.getInstance().isFrontCamera();
    }

    @Override
    public void enableTinyStream(boolean enable) {
        // Writes to the video config held by RTCManager, so the setting is not stored on this
        // stream.
        RTCManager.getInstance().getConfig().getSetter().setTinyStream(enable);
    }

    /**
     * 支持聚焦
     * @return true 支持，否则不支持
     */
    @Override
    public boolean isCameraFocusSupported() {
        return MediaEngine.getInstance().isFlashEnabled();
    }

    /**
     * 支持设置曝光点
     * @return true 支持，否则不支持
     */
    @Override
    public boolean isCameraExposurePositionSupported() {
        return MediaEngine.getInstance().isFocusEnabled();
    }

    /**
     *
     * @param xW x坐标占view宽度比例
     * @param xH y坐标占view高度比例
     * @return true 设置成功，否则失败
     */
    @Override
    public boolean setCameraExposurePositionInPreview(float xW, float xH) {
        return MediaEngine.getInstance().exposureAtPoint(xW,xH);
    }

    @Override
    public boolean setCameraFocusPositionInPreview(float xW, float xH) {
        return MediaEngine.getInstance().focusOnPoint(xW,xH);
    }

    /**
     * Returns the MediaEngine singleton rather than the track passed to the constructor, so every
     * camera stream shares one engine.
     */
    @Override
    public CustomVideoStream getEngine() {
        return MediaEngine.getInstance();
    }

}
