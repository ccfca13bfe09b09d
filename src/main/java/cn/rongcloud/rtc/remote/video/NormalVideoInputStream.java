/*
 * Remote input stream created with an empty tag and NORMAL resource state. On release, the
 * superclass clears the frame listener and then this class releases the video view, which stays
 * referenced.
 */
package cn.rongcloud.rtc.remote.video;

import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCResourceState;
import cn.rongcloud.rtc.publish.SubscriptionState;

/**
 * 普通的输入流
 *
 */
@Deprecated
public class NormalVideoInputStream extends VideoInputStream{
    // 该输入流的订阅状态
    private SubscriptionState state = SubscriptionState.INIT;

    public NormalVideoInputStream(String userId, RCRTCMediaType mediaType, String uri, String extra) {
        super(userId, mediaType, "", uri, extra, RCRTCResourceState.NORMAL);
    }

    @Override
    public void release() {
        super.release();
        if (videoView != null) {
            videoView.release();
        }
    }
}
