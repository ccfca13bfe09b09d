/* A remote audio stream. */
package cn.rongcloud.rtc.api.stream;

public interface RCRTCAudioInputStream extends RCRTCInputStream {
}
