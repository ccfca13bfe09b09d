/*
 * Receives saved photo or video files, or an error code, a message and an optional cause.
 */
package om.smartdot.mobile.platform.wk.chat.flowcamera.listener;

import java.io.File;

/**
 * 拍照、录像的结果
 */
public interface FlowCameraListener {
    void captureSuccess(File file);

    void recordSuccess(File file);

    void onError(int videoCaptureError, String message, Throwable cause);
}
