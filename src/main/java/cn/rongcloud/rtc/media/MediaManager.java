/* Holds the media (VoIP) server address the room gave on joining, and the local video state reports. */
package cn.rongcloud.rtc.media;

import cn.rongcloud.rtc.utils.FinLog;

public class MediaManager {
    private static final MediaManager INSTANCE = new MediaManager();
    private volatile String rtcServerUri;
    private volatile String videoStateRoom;

    public static MediaManager getInstance() {
        return INSTANCE;
    }

    public void setRtcServerUri(String uri) {
        rtcServerUri = uri;
    }

    public String getRtcServerUri() {
        return rtcServerUri;
    }

    /** Notes that the local video state changed in this room (the next resource update carries it). */
    public void updateVideoState(String roomId) {
        videoStateRoom = roomId;
        FinLog.d("MediaManager", "video state changed in " + roomId);
    }
}
