/* Connects video tracks to the views that show them (frames go to the renderer; nothing is drawn here). */
package cn.rongcloud.rtc.engine.view;

import cn.rongcloud.rtc.api.stream.RCRTCVideoView;
import cn.rongcloud.rtc.core.EglBase;
import cn.rongcloud.rtc.core.VideoTrack;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RongRTCVideoViewManager {
    private static final RongRTCVideoViewManager INSTANCE = new RongRTCVideoViewManager();
    private final Map<RCRTCVideoView, VideoTrack> shown = new ConcurrentHashMap<>();

    public static RongRTCVideoViewManager getInstance() {
        return INSTANCE;
    }

    /** The shared GL context: none here. */
    public EglBase.Context getBaseContext() {
        return null;
    }

    public void renderLocalVideoView(VideoTrack track, RCRTCVideoView view, String userId, String tag) {
        if (track != null && view != null) {
            shown.put(view, track);
        }
    }

    public void renderRemoteVideoView(VideoTrack track, RCRTCVideoView view, String userId, String tag) {
        if (track != null && view != null) {
            shown.put(view, track);
        }
    }

    public VideoTrack getTrack(RCRTCVideoView view) {
        return shown.get(view);
    }
}
