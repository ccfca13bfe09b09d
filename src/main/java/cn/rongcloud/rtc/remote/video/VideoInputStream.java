/*
 * Base class for a remote stream that binds a received track to an RCRTCVideoView and forwards
 * each video frame to a listener. setVideoView and setTrack may be called in either order:
 * whichever runs second, once both are present, asks RongRTCVideoViewManager to render. release
 * only clears the listener; subclasses release the view.
 */
package cn.rongcloud.rtc.remote.video;

import cn.rongcloud.rtc.api.stream.RCRTCVideoView;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCRemoteVideoFrame;
import cn.rongcloud.rtc.base.RCRTCResourceState;
import cn.rongcloud.rtc.core.MediaStreamTrack;
import cn.rongcloud.rtc.core.VideoFrame;
import cn.rongcloud.rtc.core.VideoSink;
import cn.rongcloud.rtc.core.VideoTrack;
import cn.rongcloud.rtc.engine.view.RongRTCVideoViewManager;
import cn.rongcloud.rtc.listener.VideoFrameListener;
import cn.rongcloud.rtc.publish.BaseStream;
import cn.rongcloud.rtc.utils.FinLog;

/**
 * 输入流，即远端下发的视频流，可绑定Renderer到View显示该视频流
 *
 */
@Deprecated
public abstract class VideoInputStream extends BaseStream {
    // videoView 用于绘制流的view
    protected RCRTCVideoView videoView;
    /**
     * Read once per frame in dispatchFrame; release sets it to null to stop forwarding.
     */
    private VideoFrameListener frameListener;

    public VideoInputStream(String userId, RCRTCMediaType mediaType, String tag, String uri, String extra, RCRTCResourceState state) {
        super(userId, mediaType, tag, uri, extra, state);
    }

    /**
     * 设置Video View 用于绘制远端的Video Track
     *
     * @param videoView
     */
    public void setVideoView(RCRTCVideoView videoView) {
        FinLog.i("RongRTCVideoInputStream", "setRongRTCVideoView()" + "  userID : " + getUserId() + " , tag: " + getTag());
        this.videoView = videoView;
        // Without a track nothing is rendered yet; setTrack renders into this view when the track
        // arrives.
        if (track != null) {
            RongRTCVideoViewManager.getInstance().renderRemoteVideoView((VideoTrack) track, this.videoView, getUserId(), getTag());
        }
    }

    /**
     * @return videoView 获取该输入流所对应的 videoView
     */
    public RCRTCVideoView getVideoView() {
        return videoView;
    }

    /**
     * @param track 媒体流对应的 track 音频流或视频流
     */
    public void setTrack(MediaStreamTrack track) {
        // A null track is ignored and the previous track stays in place.
        if (track == null) {
            return;
        }
        FinLog.i("RongRTCVideoInputStream", "setTrack()" + " " + getMediaType() + "  userID : " + getUserId() + " , tag: " + getTag());
        this.track = track;
        // The new track takes the stream's current enabled flag, so a stream muted before its
        // track arrived stays muted.
        this.track.setEnabled(isEnabled());
        if (getMediaType() == RCRTCMediaType.VIDEO) {
            if (this.track != null) {
                ((VideoTrack) this.track).addSink(new VideoSink() {
                    @Override
                    public void onFrame(VideoFrame frame) {
                        dispatchFrame(frame);
                    }
                });
            }
            if (videoView != null) {
                RongRTCVideoViewManager.getInstance().renderRemoteVideoView((VideoTrack) this.track, videoView, getUserId(), getTag());
            }
        }
    }

    private void dispatchFrame(VideoFrame frame) {
        // Copying the field first means a release on another thread between the null check and the
        // call cannot cause a NullPointerException.
        VideoFrameListener listener = frameListener;
        if (listener == null) {
            return;
        }
        listener.onVideoFrame(this, new RCRTCRemoteVideoFrame(frame));
    }

    protected void release() {
        frameListener = null;
    }
}
