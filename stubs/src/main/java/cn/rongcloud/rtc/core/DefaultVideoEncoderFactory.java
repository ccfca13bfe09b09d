/* Stand-in for the media core (cn.rongcloud.rtc.core): the hardware encoder factory. */
package cn.rongcloud.rtc.core;

public class DefaultVideoEncoderFactory implements VideoEncoderFactory {
    public DefaultVideoEncoderFactory(EglBase.Context context, boolean intelVp8, boolean highProfile) {
    }
}
