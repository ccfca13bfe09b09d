/* Stand-in for the media core (cn.rongcloud.rtc.core): the texture-to-YUV converter (nothing to convert here). */
package cn.rongcloud.rtc.core;

public class YuvConverter {
    public void release() {
    }
}
