/*
 * Joins and leaves RTC rooms through the IM signalling client and keeps the membership alive with
 * a periodic ping. joinRoom records the room ID and mode, then on the server reply marks the local
 * user in the room, reads the server addresses, starts the ping timer, splits members into local
 * streams and remote user info, and hands a RoomContext to the caller. Each ping result updates
 * the shared counters pingFailedCount and pingErrorCode. A success after an earlier failure
 * compares and re-syncs published resources through ReconnectTool; repeated failures either rejoin
 * the room or leave it and stop pinging.
 */
package cn.rongcloud.rtc.proxy;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import cn.rongcloud.rtc.RTCManager;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.callback.AttributeCallback;
import cn.rongcloud.rtc.callback.ResultCallback;
import cn.rongcloud.rtc.callback.RoomCallback;
import cn.rongcloud.rtc.local.LocalUser;
import cn.rongcloud.rtc.local.RemoteUserInfo;
import cn.rongcloud.rtc.media.MediaManager;
import cn.rongcloud.rtc.media.connection.ExchangeCallback;
import cn.rongcloud.rtc.publish.RongPubSubClient;
import cn.rongcloud.rtc.media.CustomVideoStream;
import cn.rongcloud.rtc.room2.RoomContext;
import cn.rongcloud.rtc.room2.RoomOptions;
import cn.rongcloud.rtc.proxy.message.messagebeans.MediaResourceInfo;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.utils.ReportUtil;
import cn.rongcloud.rtc.utils.ResourceTools;

import io.rong.imlib.IMLibRTCClient;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.RTCStatusDate;
import io.rong.imlib.model.RTCUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds per-room state (roomId, roomType, localUser) plus the ping timer and counters, all written
 * from IM callbacks and the Timer thread. It is meant for one room at a time: a second joinRoom
 * overwrites roomId and restarts the ping.
 */
public class RongIMSignalWrapper {

    /**
     * Taken from RTCManager when the join succeeds; every later RoomContext is built from this
     * instance.
     */
    private LocalUser localUser;

    /**
     * Kept so that rejoinRoom can repeat the join with the same mode without the caller passing it
     * again.
     */
    private RoomOptions.RoomMode roomType;
    private String roomId;

    /**
     * Consecutive ping failures; onError increments it, and it is reset to 0 at the end of
     * onSuccess or when a rejoin or leave is triggered.
     */
    private int pingFailedCount;
    /**
     * Code of the last failed ping, with 0 meaning no failure is waiting to be handled; the next
     * successful ping reads it to decide whether resources must be re-synced.
     */
    private int pingErrorCode = 0;
    /**
     * java.util.Timer runs its tasks on one background thread, so every ping tick and its
     * follow-up work starts off the caller's thread.
     */
    private Timer pingTimer = new Timer();

    public RongIMSignalWrapper() {
    }

    /**
     * 加入房间
     *
     * @param roomId       房间 ID
     * @param roomType     房间类型
     * @param reconnection 是否重连
     * @param callback     结果回调
     */
    public void joinRoom(final String roomId, final RoomOptions.RoomMode roomType, RoomOptions.MediaType2 mediaType,
                            final boolean reconnection, final RoomCallback callback) {
        // Reconnects are reported by rejoinRoom under the REJOINROOM tag before it calls here, so
        // only first joins are logged as JOINROOM.
        if (!reconnection) {
            ReportUtil.libTask(ReportUtil.TAG.JOINROOM,
                "roomId|uid|roomType|liveType",
                roomId, RongIMClient.getInstance().getCurrentUserId(),
                roomType.getValue(), mediaType.getValue());
        }
        // Stored before the request so the ping task and rejoinRoom can use them; the ping task
        // stays silent while roomId is empty.
        this.roomId = roomId;
        this.roomType = roomType;
        // The server replies with the member list and a string array whose index 0 is the VoIP
        // server and index 1 the resource server, as handleJoined reads it.
        IMLibRTCClient.getInstance().joinRTCRoomAndGetData(roomId, roomType.getValue(), mediaType.getValue(), new IRongCallback.IRTCJoinRoomCallbackEx<String[]>() {

            @Override
            public void onSuccess(List<RTCUser> userList, String[] serversAndStatus) {
                handleJoined(userList, serversAndStatus);
            }

            // Runs on the IM callback and decides between two endings: if the local user had
            // streams recorded in the room, their state is rewritten first by setUserResource;
            // otherwise onRoomJoined is called at once.
            void handleJoined(List<RTCUser> userList, String[] serversAndStatus) {
                // 初始化本地参会者
                localUser = RTCManager.getInstance().getLocalUser();
                // With no local user the join stops here without calling the callback, so the
                // caller hears neither success nor failure.
                if (localUser == null) {
                    ReportUtil.libError(reconnection ? ReportUtil.TAG.REJOINROOM : ReportUtil.TAG.JOINROOM,
                        "roomId|code|desc", roomId, -1, "localUser is Null");
                    return;
                }
                // Set before the ping starts because ping failure handling reads isInRoom to
                // choose between rejoining and leaving.
                RTCManager.getInstance().setInRoom(true);

                String voIPServer = null;
                String resourceServer = null;
                // A null or short array leaves the missing servers null. For example, a
                // one-element array sets only the VoIP URI, and RoomContext then gets a null
                // resource server.
                if (serversAndStatus != null) {
                    if (serversAndStatus.length >= 1) {
                        voIPServer = serversAndStatus[0];
                        // 设置 voip 服务域名
                        MediaManager.getInstance().setRtcServerUri(voIPServer);
                    } if (serversAndStatus.length >= 2) {
                        resourceServer = serversAndStatus[1];
                    }
                }

                // startPing cancels any running timer, so a rejoin restarts the 10 second cycle
                // instead of adding a second one.
                startPing();

                // Stays null on reconnection, because stale local streams are only parsed on a
                // first join; a rejoin therefore never goes through setUserResource.
                List<CustomVideoStream> publishList = null;
                Map<String, RemoteUserInfo> remoteUserInfoMap = new HashMap<>();
                if (userList != null) {
                    FinLog.d("RongIMSignalWrapper", "RTCUser size : " + userList.size());
                    for (RTCUser rtcUser : userList) {
                        String userId = rtcUser.getUid();
                        String json = null;
                        Map<String, String> dataMap = rtcUser.getData();
                        if (dataMap != null)  json = dataMap.get("uris");
                        // Members are told apart by user ID: the entry whose ID equals the local
                        // user's supplies its own "uris" JSON, and every other entry becomes a
                        // RemoteUserInfo keyed by user ID.
                        if (localUser != null && localUser.getUserId().equals(userId)) {
                            if (!reconnection) publishList = LocalUser.parseStreams(userId, json);
                        } else {
                            FinLog.v("RongIMSignalWrapper", "json = " + json);
                            // A member with no data map is still added, with a null JSON passed to
                            // fromJson.
                            remoteUserInfoMap.put(userId, RemoteUserInfo.fromJson(userId, json));
                        }
                    }
                }

                // 重置本端的资源状态
                if (publishList != null && !publishList.isEmpty()) {
                    setUserResource(publishList, remoteUserInfoMap, roomId, resourceServer, reconnection, callback);
                } else {
                    onRoomJoined(remoteUserInfoMap, roomId, resourceServer, reconnection, callback);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode code) {
                // The IM error code is turned into an RTCErrorCode by its numeric value, so both
                // enums share the same numbering for these failures.
                ReportUtil.libError(reconnection ? ReportUtil.TAG.REJOINROOM : ReportUtil.TAG.JOINROOM,
                    "roomId|code|desc", roomId, code.getValue(), code.getMessage());
                if (callback != null) {
                    callback.onFailed(RTCErrorCode.valueOf(code.getValue()));
                }
            }
        });
    }

    /**
     * Rewrites the local user's resource record in the room: it clears the "uris" key and stores
     * the given streams under an unpublish key, all tied to the total-content key. Both onSuccess
     * and onError continue to onRoomJoined, so a failure here never fails the join.
     */
    private void setUserResource(List<CustomVideoStream> resourceList,
                                 Map<String, RemoteUserInfo> remoteUserInfoMap,
                                 String roomId, String resourceServer,
                                 boolean reconnection, RoomCallback callback) {
        List<MediaResourceInfo> resources = new ArrayList<>();
        for (CustomVideoStream stream : resourceList) {
            resources.add(new MediaResourceInfo(stream));
        }
        // Each argument is a one-element RTCStatusDate array built by ResourceTools from a key and
        // a JSON string; "[]" stands for an empty URI list.
        RTCStatusDate[] removeUris = {ResourceTools.getStatusDate("uris", "[]")};
        RTCStatusDate[] addUris = {ResourceTools.getStatusDate(
            "RCRTC:UnpublishResource", ResourceTools.getURIS(resources, true, ""))};
        // getURIS serialises the MediaResourceInfo wrappers made just above from each
        // CustomVideoStream.
        IMLibRTCClient.getInstance().rtcSetUserResource(roomId, removeUris, "RCRTC:TotalContentResources", addUris,
            new RongIMClient.OperationCallback() {
                @Override
                public void onSuccess() {
                    onRoomJoined(remoteUserInfoMap, roomId, resourceServer, reconnection, callback);
                }

                // The error is ignored on purpose in the flow: the join still completes with the
                // remote member map already gathered.
                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    onRoomJoined(remoteUserInfoMap, roomId, resourceServer, reconnection, callback);
                }
            });
    }

    /**
     * Last step of every join path. The VoIP status is reported before the callback fires, and the
     * RoomContext is built even when the callback then receives a failure.
     */
    private void onRoomJoined(Map<String, RemoteUserInfo> remoteUserInfoMap, String roomId,
                              String resourceServer, boolean reconnection, RoomCallback callback) {
        RoomContext ctx = new RoomContext(roomId, localUser, remoteUserInfoMap,
            resourceServer);
        reportVoIPStatus(remoteUserInfoMap, roomId, reconnection);
        if (callback != null) {
            // An empty VoIP info string turns the join into RongRTCCodeVoIPNotAvailable even
            // though the server accepted it. The room stays marked as joined and the ping keeps
            // running.
            if(TextUtils.isEmpty(IMLibRTCClient.getInstance().getVoIPInfo())) {
                callback.onFailed(RTCErrorCode.RongRTCCodeVoIPNotAvailable);
            } else callback.onJoined(ctx);
        }
    }

    /**
     * Sends the same VoIP check as onRoomJoined to the report log, as an error or as a result with
     * code 0, tagged as join or rejoin.
     */
    private void reportVoIPStatus(Map<String, RemoteUserInfo> remoteUserInfoMap, String roomId, boolean reconnection) {
        if(TextUtils.isEmpty(IMLibRTCClient.getInstance().getVoIPInfo())) {
            ReportUtil.libError(reconnection ? ReportUtil.TAG.REJOINROOM : ReportUtil.TAG.JOINROOM,
                RTCErrorCode.RongRTCCodeVoIPNotAvailable, "roomId", roomId);
        } else {
            ReportUtil.libRes(reconnection ? ReportUtil.TAG.REJOINROOM : ReportUtil.TAG.JOINROOM,
                "roomId|code", roomId, 0);
        }
    }

    /**
     * 退出房间
     *
     * @param uiCallback 结果回调
     */
    public void exitRoom(String rtcToken, final AttributeCallback uiCallback) {
        // The ping stops before the exit request, so no tick can start a rejoin while the room is
        // being left.
        stopPing();
        IMLibRTCClient.getInstance().exitRTCRoom(rtcToken, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                FinLog.d("RongIMSignalWrapper", "exitRTCRoom success ");
                // Cleared only on success. After a failed exit roomId stays set, but the timer is
                // already cancelled.
                roomId = null;
                if(uiCallback!=null){
                    uiCallback.onSuccess();
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                FinLog.e("RongIMSignalWrapper", "exitRTCRoom error = " + errorCode);
                if (uiCallback != null) {
                    uiCallback.onFailed(RTCErrorCode.valueOf(errorCode.getValue()));
                }
            }
        });
    }

    /**
     * Returns the IM client's current user ID directly; nothing in this class caches it.
     */
    public String getCurrentUserId() {
        return RongIMClient.getInstance().getCurrentUserId();
    }

    /**
     * 开启 Ping 与 服务器保持连接
     */
    private void startPing() {
        // A cancelled java.util.Timer cannot schedule again, so a new Timer is always created, and
        // an old one is cancelled first so only one ping cycle runs.
        if(pingTimer == null) pingTimer = new Timer();
        else {
            pingTimer.cancel();
            pingTimer = new Timer();
        }

        // Each tick sends one ping for the current roomId. Results arrive later in the callbacks,
        // which share pingErrorCode and pingFailedCount with the next ticks.
        TimerTask pingTask = new TimerTask() {
            @Override
            public void run() {
                // Checked on every tick, so clearing roomId silences the ping even while the timer
                // keeps firing.
                if (TextUtils.isEmpty(roomId)) {
                    return;
                }

                IMLibRTCClient.getInstance().sendRTCPing(roomId, new RongIMClient.OperationCallback() {
                    @Override
                    public void onSuccess() {
                        pingFailedCount = 0;
                        try {
                            FinLog.v("RongIMSignalWrapper", "sendRTCPing() success.");

                            // A non-zero code here means this success follows one or more failed
                            // pings.
                            if (pingErrorCode != 0) {
                                FinLog.e("RongIMSignalWrapper", "sendRTCPing() success. mPingErrorCode : " + pingErrorCode + ", IM SDK_VERSION : 4.0.1.1");
                            }

                            // Recovery runs in two cases: the earlier failure was a response
                            // timeout, whatever the room flag says, or the channel was invalid
                            // while the room is still marked joined. Any other stored code stays
                            // set and is not cleared by this success.
                            if ((RTCManager.getInstance().isInRoom() && pingErrorCode == RongIMClient.ErrorCode.RC_NET_CHANNEL_INVALID.getValue()) || pingErrorCode == RongIMClient.ErrorCode.RC_MSG_RESP_TIMEOUT.getValue()) {
                                pingErrorCode = 0;
                                // The list holds the actions the resource comparison asks for:
                                // "need_Publish", "need_unPublish" and "need_modify_Resource".
                                // Null or empty means a full SDP exchange and sync instead, done
                                // only while in the room and connected.
                                List<String> taskList = ReconnectTool.diffResourceStatus();
                                if (taskList != null && taskList.size() > 0) {
                                    for (int i = 0; i < taskList.size(); i++) {
                                        String type = taskList.get(i);
                                        FinLog.e("RongIMSignalWrapper", "differStream tag :" + type);
                                        // Publish is redone by a remote SDP exchange. On success
                                        // remote users are synced, and a pending modify task is
                                        // run from this callback instead of from the loop.
                                        if ("need_Publish".equals(type)) {
                                            taskList.remove("need_Publish");
                                            ReconnectTool.exchangeRemoteSdp(true, new ResultCallback() {
                                                @Override
                                                public void handleSuccess() {
                                                    FinLog.v("RongIMSignalWrapper", "Reconnect . publishResource->onUiSuccess");
                                                    ReconnectTool.syncRemoteUsers();
                                                    // After a republish, either the resource modify runs
                                                    // or the local user's current streams are saved as
                                                    // the published set, so the next comparison starts
                                                    // from them.
                                                    if (taskList.contains("need_modify_Resource")) {
                                                        taskList.remove("need_modify_Resource");
                                                        ReconnectTool.modifyResources();
                                                    } else {
                                                        if (RTCManager.getInstance().getLocalUser() != null) {
                                                            RTCManager.getInstance().setPublishedStreams(RTCManager.getInstance().getLocalUser().getStreams());
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void handleFailed(RTCErrorCode errorCode) {
                                                    FinLog.e("RongIMSignalWrapper", "Reconnect . publishResource->onUiFailed :" + errorCode);
                                                }
                                            });

                                        } else if ("need_unPublish".equals(type)) {
                                            // The local published list is compared with the
                                            // streams the room record holds. Streams published
                                            // locally but missing from the room are unpublished
                                            // one at a time.
                                            RoomContext roomContext = RTCManager.getInstance().getRoomContext();
                                            if (roomContext == null || roomContext.getRoomInfo() == null) return;

                                            taskList.remove("need_unPublish");
                                            i--;
                                            List<CustomVideoStream> locallist = RTCManager.getInstance().getPublishedStreams();
                                            List<CustomVideoStream> remotelist = roomContext.getRoomInfo().getStreams();
                                            List<CustomVideoStream> missingStreams = new ArrayList<>();
                                            int size = locallist.size();
                                            for (int j = 0; j < size; j++) {
                                                CustomVideoStream stream = locallist.get(j);
                                                // Membership uses CustomVideoStream.contains, so
                                                // which streams count as present depends on that
                                                // class's equality.
                                                if (!remotelist.contains(stream)) {
                                                    missingStreams.add(stream);
                                                }
                                            }
                                            FinLog.i("RongIMSignalWrapper", "Reconnect-> start unPublishResource.tmplist size :" + missingStreams.size());
                                            if (missingStreams.size() > 0) {
                                                for (int j = 0; j < missingStreams.size(); j++) {
                                                    // The stream is removed from the local user's list
                                                    // before the unpublish request, so a later
                                                    // published-set update from getStreams no longer
                                                    // includes it.
                                                    RTCManager.getInstance().getLocalUser().getStreams().remove(missingStreams.get(j));

                                                    List<CustomVideoStream> list = new ArrayList<>();
                                                    list.add(missingStreams.get(j));
                                                    // Each unpublish gets its own one-element list and
                                                    // callback. With two missing streams the modify or
                                                    // published-set step can therefore run after each of
                                                    // them.
                                                    RongPubSubClient.getInstance().unpublishAvStreams(false, list, new ResultCallback() {
                                                        @Override
                                                        public void handleSuccess() {
                                                            FinLog.i("RongIMSignalWrapper", "Reconnect->unPublishResource() onUiSuccess.");
                                                            if (taskList.contains("need_modify_Resource")) {
                                                                taskList.remove("need_modify_Resource");
                                                                ReconnectTool.modifyResources();
                                                            } else {
                                                                if (RTCManager.getInstance().getLocalUser() != null) {
                                                                    RTCManager.getInstance().setPublishedStreams(RTCManager.getInstance().getLocalUser().getStreams());
                                                                }
                                                            }
                                                            ReconnectTool.syncRemoteUsers();
                                                        }

                                                        @Override
                                                        public void handleFailed(RTCErrorCode errorCode) {
                                                            FinLog.i("RongIMSignalWrapper", "Reconnect->unPublishResource()->errorCode :" + errorCode);
                                                        }
                                                    });
                                                }
                                            }

                                        } else if ("need_modify_Resource".equals(type)) {
                                            // The modify task alone needs an active connection
                                            // client; without one it returns and no other work on
                                            // this tick runs.
                                            taskList.remove("need_modify_Resource");
                                            i--;
                                            if (RongPubSubClient.getInstance().getConnectionClient() == null) {
                                                return;
                                            }
                                            RongPubSubClient.getInstance().getConnectionClient().exchangeRemoteSdp(true, new ExchangeCallback() {
                                                @Override
                                                public void onSuccess(List<MediaResourceInfo> mediaResourceInfos, Object mcResource) {
                                                    FinLog.v("RongIMSignalWrapper", "Reconnect,need_modify_Resource->exchangeRemoteSDP  onSuccess.");
                                                    ReconnectTool.modifyResources();
                                                    ReconnectTool.syncRemoteUsers();

                                                }

                                                @Override
                                                public void onFailed(RTCErrorCode errorCode) {
                                                    FinLog.e("RongIMSignalWrapper", "Reconnect,need_modify_Resource->exchangeRemoteSDP. errorCode :" + errorCode.getValue());
                                                }
                                            });
                                        }
                                    }
                                } else {
                                    FinLog.i("RongIMSignalWrapper", "stringList == null.");
                                    if (RTCManager.getInstance().isInRoom() && RongPubSubClient.getInstance().getConnectionClient() != null) {
                                        FinLog.i("RongIMSignalWrapper", "exchangeRemoteSDPAndSyncUserData.");
                                        ReconnectTool.exchangeSdpAndSync();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            FinLog.e("RongIMSignalWrapper", e.getMessage());
                        }
                        // Reached when onSuccess finishes or an exception is caught, so the
                        // failure count starts again from zero.
                        pingFailedCount = 0;
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        // The code is kept so the next successful ping can choose its recovery.
                        pingErrorCode = errorCode.getValue();
                        pingFailedCount++;
                        FinLog.e("RongIMSignalWrapper", "sendRTCPing() error =  " + pingErrorCode + " , pingFailedCount :"
                                + pingFailedCount + " , netWorkAvailable = " + isNetworkConnected()
                                + " ,IM connectionStatus = " + RongIMClient.getInstance().getCurrentConnectionStatus()
                                + " , isInRoom : " +
                                RTCManager.getInstance().isInRoom());

                        // When ReconnectTool says streams should be published, failures are
                        // handled by code right away. Otherwise only the number of failures
                        // counts.
                        if (ReconnectTool.shouldPublish()) {
                            // Rejoin requires the IM link to be connected and the room still
                            // marked joined, and the code must be 40001 or
                            // RongRTCCodeNoMatchedRoom. The published set is cleared first so the
                            // rejoin publishes everything again.
                            if (RongIMClient.getInstance().getCurrentConnectionStatus()
                                    == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED
                                    && RTCManager.getInstance().isInRoom()
                                    && ((errorCode.getValue() == 40001 ||
                                    errorCode.getValue() == RTCErrorCode.RongRTCCodeNoMatchedRoom.getValue()))) { // No_matched_Room 异常结束
                                pingErrorCode = 0;
                                pingFailedCount = 0;
                                RTCManager.getInstance().setPublishedStreams(new ArrayList<CustomVideoStream>());
                                rejoinRoom();
                            }


                            // Checked after the rejoin test. If the room is no longer marked
                            // joined, the RTC room is left and the ping stopped.
                            if (!RTCManager.getInstance().isInRoom()) {
                                pingErrorCode = 0;
                                RTCManager.getInstance().leaveRoom();
                                stopPing();
                                FinLog.e("RongIMSignalWrapper", "Not in the room, stop Ping.");
                            }

                        } else {
                            // Without publishing, a fixed failure count ends the session. For
                            // example, failures on ticks 1 to 4 raise the count to 4 and leave the
                            // room, while a success reaching the reset at the end of onSuccess
                            // sends the count back to 0.
                            if (pingFailedCount >= 4) {
                                pingErrorCode = 0;
                                pingFailedCount = 0;
                                FinLog.e("RongIMSignalWrapper", "The number of heartbeats has arrived.");
                                RTCManager.getInstance().leaveRoom();
                                stopPing();
                            }
                        }
                    }
                });
            }
        };
        // The first ping fires at once, then every 10000 ms measured from the start of each tick's
        // run; this is fixed delay, so late ticks are not made up.
        pingTimer.schedule(pingTask, 0, 10000);
    }

    /**
     * 检测当前网络是否可用
     */
    private boolean isNetworkConnected() {
        // Used only in the ping failure log, to show whether the device had an active connected
        // network at that moment.
        boolean result = false;
        ConnectivityManager cm = (ConnectivityManager) RTCManager.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null) {
            result = networkInfo.isConnected();
        }
        return result;
    }


    /**
     * Public so room teardown can call it. Nulling the field makes a later startPing create a
     * fresh Timer and makes repeated calls harmless.
     */
    public void stopPing(){
        if (pingTimer != null) {
            try {
                // Timer.cancel lets a task already running finish; only later ticks are dropped.
                pingTimer.cancel();
            } catch (Exception e){
                e.printStackTrace();
            }
            pingTimer = null;
        }
    }

    /**
     * Called from the ping failure handler on the Timer's callback path. It reuses the stored
     * roomId and roomType and takes the media type from the current RoomOptions.
     */
    private void rejoinRoom() {
        RoomOptions.MediaType2 mediaType = RTCManager.getInstance().getRoomOptions().getMediaType();
        // Reported here because joinRoom skips the JOINROOM report when reconnection is true.
        ReportUtil.libTask(ReportUtil.TAG.REJOINROOM,
            "roomId|uid|roomType|liveType",
            roomId, RongIMClient.getInstance().getCurrentUserId(),
            roomType.getValue(), mediaType.getValue());
        // With reconnection set, joinRoom skips parsing local streams and setUserResource, so
        // recovery happens only in onJoined below.
        joinRoom(roomId, roomType, mediaType, true, new RoomCallback() {
            @Override
            public void onJoined(RoomContext context) {
                // Streams are republished first and remote users synced after, so the synced view
                // includes the restored local streams.
                ReconnectTool.republishAfterRejoin();
                ReconnectTool.syncRemoteUsers();
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
                // ignore
            }
        });

    }
}
