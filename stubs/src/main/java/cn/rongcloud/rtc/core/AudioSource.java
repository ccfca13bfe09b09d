/* Stand-in for the media core (cn.rongcloud.rtc.core): an audio source holding its constraints. */
package cn.rongcloud.rtc.core;

public class AudioSource {
    private MediaConstraints constraints;

    AudioSource(MediaConstraints constraints) {
        this.constraints = constraints;
    }

    public void updateOptions(MediaConstraints constraints) {
        this.constraints = constraints;
    }

    public void dispose() {
        constraints = null;
    }
}
