/* Stand-in for the media core (cn.rongcloud.rtc.core): receiver of recorded audio buffers. */
package cn.rongcloud.rtc.core;

import java.nio.ByteBuffer;

public interface OnAudioBufferAvailableListener {
    void onAudioBuffer(ByteBuffer buffer, int bufferSize, int sampleRate, int channels, int audioFormat);
}
