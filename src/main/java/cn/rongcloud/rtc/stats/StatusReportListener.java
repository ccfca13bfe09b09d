/* Receiver of the engine's statistics. */
package cn.rongcloud.rtc.stats;

import cn.rongcloud.rtc.api.report.StatusReport;

import java.util.HashMap;

public interface StatusReportListener {
    void onConnectionStats(StatusReport report);

    /**
     * Levels arrive as a map of strings, so any numeric use must parse the values first.
     */
    void onAudioReceivedLevel(HashMap<String, String> levels);

    void onAudioInputLevel(String level);
}
