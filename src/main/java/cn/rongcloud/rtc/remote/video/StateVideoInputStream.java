/*
 * Remote input stream that also records a subscription state. Setting the state back to INIT
 * releases the video view and clears the reference, so the next view must come from a new
 * setVideoView call.
 */
package cn.rongcloud.rtc.remote.video;

import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCResourceState;
import cn.rongcloud.rtc.publish.SubscriptionState;

/**
 * 带状态的输入流，用于分辨流的状态变化
 *
 */
@Deprecated
public class StateVideoInputStream extends VideoInputStream {
    // 该输入流的订阅状态
    private SubscriptionState state = SubscriptionState.INIT;
    // 额外的扩展字段
    private String extra = "2";

    public StateVideoInputStream(String userId, RCRTCMediaType mediaType, String tag, String uri, String extra, RCRTCResourceState state) {
        super(userId, mediaType, tag, uri, extra, state);
    }

    @Override
    public void release() {
        super.release();
        if (videoView != null) {
            videoView.release();
        }
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * 获取该方的订阅状态
     *
     * @return 订阅状态
     */
    public SubscriptionState getState() {
        return state;
    }

    /**
     * 设置订阅状态  如果订阅状态为{@link SubscriptionState#INIT}则会释放并清理掉 videoview
     *
     * @param state 订阅状态
     */
    public void setState(SubscriptionState state) {
        this.state = state;
        if (state == SubscriptionState.INIT) {
            if (videoView != null) {
                videoView.release();
                videoView = null;
            }
        }
    }

}
