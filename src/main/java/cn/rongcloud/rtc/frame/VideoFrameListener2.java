/* Changes a local video frame before it is sent. */
package cn.rongcloud.rtc.frame;

import cn.rongcloud.rtc.base.RCRTCVideoFrame;

public interface VideoFrameListener2 {
    RCRTCVideoFrame processFrame(RCRTCVideoFrame frame);
}
