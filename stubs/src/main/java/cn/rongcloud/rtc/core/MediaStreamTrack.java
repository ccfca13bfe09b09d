/* Stand-in for the media core (cn.rongcloud.rtc.core, a WebRTC-style engine): a track with its id, kind and enabled flag. */
package cn.rongcloud.rtc.core;

public class MediaStreamTrack {
    private final String id;
    private final String kind;
    private boolean enabled = true;

    protected MediaStreamTrack(String id, String kind) {
        this.id = id;
        this.kind = kind;
    }

    public String id() {
        return id;
    }

    public String kind() {
        return kind;
    }

    public boolean enabled() {
        return enabled;
    }

    public boolean setEnabled(boolean enabled) {
        this.enabled = enabled;
        return true;
    }

    public void dispose() {
        enabled = false;
    }
}
