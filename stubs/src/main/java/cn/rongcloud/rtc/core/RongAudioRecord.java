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

    /** Hands one buffer of 10 ms of silence (16-bit mono) to the listener, as the device would. */
    public void recordOnce(int sampleRate) {
        if (listener != null) {
            int size = sampleRate / 100 * 2;
            listener.onAudioBuffer(ByteBuffer.allocate(size), size, sampleRate, 1, 2);
        }
    }
}
