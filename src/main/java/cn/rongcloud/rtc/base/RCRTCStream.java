/* A stream of the public API. */
package cn.rongcloud.rtc.base;

public interface RCRTCStream {
    String getStreamId();

    String getTag();

    RCRTCMediaType getMediaType();

    RCRTCResourceState getResourceState();

    boolean isMute();

    void mute(boolean mute);
}
