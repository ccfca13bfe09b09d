/* Stand-in for the media core (cn.rongcloud.rtc.core): the GL context holder (nothing is drawn). */
package cn.rongcloud.rtc.core;

public class EglBase {
    public interface Context {
    }
}
