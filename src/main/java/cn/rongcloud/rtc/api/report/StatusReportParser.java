/* Turns the connection's stats reports into a StatusReport: each track's report by direction and kind, bit rates
   from the byte counts since the previous parse. */
package cn.rongcloud.rtc.api.report;

import cn.rongcloud.rtc.core.StatsReport;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps state across calls, so use one parser per connection. Byte counts per report id and the
 * time of the last parse turn each call's totals into rates.
 */
public class StatusReportParser {
    private final Map<String, Long> lastBytes = new HashMap<>();
    private long lastTime;
    /**
     * Starts as "0" and keeps its last value when a parse has no sending audio report.
     */
    private String audioInputLevel = "0";

    public String getAudioInputLevel() {
        return audioInputLevel;
    }

    public StatusReport getParseResult(StatsReport[] reports, HashMap<String, ReportUserInfo> users) {
        StatusReport status = new StatusReport();
        long now = System.currentTimeMillis();
        // On the first call lastTime is 0, so seconds is 0 and every bit rate comes out as 0.
        double seconds = lastTime == 0 ? 0 : (now - lastTime) / 1000.0;
        for (StatsReport report : reports) {
            // Only ssrc reports are read; all other report types are skipped.
            if (!"ssrc".equals(report.type)) {
                continue;
            }
            Map<String, String> values = new HashMap<>();
            for (StatsReport.Value value : report.values) {
                values.put(value.name, value.value);
            }
            // The direction is decided by whether a bytesSent value is present. Without it, the
            // report is treated as a received one.
            boolean send = values.containsKey("bytesSent");
            long bytes = parse(values.get(send ? "bytesSent" : "bytesReceived"));
            // put returns the previous count, so a report id seen for the first time gets a bit
            // rate of 0.
            Long before = lastBytes.put(report.id, bytes);
            StatusBean bean = new StatusBean();
            // Falls back to the report id when there is no googTrackId. This id is also the map
            // key and the key for user lookup.
            bean.id = values.getOrDefault("googTrackId", report.id);
            ReportUserInfo user = users == null ? null : users.get(bean.id);
            bean.uid = user == null ? null : user.userId;
            bean.mediaType = values.get("mediaType");
            bean.isSend = send;
            bean.codecName = values.getOrDefault("googCodecName", "unknown");
            bean.codecImplementationName = values.getOrDefault("codecImplementationName", "unknown");
            // For example, 125000 more bytes over 2 seconds gives 125000*8/1000/2 = 500 kbit/s.
            bean.bitRate = before == null || seconds <= 0 ? 0 : (float) ((bytes - before) * 8 / 1000.0 / seconds);
            bean.frameWidth = (int) parse(values.get(send ? "googFrameWidthSent" : "googFrameWidthReceived"));
            bean.frameHeight = (int) parse(values.get(send ? "googFrameHeightSent" : "googFrameHeightReceived"));
            bean.rtt = (int) parse(values.get("googRtt"));
            // The input level is taken only from a sending audio report.
            if ("audio".equals(bean.mediaType) && send) {
                audioInputLevel = values.getOrDefault("audioInputLevel", "0");
            }
            boolean video = "video".equals(bean.mediaType);
            (send ? (video ? status.statusVideoSends : status.statusAudioSends) : (video ? status.statusVideoRcvs : status.statusAudioRcvs)).put(bean.id, bean);
            if (send) {
                status.bitRateSend += (long) bean.bitRate;
            } else {
                status.bitRateRcv += (long) bean.bitRate;
            }
            status.rtt = Math.max(status.rtt, bean.rtt);
        }
        // Updated only after the loop, so every report in one call uses the same interval.
        lastTime = now;
        return status;
    }

    /**
     * Returns 0 for a missing or non-numeric value, so malformed stats never throw.
     */
    private static long parse(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
