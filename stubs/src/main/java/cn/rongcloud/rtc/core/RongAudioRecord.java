/* Stand-in for the media core (cn.rongcloud.rtc.core): the microphone device; records silence on request. */
package cn.rongcloud.rtc.core;

import java.nio.ByteBuffer;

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
