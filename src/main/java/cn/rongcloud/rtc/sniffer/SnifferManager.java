/*
 * Finds reachable hosts for a server. sniff parses the URL into a SnifferInfo, asks HostResolver
 * for candidate hosts and records each host's server in hostToServer. probeHosts then opens a TCP
 * connection to every host on its own thread. Once every thread is done, the connected hosts are
 * reported as success, or failure if none connected, through SnifferCallback's post methods. init
 * must run first.
 */
package cn.rongcloud.rtc.sniffer;

import android.content.Context;

import cn.rongcloud.rtc.resolver.HostResolver;
import cn.rongcloud.rtc.utils.FinLog;

import io.rong.imlib.RongIMClient;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * 嗅探管理器
 */
public class SnifferManager {
    private Context appContext;
    private ArrayList<String> hostList = new ArrayList();
    /**
     * Rebuilt by each successful resolution, so it only maps the hosts of the latest sniff.
     */
    private Map<String, String> hostToServer = new HashMap(); // Host – Server映射

    private SnifferManager() {
    }

    private static class SnifferManagerHolder {
        private static final SnifferManager INSTANCE = new SnifferManager();
    }

    /**
     * 获取单例对象
     *
     * @return SnifferManager
     */
    public static SnifferManager getInstance() {
        return SnifferManagerHolder.INSTANCE;
    }

    /**
     * 初始化
     *
     * @param context 上下文
     */
    public void init(Context context) {
        FinLog.d("SnifferManager",String.format("init()"));
        this.appContext = context;
    }

    /**
     * 发起嗅探
     *
     * @param serverHost 服务器地址
     * @param callback 回调
     */
    public void sniff(String serverHost, final SnifferCallback callback) {
        final SnifferInfo snifferInfo = new SnifferInfo(serverHost);
        FinLog.d("SnifferManager","snifferServer snifferInfo: " + snifferInfo + " mContext = " + appContext);
        // Returning here calls neither onSuccess nor onFailure, so a caller must not wait on a
        // sniff made before init.
        if (appContext == null) {
            return;
        }
        // A resolver error goes straight to callback.onFailure on the thread that reported it,
        // without going through the handler.
        HostResolver.getInstance().resolveHosts(snifferInfo.getServerHost(), new RongIMClient.ResultCallback<List<String>>() {
            private void handleHosts(List<String> hosts) {
                FinLog.i("SnifferManager","Sniffer onSuccess");
                final SnifferInfo info = snifferInfo;
                cacheHosts(info.getServerHost(), hosts);
                info.setHosts(hosts);
                probeHosts(info, new SnifferCallback() {
                    @Override
                    public void onSuccess(SnifferInfo info) {
                        callback.onSuccess(info);
                    }

                    @Override
                    public void onFailure() {
                        callback.onFailure();
                    }
                });
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                FinLog.i("SnifferManager","Sniffer onError :: " + errorCode);
                callback.onFailure();
            }

            @Override
            public void onSuccess(List<String> hosts) {
                this.handleHosts(hosts);
            }
        });
    }

    /**
     * 连接服务器
     *
     * @param snifferInfo 嗅探容器
     * @param callback 回调
     */
    public void probeHosts(SnifferInfo snifferInfo, SnifferCallback callback) {
        // A null or empty host list fails at once, before any thread starts.
        if (snifferInfo.getHosts() == null || snifferInfo.getHosts().isEmpty()) {
            callback.postFailure();
            return;
        }

        final SnifferCallback finalCallback = callback;
        final SnifferInfo finalSnifferInfo = snifferInfo;
        // The latch counts one per host. Each thread counts down in finally whether or not it
        // connected, and the result is reported when the count reaches zero.
        final CountDownLatch latch = new CountDownLatch(snifferInfo.getHosts().size());
        Iterator iterator = snifferInfo.getHosts().iterator();

        while (iterator.hasNext()) {
            final String host = (String) iterator.next();
            (new Thread(new Runnable() {
                @Override
                public void run() {
                    Socket socket = null;

                    try {
                        socket = new Socket();
                        long start = System.currentTimeMillis();
                        // Each connect waits at most 1000 ms; a timeout or refusal throws
                        // IOException, so that host adds no result.
                        socket.connect(new InetSocketAddress(host, finalSnifferInfo.getPort()), 1000);
                        FinLog.i("SnifferManager","connect success() SnifferInfo: " + finalSnifferInfo);
                        long end = System.currentTimeMillis();
                        // The latency covers only the connect call; for example, start 100 and end
                        // 145 record 45.
                        finalSnifferInfo.addResult(host, end - start);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (socket != null) {
                                socket.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // 所有 Host 探测完成后回调结果
                        boolean last;
                        synchronized (latch) {
                            latch.countDown();
                            last = latch.getCount() == 0L;
                        }
                        if (last) {
                            // Results hold only hosts that connected, so success means at least
                            // one connected.
                            if (finalSnifferInfo.getResultHosts().isEmpty()) {
                                finalCallback.postFailure();
                            } else {
                                finalCallback.postSuccess(finalSnifferInfo);
                            }
                        }
                    }
                }
            })).start();
        }
    }

    /**
     * 缓存Host及其Server映射关系
     *
     * @param serverHost 服务器地址
     * @param hosts Host地址
     */
    private void cacheHosts(String serverHost, List<String> hosts) {
        // A null or empty list still clears hostToServer, so no host from an earlier run stays
        // mapped.
        if (hosts == null || hosts.isEmpty()) {
            FinLog.i("SnifferManager","hosts is empty!");
            this.hostToServer.clear();
            return;
        }
        this.hostToServer.clear();
        StringBuilder sb = new StringBuilder();

        String host;
        // Maps every host to serverHost, so a repeated host overwrites its own entry, and gathers
        // the hosts into one log line.
        for (Iterator iterator = hosts.iterator(); iterator.hasNext(); sb.append(", ")) {
            host = (String) iterator.next();
            this.hostToServer.put(host, serverHost);
            sb.append(host);
        }
        FinLog.i("SnifferManager",sb.substring(0, sb.length() - 1));
    }

    /**
     * 获取Host所对应的Server
     *
     * @param host Host地址
     * @return Server
     */
    public String getServerForHost(String host) {
        return this.hostToServer.get(host);
    }
}
