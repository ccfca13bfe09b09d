/* A local audio stream. */
package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.api.callback.IRCRTCAudioDataListener;

/**
 * A local audio stream. The app may alter its frames through the listener's returned bytes.
 */
public interface RCRTCAudioOutputStream extends RCRTCOutputStream {
    void setAudioDataListener(IRCRTCAudioDataListener listener);

    void release();
}
