/* A video and audio stream read from a media file. */
package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.api.callback.IRCRTCOnStreamSendListener;

public interface RCRTCFileVideoOutputStream extends RCRTCVideoOutputStream {
    void setOnSendListener(IRCRTCOnStreamSendListener listener);
}
