/* The connection's statistics: totals and each stream's. */
package cn.rongcloud.rtc.api.report;

import java.util.HashMap;

/**
 * A fresh object is built on every parse. Each of the four maps is keyed by track id, falling back
 * to the report id.
 */
public class StatusReport {
    /**
     * Sums of the per-stream bit rates in kbit/s, each truncated to a whole number before adding.
     */
    public long bitRateSend;
    public long bitRateRcv;
    /**
     * The highest rtt among all streams in this parse.
     */
    public int rtt;
    public String ipAddress;
    public long googAvailableReceiveBandwidth;
    public long googAvailableSendBandwidth;
    public long packetsDiscardedOnSend;
    public HashMap<String, StatusBean> statusVideoSends = new HashMap<>();
    public HashMap<String, StatusBean> statusAudioSends = new HashMap<>();
    public HashMap<String, StatusBean> statusVideoRcvs = new HashMap<>();
    public HashMap<String, StatusBean> statusAudioRcvs = new HashMap<>();
}
