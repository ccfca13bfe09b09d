/* Stand-in for the media core (cn.rongcloud.rtc.core): an audio track (no sound is played). */
package cn.rongcloud.rtc.core;

public class AudioTrack extends MediaStreamTrack {
    public AudioTrack(String id) {
        super(id, "audio");
    }
}
