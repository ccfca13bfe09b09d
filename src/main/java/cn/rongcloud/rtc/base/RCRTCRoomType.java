/* Kind of room: normal or live, and for live rooms audio or audio and video. */
package cn.rongcloud.rtc.base;

public enum RCRTCRoomType {
    MEETING(0, 0),
    LIVE_AUDIO_VIDEO(2, 0),
    LIVE_AUDIO(2, 1);

    private final int roomType;
    private final int mediaType;

    RCRTCRoomType(int roomType, int mediaType) {
        this.roomType = roomType;
        this.mediaType = mediaType;
    }

    public int roomTypeValue() {
        return roomType;
    }

    /** 0 audio and video, 1 audio only. */
    public int getMediaType() {
        return mediaType;
    }
}
