/* The network as the publish client sees it. */
package cn.rongcloud.rtc.media;

public enum NetworkState {
    NONE, WIFI, MOBILE
}
