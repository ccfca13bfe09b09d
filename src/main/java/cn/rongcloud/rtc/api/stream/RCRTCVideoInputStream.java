/* A remote video stream: its view and which encoding (normal or tiny) is received. */
package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.base.RCRTCStreamType;

public interface RCRTCVideoInputStream extends RCRTCInputStream {
    void setVideoView(RCRTCVideoView view);

    RCRTCVideoView getVideoView();

    void setStreamType(RCRTCStreamType type);

    RCRTCStreamType getStreamType();
}
