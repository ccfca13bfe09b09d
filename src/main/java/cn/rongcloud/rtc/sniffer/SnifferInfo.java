/*
 * Carries one probing run. It splits originalUrl into protocol, default port and host part, and
 * holds the resolved host list. It collects connection results in a LinkedBlockingQueue so several
 * probing threads can add to it at once.
 */
package cn.rongcloud.rtc.sniffer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 嗅探容器
 */
public class SnifferInfo {
    private String originalUrl; // 连接
    private int port; // 端口
    private String serverHost; // 连接地址
    private String protocol; // 协议
    private List<String> hosts; // Host队列
    private BlockingQueue<HostLatency> results = new LinkedBlockingQueue<>(); // 连接结果

    /**
     * 嗅探连接
     *
     * @param originalUrl 原始连接
     */
    public SnifferInfo(String originalUrl) {
        this.originalUrl = originalUrl;
        if (originalUrl.startsWith("https")) {
            this.protocol = "https";
            this.port = 443;
            this.serverHost = originalUrl.substring(8);
        } else {
            if (originalUrl.startsWith("http")) {
                this.protocol = "http";
                this.port = 80;
                this.serverHost = originalUrl.substring(7);
            }
        }
    }

    /**
     * 获取端口
     *
     * @return 端口
     */
    public int getPort() {
        return port;
    }

    /**
     * 获取Host队列
     *
     * @return Host队列
     */
    public List<String> getHosts() {
        return hosts;
    }

    /**
     * 设置Host队列
     *
     * @param hosts Host列表
     */
    public void setHosts(List<String> hosts) {
        this.hosts = hosts;
    }

    /**
     * 添加连接结果
     *
     * @param host 地址
     * @param latency 时长
     */
    public void addResult(String host, long latency) {
        String fullHost = String.format("%s://%s", protocol, host);
        results.offer(new HostLatency(fullHost, latency));
    }

    /**
     * 获取连接地址列表
     *
     * @return List
     */
    public List<String> getResultHosts() {
        // Hosts come back in the order their results were offered, which is the order connects
        // finished, not the order of the host list.
        List<String> hostList = new ArrayList(); // 连接结果
        Iterator iterator = results.iterator();

        while (iterator.hasNext()) {
            HostLatency hostLatency = (HostLatency) iterator.next();
            hostList.add(hostLatency.getHost());
        }
        return hostList;
    }

    /**
     * 获取连接地址
     *
     * @return 连接地址
     */
    public String getServerHost() {
        return serverHost;
    }

    @Override
    public String toString() {
        return "SnifferInfo{" + "serverHost='" + serverHost + '\'' + ", protocol='" + protocol + '\'' + '}';
    }
}
