/*
 * Remote video input stream that forwards its video view to the wrapped input and keeps the chosen
 * stream type as a string in the input's extra field. Stream-type handling works only when the
 * input is not a NormalVideoInputStream.
 */
package cn.rongcloud.rtc.stream.impl;

import cn.rongcloud.rtc.api.stream.RCRTCVideoInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoView;
import cn.rongcloud.rtc.base.RCRTCStreamType;
import cn.rongcloud.rtc.remote.video.NormalVideoInputStream;
import cn.rongcloud.rtc.remote.video.StateVideoInputStream;
import cn.rongcloud.rtc.remote.video.VideoInputStream;

public class RemoteVideoInputStream extends RemoteStreamBase implements RCRTCVideoInputStream {

    public RemoteVideoInputStream(VideoInputStream input) {
        super(input);
    }

    /**
     * 设置视频显示控件。
     *
     * @param videoView 视频控件，即可显示远端视频的控件。
     */
    @Override
    public synchronized void setVideoView(RCRTCVideoView videoView) {
        stream.setVideoView(videoView);
    }

    @Override
    public synchronized RCRTCVideoView getVideoView() {
        return stream.getVideoView();
    }

    /**
     * 设置订阅的资源类型。
     *
     * @param streamType 资源类型。
     */
    @Override
    public void setStreamType(RCRTCStreamType streamType) {
        applyStreamType(streamType.getValue());
    }

    /**
     * 获取订阅资源的类型。
     *
     * @return 资源类型。
     */
    @Override
    public RCRTCStreamType getStreamType() {
        // For a non-normal input, the stored extra string is parsed back, so setStreamType
        // followed by this returns the same type. A normal input always reads as "1".
        int streamType = Integer.valueOf(!(stream instanceof NormalVideoInputStream) ?
                ((StateVideoInputStream) stream).getExtra() : "1");
        return RCRTCStreamType.valueOf(streamType);
    }

    public void applyStreamType(int streamType) {
        // A NormalVideoInputStream ignores the request, so the type it reports stays unchanged.
        if (!(stream instanceof NormalVideoInputStream)) {
            ((StateVideoInputStream) stream).setExtra(String.valueOf(streamType));
        }
    }

    @Override
    public boolean isMute() {
        // Always returns false, overriding the track-based check in the base class.
        return false;
    }
}
