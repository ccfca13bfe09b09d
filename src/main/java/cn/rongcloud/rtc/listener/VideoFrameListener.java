/* Receives a remote stream's frames. */
package cn.rongcloud.rtc.listener;

import cn.rongcloud.rtc.base.RCRTCRemoteVideoFrame;
import cn.rongcloud.rtc.remote.video.VideoInputStream;

public interface VideoFrameListener {
    /**
     * Called once for each remote frame, with the stream it belongs to.
     */
    void onVideoFrame(VideoInputStream stream, RCRTCRemoteVideoFrame frame);
}
