/* Stand-in for the media core (cn.rongcloud.rtc.core): the hardware decoder factory. */
package cn.rongcloud.rtc.core;

public class DefaultVideoDecoderFactory implements VideoDecoderFactory {
    public DefaultVideoDecoderFactory(EglBase.Context context) {
    }
}
