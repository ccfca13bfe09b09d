/* A user in a room. */
package cn.rongcloud.rtc.api;

public interface RCRTCUser {
    String getUserId();

    String getExtra();
}
