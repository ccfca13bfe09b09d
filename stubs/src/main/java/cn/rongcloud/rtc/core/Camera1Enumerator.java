/* Stand-in for the media core (cn.rongcloud.rtc.core): a device with a front and a back camera, whose capturer
   reports start and stop and the frame size asked for (no images are taken). */
package cn.rongcloud.rtc.core;

import android.content.Context;
import android.graphics.Rect;

public class Camera1Enumerator implements CameraEnumerator {
    private static final String[] NAMES = {"Camera 0, Facing front", "Camera 1, Facing back"};

    public Camera1Enumerator(boolean captureToTexture) {
    }

    @Override
    public String[] getDeviceNames() {
        // Always these two fixed names, unlike the real enumerator, which lists the cameras the
        // device reports.
        return NAMES.clone();
    }

    @Override
    public boolean isFrontFacing(String deviceName) {
        return deviceName.contains("front");
    }

    @Override
    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraSwitchHandler handler) {
        return new Capturer(isFrontFacing(deviceName));
    }

    private static class Capturer implements CameraVideoCapturer {
        private boolean front;
        private CapturerObserver observer;
        private final Rect size = new Rect();

        Capturer(boolean front) {
            this.front = front;
        }

        @Override
        public void initialize(SurfaceTextureHelper helper, Context context, CapturerObserver observer) {
            this.observer = observer;
        }

        @Override
        public void startCapture(int width, int height, int fps, int displayOrientation, int frameOrientation) {
            // Only the size is kept; this stub never passes frames to the observer.
            size.set(0, 0, width, height);
            if (observer != null) {
                observer.onCapturerStarted(true);
            }
        }

        @Override
        public void stopCapture() {
            if (observer != null) {
                observer.onCapturerStopped();
            }
        }

        @Override
        public void switchCamera(CameraSwitchHandler handler) {
            front = !front;
            if (handler != null) {
                handler.onCameraSwitchDone(front);
            }
        }

        @Override
        public boolean isScreencast() {
            return false;
        }

        @Override
        public Rect getAdaptedFrameSize() {
            return new Rect(size);
        }

        @Override
        public boolean isAreaFocusSupported() {
            return true;
        }

        @Override
        public boolean isAreaExposureSupported() {
            return true;
        }

        @Override
        public boolean startFocusOn(float x, float y) {
            return x >= 0 && x <= 1 && y >= 0 && y <= 1;
        }

        @Override
        public boolean startExposureOn(float x, float y) {
            return x >= 0 && x <= 1 && y >= 0 && y <= 1;
        }
    }
}
