/* Stand-in for the media core (cn.rongcloud.rtc.core): a camera capturer. */
package cn.rongcloud.rtc.core;

import android.content.Context;
import android.graphics.Rect;

public interface CameraVideoCapturer {
    interface CameraSwitchHandler {
        void onCameraSwitchDone(boolean isFrontCamera);

        void onCameraSwitchError(String error);
    }

    void initialize(SurfaceTextureHelper helper, Context context, CapturerObserver observer);

    void startCapture(int width, int height, int fps, int displayOrientation, int frameOrientation);

    void stopCapture();

    /** Releases the capturer; this stand-in holds nothing that stopCapture leaves open. */
    default void dispose() {
    }

    void switchCamera(CameraSwitchHandler handler);

    boolean isScreencast();

    Rect getAdaptedFrameSize();

    boolean isAreaFocusSupported();

    boolean isAreaExposureSupported();

    boolean startFocusOn(float x, float y);

    boolean startExposureOn(float x, float y);
}
