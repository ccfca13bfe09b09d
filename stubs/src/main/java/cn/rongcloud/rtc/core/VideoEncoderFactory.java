/* Stand-in for the media core (cn.rongcloud.rtc.core): a video encoder factory (no encoding here). */
package cn.rongcloud.rtc.core;

public interface VideoEncoderFactory {
}
