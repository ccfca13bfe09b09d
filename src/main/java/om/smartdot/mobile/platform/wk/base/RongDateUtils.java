/*
 * Shows a time when two messages are more than the interval apart, whichever came first.
 */
package om.smartdot.mobile.platform.wk.base;

/**
 * 聊天里是否显示时间
 */
public class RongDateUtils {

    /** 与上一条消息相隔超过 intervalSeconds 秒时显示时间 */
    public static boolean isShowChatTime(long currentTime, long previousTime, int intervalSeconds) {
        return Math.abs(currentTime - previousTime) > intervalSeconds * 1000L;
    }
}
