/* Stand-in for the media core (cn.rongcloud.rtc.core): receiver of video frames. */
package cn.rongcloud.rtc.core;

public interface VideoSink {
    void onFrame(VideoFrame frame);
}
