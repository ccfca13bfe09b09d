/* Statistics for the app. */
package cn.rongcloud.rtc.api.callback;

import cn.rongcloud.rtc.api.report.StatusReport;

import java.util.HashMap;

/**
 * An abstract class with empty bodies rather than an interface, so a subclass overrides only the
 * reports it wants.
 */
public abstract class IRCRTCStatusReportListener {
    /**
     * Levels are given as a string-to-string map.
     */
    public void onAudioReceivedLevel(HashMap<String, String> levels) {
    }

    public void onAudioInputLevel(String level) {
    }

    public void onConnectionStats(StatusReport report) {
    }
}
