/* Stand-in for the media core (cn.rongcloud.rtc.core): the software encoder factory. */
package cn.rongcloud.rtc.core;

public class SoftwareVideoEncoderFactory implements VideoEncoderFactory {
}
