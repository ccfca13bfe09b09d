/* Stand-in for the media core (cn.rongcloud.rtc.core): the capturer of an app-fed video stream. */
package cn.rongcloud.rtc.core;

public class SenderVideoCapture {
    private final CapturerObserver observer;
    private boolean started;

    public SenderVideoCapture(CapturerObserver observer) {
        this.observer = observer;
    }

    public void onCapturerStarted(boolean success) {
        started = success;
        observer.onCapturerStarted(success);
    }

    public void onCapturerStopped() {
        started = false;
        observer.onCapturerStopped();
    }

    public void onFrameCaptured(VideoFrame frame) {
        if (started) {
            observer.onFrameCaptured(frame);
        }
        frame.release();
    }
}
