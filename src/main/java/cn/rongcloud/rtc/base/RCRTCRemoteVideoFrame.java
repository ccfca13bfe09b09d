/* A remote video frame handed to the app's frame listener. */
package cn.rongcloud.rtc.base;

import cn.rongcloud.rtc.core.VideoFrame;

public class RCRTCRemoteVideoFrame {
    private final VideoFrame frame;

    public RCRTCRemoteVideoFrame(VideoFrame frame) {
        this.frame = frame;
    }
}
