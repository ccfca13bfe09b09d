/* One stream's statistics. */
package cn.rongcloud.rtc.api.report;

/**
 * StatusReportParser fills id, uid, mediaType, isSend, both codec names, bitRate, frame size and
 * rtt. The other fields keep their defaults.
 */
public class StatusBean {
    public String id;
    public String uid;
    public String mediaType;
    public boolean isSend;
    public String codecName;
    public String codecImplementationName;
    /**
     * In kbit/s, derived from the byte count since the previous parse.
     */
    public float bitRate;
    public float packetLostRate;
    public int frameWidth;
    public int frameHeight;
    public int frameRate;
    /**
     * String counters start as "0" rather than null.
     */
    public String audioOutputLevel = "0";
    public int rtt;
    public int googJitterReceived;
    public String googNacksReceived = "0";
    public String googPlisReceived = "0";
    public int googFirsReceived;
    public int googRenderDelayMs;
}
