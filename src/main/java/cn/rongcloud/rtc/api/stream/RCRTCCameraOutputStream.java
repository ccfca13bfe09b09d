/* The camera stream. */
package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.core.CameraVideoCapturer;

/**
 * Extends the video output stream with camera control. Start results arrive as Boolean data
 * through the callback.
 */
public interface RCRTCCameraOutputStream extends RCRTCVideoOutputStream {
    void startCamera(IRCRTCResultDataCallback<Boolean> callback);

    /**
     * Selects the camera explicitly by id and facing.
     */
    void startCamera(int cameraId, boolean isFrontCamera, IRCRTCResultDataCallback<Boolean> callback);

    void stopCamera();

    /**
     * Reports the outcome of the switch through the capturer's CameraSwitchHandler.
     */
    void switchCamera(CameraVideoCapturer.CameraSwitchHandler handler);

    void switchCamera(int cameraId, boolean isFrontCamera, CameraVideoCapturer.CameraSwitchHandler handler);

    boolean isFrontCamera();

    void setPreviewMirror(boolean mirror);

    boolean isPreviewMirror();

    void setCameraDisplayOrientation(int degree);

    void setFrameOrientation(int degree);

    void enableTinyStream(boolean enable);

    boolean isCameraFocusSupported();

    boolean isCameraExposurePositionSupported();

    /**
     * Returns whether the position was applied. Check isCameraFocusSupported before calling, and
     * likewise isCameraExposurePositionSupported for the exposure setter.
     */
    boolean setCameraFocusPositionInPreview(float x, float y);

    boolean setCameraExposurePositionInPreview(float x, float y);
}
