/* Stand-in for the media core (cn.rongcloud.rtc.core): the speaker device (plays nothing). */
package cn.rongcloud.rtc.core;

public class RongAudioTrack {
}
