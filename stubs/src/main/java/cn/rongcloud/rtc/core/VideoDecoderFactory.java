/* Stand-in for the media core (cn.rongcloud.rtc.core): a video decoder factory (no decoding here). */
package cn.rongcloud.rtc.core;

public interface VideoDecoderFactory {
}
