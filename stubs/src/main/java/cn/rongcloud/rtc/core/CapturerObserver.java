/* Stand-in for the media core (cn.rongcloud.rtc.core): receiver of a capturer's frames. */
package cn.rongcloud.rtc.core;

public interface CapturerObserver {
    void onCapturerStarted(boolean success);

    void onCapturerStopped();

    void onFrameCaptured(VideoFrame frame);
}
