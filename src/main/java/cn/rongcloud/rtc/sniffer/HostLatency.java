/*
 * Pairs a host string with a measured connect time in milliseconds; only the host can be read
 * through a getter.
 */
package cn.rongcloud.rtc.sniffer;

/**
 * 连接时长
 */
public class HostLatency {
    String host; // 主机
    long latency; // 连接时长

    /**
     * HostLatency
     *
     * @param host 地址
     * @param latency 时长
     */
    public HostLatency(String host, long latency) {
        this.host = host;
        this.latency = latency;
    }

    /**
     * 获取连接地址
     *
     * @return 连接地址
     */
    public String getHost() {
        return host;
    }
}
