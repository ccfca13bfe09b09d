/* Stand-in for the media core (cn.rongcloud.rtc.core): receiver of statistics. */
package cn.rongcloud.rtc.core;

public interface StatsObserver {
    void onComplete(StatsReport[] reports);
}
