/*
 * Collects statistics every two seconds on a dedicated looper thread, maps them onto the
 * registered publish and subscribe stat forms, and sends the results to the room as text.
 * StatReporter posts messages that add or remove forms. A self-rescheduling task asks the pub/sub
 * client for stats, and its callback posts the reports back as message 100, so parsing, form
 * updates and map changes all happen on this handler's thread. Each cycle updates the matching
 * forms, then sends one R3 block for published tracks and one R4 block for subscribed ones;
 * message 5 clears everything and quits the looper.
 */
package cn.rongcloud.rtc.stats;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.rongcloud.rtc.RTCManager;
import cn.rongcloud.rtc.api.report.ReportUserInfo;
import cn.rongcloud.rtc.api.report.StatusBean;
import cn.rongcloud.rtc.api.report.StatusReport;
import cn.rongcloud.rtc.api.report.StatusReportParser;
import cn.rongcloud.rtc.base.RCRTCResourceState;
import cn.rongcloud.rtc.core.StatsObserver;
import cn.rongcloud.rtc.core.StatsReport;
import cn.rongcloud.rtc.local.LocalUser;
import cn.rongcloud.rtc.media.CustomVideoStream;
import cn.rongcloud.rtc.publish.RongPubSubClient;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.utils.NetUtils;
import cn.rongcloud.rtc.utils.PerformanceMonitoring;

import io.rong.imlib.IMLibRTCClient;
import io.rong.imlib.RongIMClient;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StatHandler extends Handler implements StatsObserver {
    private Map<String, StatForm> publishForms = new HashMap<>();
    private Map<String, StatForm> subscribeForms = new HashMap<>();
    private PerformanceMonitoring monitor;
    private String roomId;

    /**
     * Mirrors the form maps by key with one ReportUserInfo per form; it is handed to the parser
     * each cycle, so it must be kept in step on every add and remove.
     */
    private HashMap<String, ReportUserInfo> reportUsers;
    /**
     * Requests stats and re-posts itself every 2000 ms; requestStats skips the request while no
     * forms exist, but the loop keeps running until the looper quits.
     */
    private Runnable reportTask = new Runnable() {
        @Override
        public void run() {
            StatHandler.this.requestStats();
            StatHandler.this.postDelayed(StatHandler.this.reportTask, 2000);
        }
    };
    private StatusReportParser parser;

    public StatHandler(Looper looper, String roomId) {
        super(looper);
        this.roomId = roomId;
        reportUsers = new HashMap<>();
        parser = new StatusReportParser();
        int pid = android.os.Process.myPid();
        monitor = new PerformanceMonitoring(pid);
        // The first stats request happens 2000 ms after construction, not immediately.
        postDelayed(reportTask, 2000);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                handleForms(true, msg.obj);
                return;
            case 2:
                handleRemovals(true, msg.obj);
                return;
            case 3:
                handleForms(false, msg.obj);
                return;
            case 4:
                handleRemovals(false, msg.obj);
                return;
            case 5:
                release();
                return;
            case 100:
                // A stats result can arrive after the last form was removed; it is dropped then,
                // so no empty report is built.
                if (!isIdle()) {
                    reportStatus(parseStats((StatsReport[]) msg.obj));
                    return;
                }
                return;
            default:
        }
    }

    private void reportStatus(StatusReport status) {
        appendRecords(status, publishForms.values(), true);
        appendRecords(status, subscribeForms.values(), false);
    }

    private void appendRecords(StatusReport status, Collection<StatForm> forms, boolean publish) {
        if (forms.isEmpty()) return;

        // Header line (R3 for publish, R4 for subscribe), then one line per track form
        StringBuilder builder = new StringBuilder();

        builder.append(publish ? "R3" : "R4").append("\t");
        builder.append(publish ? status.bitRateSend : status.bitRateRcv).append("\t");

        // The three CPU columns always appear: on Android O and later the first two are -1 and the
        // CPU rate fills the third, otherwise app and process rates fill the first two and the
        // third is -1.
        if (monitor.isAboveAndroidO()) {
            builder.append(-1).append("\t");
            builder.append(-1).append("\t");
            builder.append(monitor.getCpuRate());
        } else {
            builder.append(monitor.getAppRate()).append("\t");
            builder.append(monitor.getProcRate()).append("\t");
            builder.append(-1);
        }

        builder.append("\t");
        builder.append(networkTypeName(NetUtils.getNetworkState(RTCManager.getInstance().getContext()))).append("\t");
        builder.append(status.rtt).append("\t");
        builder.append(status.ipAddress).append("\t");
        builder.append(status.googAvailableReceiveBandwidth).append("\t");
        builder.append(status.googAvailableSendBandwidth).append("\t");
        builder.append(status.packetsDiscardedOnSend);

        // \r ends the header; each form then adds its own line ended by \n, with null entries
        // skipped.
        builder.append("\r");
        for (StatForm form : forms) {
            if (form==null) continue;
            builder.append(form.toLogLine()).append("\n");
        }


        sendRoomState(builder.toString());
    }

    private StatusReport parseStats(StatsReport[] reports) {
        StatusReport status = parser.getParseResult(reports, reportUsers);

        // CPU sampling advances once per stats cycle, before appendRecords reads the rates.
        monitor.countCpuData();

        // Only tracks present in both the parsed result and the matching map get updated; forms
        // with no sample keep their previous or -1 values, and report entries with no form hit
        // updateStatForm's null check.
        Set<String> audioSendTrackIds = status.statusAudioSends.keySet();
        for (String trackId : audioSendTrackIds) {
            updateStatForm(this.publishForms.get(trackId), status.statusAudioSends.get(trackId), false, true);
        }

        Set<String> videoSendTrackIds = status.statusVideoSends.keySet();
        for (String trackId : videoSendTrackIds) {
            updateStatForm(this.publishForms.get(trackId), status.statusVideoSends.get(trackId), true, true);
        }

        Set<String> videoReceivedTrackIds = status.statusVideoRcvs.keySet();
        for (String trackId : videoReceivedTrackIds) {
            updateStatForm(this.subscribeForms.get(trackId), status.statusVideoRcvs.get(trackId), true, false);
        }

        Set<String> audioReceivedTrackIds = status.statusAudioRcvs.keySet();
        for (String trackId : audioReceivedTrackIds) {
            updateStatForm(this.subscribeForms.get(trackId), status.statusAudioRcvs.get(trackId), false, false);
        }
        return status;
    }

    private void updateStatForm(StatForm form, StatusBean bean, boolean videoStat, boolean send) {
        if (form == null || bean == null) return;
        // update all stats
        // bit rate
        form.bitrate = (form.bitrate == -1) ? bean.bitRate : ((form.bitrate + bean.bitRate) / 2);
        form.packetLossRate = bean.packetLostRate / 100;
        form.jitter = bean.googJitterReceived;
        form.codecName = bean.codecName;
        form.firsReceived = bean.googFirsReceived;
        form.rtt = bean.rtt;
        if (send) {
            LocalUser user = RTCManager.getInstance().getLocalUser();
            if (user != null) {
                // Tracks whose id contains _tiny are judged by the default video stream; other
                // sent tracks are looked up among the local user's streams by <mediaId>_<type>,
                // and a track not found there counts as unavailable (0).
                if (!form.trackId.contains("_tiny")) {
                    boolean state = false;
                    List<CustomVideoStream> streams = user.getStreams();
                    for (CustomVideoStream s : streams) {
                        if (TextUtils.equals(form.trackId, s.getMediaId() + "_" + s.getMediaType().getDescription())) {
                            if (RCRTCResourceState.NORMAL == s.getResourceState()) {
                                state = true;
                            }
                            break;
                        }
                    }
                    form.resourceAvailable = (state ? 1 : 0);
                } else {
                    boolean state = RCRTCResourceState.NORMAL == user.getDefaultVideoStream().getResourceState();
                    form.resourceAvailable = (state ? 1 : 0);
                }
            } else {
                // With no local user, resourceAvailable keeps its previous value.
                Log.e("StatHandler", "updateStatForm: RongRTCLocalUser is Null");
            }
        } else {
            form.renderDelayMs = bean.googRenderDelayMs;
            // Received tracks always get -1 here; only local streams are checked for resource
            // state.
            form.resourceAvailable = -1;
        }

        if (videoStat) {
            if (send) {
                // An implementation name of unknown on a sent video track is written as
                // MediaCodec; received video keeps the name as given.
                form.codecImplementation = TextUtils.equals("unknown", bean.codecImplementationName) ? "MediaCodec" : bean.codecImplementationName;
                form.nacksReceived = bean.googNacksReceived;
                form.plisReceived = bean.googPlisReceived;
            } else {
                form.codecImplementation = bean.codecImplementationName;
            }
            form.frameRate = bean.frameRate;
            form.frameHeight = bean.frameHeight;
            form.frameWidth = bean.frameWidth;
        } else {
            // Sent audio takes its level from the parser's input reading rather than from the
            // per-track bean.
            form.audioLevel = send ? parser.getAudioInputLevel() : bean.audioOutputLevel;
        }
    }

    public void sendRoomState(String content) {
        // When the IM connection is not CONNECTED the content is dropped, not queued; the next
        // cycle sends fresh values.
        if (RongIMClient.getInstance().getCurrentConnectionStatus() != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            return;
        }

        IMLibRTCClient.getInstance().setRTCUserState(roomId, content, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                FinLog.e("StatHandler", "setRTCUserState Failed: " + errorCode.getValue());
            }
        });
    }

    /**
     * up selects the publish map (message 1) over the subscribe map (message 3); obj is cast
     * unchecked to a list of StatForm.
     */
    private void handleForms(boolean up, Object obj) {
        if (obj == null) return;
        List<StatForm> forms = (List<StatForm>) obj;
        if (up) {
            addForms(forms, publishForms);
        } else {
            addForms(forms, subscribeForms);
        }
    }

    private void addForms(List<StatForm> forms, Map<String, StatForm> tracks) {
        if (forms == null || forms.isEmpty()) return;
        for (StatForm f : forms) {
            // A form whose key is already registered is ignored, so the first registration and its
            // accumulated values are kept.
            if (tracks.containsKey(f.key)) {
                continue;
            }
            tracks.put(f.key, f);

            ReportUserInfo info = new ReportUserInfo(f.userId, f.trackId);
            reportUsers.put(f.key, info);
        }
    }

    private void handleRemovals(boolean up, Object obj) {
        if (obj == null) return;
        List<String> removals = (List<String>) obj;
        if (up) {
            removeForms(removals, publishForms);
        } else {
            removeForms(removals, subscribeForms);
        }
    }

    /**
     * Each entry is first tried as a map key; otherwise only the first form whose trackId equals
     * it is removed. For example, a subscribed form keyed by its media track id goes away when
     * given <streamId>_<type>.
     */
    private void removeForms(List<String> trackIds, Map<String, StatForm> tracks) {
        if (trackIds == null || trackIds.isEmpty()) return;
        for (String trackId : trackIds) {
            if (tracks.containsKey(trackId)) {
                tracks.remove(trackId);
                reportUsers.remove(trackId);
                continue;
            }
            // Not a map key: match it against the forms' <userId>_<type> track id
            Iterator<StatForm> iter = tracks.values().iterator();
            StatForm form;
            while (iter.hasNext()) {
                form = iter.next();
                if (trackId.equals(form.trackId)) {
                    // Removing through the values iterator removes the entry from the map itself
                    // without a ConcurrentModificationException.
                    iter.remove();
                    reportUsers.remove(form.key);
                    break;
                }
            }
        }
    }

    /**
     * Fields are nulled after clearing, so no other message may be handled afterwards; quitting
     * the looper also stops the report task and discards anything still queued.
     */
    private void release() {
        if (publishForms != null) publishForms.clear();
        if (subscribeForms != null) subscribeForms.clear();
        if (reportUsers != null) reportUsers.clear();
        if (monitor != null) monitor.relase();
        monitor = null;
        parser = null;
        publishForms = null;
        subscribeForms = null;
        reportUsers = null;
        if (getLooper() != null) getLooper().quit();
    }

    private void requestStats() {
        if (isIdle()) return;
        RongPubSubClient.getInstance().getStats(this, null);
    }

    private boolean isIdle() {
        return publishForms.isEmpty() && subscribeForms.isEmpty();
    }

    /**
     * Runs on whatever thread delivers the stats; posting message 100 moves the work to this
     * handler's thread, which owns the maps.
     */
    @Override
    public void onComplete(StatsReport[] reports) {
        Message message = obtainMessage(100, reports);
        message.sendToTarget();
    }

    /**
     * Codes come from NetUtils.getNetworkState; any value other than 1 to 4 is written as unknown.
     */
    private String networkTypeName(int networkState) {
        switch (networkState) {
            case 1:
                return "wlan";
            case 2:
                return "2G";
            case 3:
                return "3G";
            case 4:
                return "4G";
            default:
                return "unknown";
        }
    }

}
