/* Stand-in for the media core (cn.rongcloud.rtc.core): the microphone device, whose listener and audio source the engine sets (nothing is recorded). */
package cn.rongcloud.rtc.core;

public class RongAudioRecord {
    private OnAudioBufferAvailableListener listener;
    private int audioSource;

    public void setOnAudioBufferAvailableListener(OnAudioBufferAvailableListener listener) {
        this.listener = listener;
    }

    public void switchAudioSource(int audioSource) {
        this.audioSource = audioSource;
    }

    public int getAudioSource() {
        return audioSource;
    }
}
