/*
 * Listener for changes to an enabled flag and to a count.
 */
package cn.rongcloud.rtc.callback;

public interface StateListener {
    void onEnabledChanged(boolean enabled);

    void onCountChanged(int count);
}
