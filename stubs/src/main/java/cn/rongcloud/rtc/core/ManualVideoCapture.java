/* Stand-in for the media core (cn.rongcloud.rtc.core): passes camera frames to the normal and the tiny source while started. */
package cn.rongcloud.rtc.core;

public class ManualVideoCapture implements CapturerObserver {
    private final CapturerObserver observer;
    private CapturerObserver tinyObserver;
    private boolean started;

    public ManualVideoCapture(CapturerObserver observer) {
        this.observer = observer;
    }

    public void setTinyCaptureObserver(CapturerObserver tinyObserver) {
        this.tinyObserver = tinyObserver;
    }

    public void startCapture() {
        started = true;
    }

    public void stopCapture() {
        started = false;
    }

    @Override
    public void onCapturerStarted(boolean success) {
        started = success;
        observer.onCapturerStarted(success);
        if (tinyObserver != null) {
            tinyObserver.onCapturerStarted(success);
        }
    }

    @Override
    public void onCapturerStopped() {
        started = false;
        observer.onCapturerStopped();
        if (tinyObserver != null) {
            tinyObserver.onCapturerStopped();
        }
    }

    @Override
    public void onFrameCaptured(VideoFrame frame) {
        if (started) {
            observer.onFrameCaptured(frame);
            if (tinyObserver != null) {
                tinyObserver.onFrameCaptured(frame);
            }
        }
    }
}
