/*
 * Process-wide entry point that records which tracks are published or subscribed and feeds
 * per-track stat forms to a StatHandler on its own background thread. Add and remove calls become
 * handler messages (1 add publish, 2 remove publish, 3 add subscribe, 4 remove subscribe, 5
 * release). The R1 client info and R2 begin/end lines go straight to the room through the IM
 * client. A non-empty roomId must be set first; until then messages are logged and dropped.
 */
package cn.rongcloud.rtc.stats;

import android.os.Build;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import cn.rongcloud.rtc.RTCManager;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.core.MediaStream;
import cn.rongcloud.rtc.core.MediaStreamTrack;
import cn.rongcloud.rtc.publish.BaseStream;
import cn.rongcloud.rtc.utils.FinLog;

import io.rong.imlib.IMLibRTCClient;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public enum  StatReporter {
    instance;
    private StatHandler handler;
    /**
     * Copied into the handler when it is created, so a later setRoomId does not change the
     * handler's room until release has cleared it.
     */
    private String roomId;

    public void addPublishForms(List<StatForm> forms) {
        sendMsg(1, forms);
    }

    public void addSubscribeForms(List<StatForm> forms) {
        sendMsg(3, forms);
    }

    public void removePublishTracks(List<String> keys) {
        sendMsg(2, keys);
    }

    public void removeSubscribeTracks(List<String> keys) {
        sendMsg(4, keys);
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
        if (!TextUtils.isEmpty(roomId)) {
            reportClientInfo();
        }
    }

    /**
     * The release message is queued before the reference is cleared, so the handler thread empties
     * its maps and quits its looper; the next accepted sendMsg builds a fresh thread.
     */
    public void release() {
        if (handler != null) handler.sendEmptyMessage(5);
        handler = null;
        roomId = null;
    }

    private void sendMsg(int what, Object obj) {
        if (TextUtils.isEmpty(roomId)) {
            FinLog.e("RongRtcStatMagr", "sendMsg RoomId is Null, what=" + what);
            return;
        }
        // The thread and handler are created lazily on the first message that passes the roomId
        // check.
        if (handler == null) {
            HandlerThread thread = new HandlerThread("RongRtcStatMagr");
            thread.start();
            handler = new StatHandler(thread.getLooper(), roomId);
        }
        Message msg = handler.obtainMessage(what, obj);
        msg.sendToTarget();
    }

    public void reportClientInfo() {
        StringBuilder builder = new StringBuilder();
        builder.append("R1").append("\t");
        builder.append("4.0.1.1").append("\t");
        builder.append("4.0.1.1").append("\t");
        builder.append("Android").append("\t");
        builder.append(Build.BRAND).append(Build.MODEL).append("\t");
        builder.append(Build.VERSION.RELEASE).append("\t");
        builder.append("-1").append("\t");
        builder.append("-1").append("\t");
        builder.append(RTCManager.getInstance().getClientExtra());
        sendUserState(builder.toString());
    }

    public void reportTracks(Map<MediaStream, MediaStreamTrack> tracks) {
        if (tracks == null || tracks.isEmpty()) return;

        List<String> trackIdList = new ArrayList<>(tracks.size());
        Set<MediaStream> streams = tracks.keySet();
        List<StatForm> forms = new ArrayList<>();
        for (MediaStream stream : streams) {
            // The track's own id becomes the map key while the stream id serves as userId, so
            // trackId is <streamId>_<type>; any kind other than the video description is treated
            // as audio.
            StatForm form = new StatForm(tracks.get(stream).id(),
                    stream.getId(),
                    RCRTCMediaType.VIDEO.getDescription().equalsIgnoreCase(tracks.get(stream).kind()) ? RCRTCMediaType.VIDEO : RCRTCMediaType.AUDIO);
            forms.add(form);
            trackIdList.add(form.trackId);
        }
        // The begin line goes out before the forms are queued; both pass the roomId check, so with
        // no room neither is recorded.
        reportTrackStatus(true, true, trackIdList);
        addSubscribeForms(forms);
    }

    public void reportPublishedTracks(List<? extends BaseStream> streams) {
        List<String> trackIdList = buildTrackIds(true, false, streams);
        if (trackIdList == null) return;
        removeSubscribeTracks(trackIdList);
    }

    public void reportTrackState(boolean subscribe, List<? extends BaseStream> streams) {
        List<String> trackIdList = buildTrackIds(false, subscribe, streams);
        if (trackIdList == null) return;
        if (subscribe) {
            List<StatForm> forms = new ArrayList<>();
            for (BaseStream s : streams) {
                forms.add(new StatForm(s.getMediaId(), s.getMediaType()));
            }
            addPublishForms(forms);
        } else {
            removePublishTracks(trackIdList);
        }
    }

    /**
     * Returns null for a null or empty list so callers stop early; otherwise it sends the R2 line
     * as a side effect, with ids built like StatForm.trackId.
     */
    private List<String> buildTrackIds(boolean remote, boolean begin, List<? extends BaseStream> streams) {
        if (streams == null || streams.isEmpty()) return null;
        List<String> trackIdList = new ArrayList<>();
        for (BaseStream s : streams) {
            trackIdList.add(s.getMediaId() + "_" + s.getMediaType().getDescription());
        }
        reportTrackStatus(remote, begin, trackIdList);
        return trackIdList;
    }

    private void reportTrackStatus(boolean remote, boolean begin, List<String> trackIds) {
        if (trackIds == null || trackIds.isEmpty()) return;
        if (TextUtils.isEmpty(roomId)) {
            FinLog.e("RongRtcStatMagr", "reportR2 RoomId is Null");
            return;
        }

        StringBuilder builder = new StringBuilder();
        builder.append("R2").append("\t");
        builder.append(remote ? "subscribe" : "publish").append("\t");
        // The header ends with \r and every id, including the last, is followed by a tab: remote
        // and begin with ids a and b give R2\tsubscribe\tbegin\ra\tb\t.
        builder.append(begin ? "begin" : "end").append("\r");
        for (String s : trackIds) {
            builder.append(s).append("\t");
        }
        sendUserState(builder.toString());
    }

    /**
     * Failures are only logged and not retried; unlike StatHandler.sendRoomState, no connection
     * check is made first.
     */
    private void sendUserState(String content) {
        IMLibRTCClient.getInstance().setRTCUserState(roomId, content, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                FinLog.e("RongRtcStatMagr", "setRTCUserState Failed: " + errorCode.getValue());
            }
        });
    }
}
