/* Stand-in for the media core (cn.rongcloud.rtc.core): the software decoder factory. */
package cn.rongcloud.rtc.core;

public class SoftwareVideoDecoderFactory implements VideoDecoderFactory {
}
