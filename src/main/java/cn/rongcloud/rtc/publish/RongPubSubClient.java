/*
 * Process-wide singleton that drives publishing, subscribing and live-stream pulls over one
 * RTCConnectionClient built by connect. The public entry points check their stream list, record a
 * report event and queue the work on TaskDispatcher, either as PublishResourceTask,
 * UnpublishResourceTask, SubscribeTask, UnsubscribeTask or PublishSessionTask objects, or as
 * inline MediaTask objects that call finish themselves or from the connection's callback. A lost
 * connection or a change of network leads to reconnect, which subscribes to the room again, or to
 * the remembered liveUrl. mediaClient, roomId and localUser are package fields that the task
 * classes share. connect, setRoomId and setLocalUser are expected before publishing, because
 * addUser and bindLocalMedia use mediaClient and localUser without a null check.
 */
package cn.rongcloud.rtc.publish;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import cn.rongcloud.rtc.RTCManager;
import cn.rongcloud.rtc.api.report.ReportUserInfo;
import cn.rongcloud.rtc.api.stream.RCRTCLiveInfo;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCResourceState;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.callback.AttributeCallback;
import cn.rongcloud.rtc.callback.CompletionCallback;
import cn.rongcloud.rtc.callback.LiveCallback;
import cn.rongcloud.rtc.callback.ResultCallback;
import cn.rongcloud.rtc.core.AudioTrack;
import cn.rongcloud.rtc.core.IceCandidate;
import cn.rongcloud.rtc.core.MediaStreamTrack;
import cn.rongcloud.rtc.core.SessionDescription;
import cn.rongcloud.rtc.core.StatsObserver;
import cn.rongcloud.rtc.core.VideoSink;
import cn.rongcloud.rtc.core.VideoTrack;
import cn.rongcloud.rtc.engine.listener.ConnectionListener;
import cn.rongcloud.rtc.local.LocalUser;
import cn.rongcloud.rtc.media.NetworkState;
import cn.rongcloud.rtc.media.RTCConnectionClient;
import cn.rongcloud.rtc.media.SdpCallback;
import cn.rongcloud.rtc.media.task.MediaTask;
import cn.rongcloud.rtc.media.task.TaskDispatcher;
import cn.rongcloud.rtc.proxy.message.messagebeans.MediaResourceInfo;
import cn.rongcloud.rtc.remote.video.StateVideoInputStream;
import cn.rongcloud.rtc.media.CustomVideoStream;
import cn.rongcloud.rtc.media.MediaEngine;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.utils.ReportUtil;
import cn.rongcloud.rtc.utils.ResourceTools;

import io.rong.common.RLog;
import io.rong.imlib.IMLibRTCClient;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.RTCStatusDate;

import java.util.List;

import org.json.JSONArray;

public class RongPubSubClient {

    /**
     * Null until connect runs, and replaced by each later call to connect; several methods check
     * it for null before use.
     */
    RTCConnectionClient mediaClient;
    /**
     * Set by subscribeLiveStream. While it is non-empty, reconnect and the retries in
     * SubscribeCallback pull this URL instead of the room subscription. unsubscribeLiveStream
     * clears it on a match, and release clears it.
     */
    private String liveUrl;
    LocalUser localUser;
    String roomId;
    private String token;
    /**
     * Cleared when a reconnect task starts and set again when SubscribeCallback reports success.
     */
    private boolean connected;
    private boolean autoSubscribe = false;
    /**
     * Last state seen by onNetStateChanged, compared with each new state to detect a change.
     */
    private NetworkState netState;
    /**
     * Set only around mediaClient.release(); queued reconnect and leave tasks skip their work
     * while it is true.
     */
    boolean releasing = false;
    private boolean closed = false;

    private RongPubSubClient() {
    }

    /**
     * The holder class is initialised by the JVM on the first call, so the instance is built only
     * then.
     */
    public static RongPubSubClient getInstance() {
        return InstanceHolder.instance;
    }

    public void connect(String token) {
        this.token = token;
        // Only the track and disconnect events do work here: remote tracks go on to RTCManager,
        // and a disconnect queues a reconnect. Publish, candidate and SDP events are ignored.
        mediaClient = new RTCConnectionClient(token, new ConnectionListener() {
            @Override
            public void onPublish(String sessionId) {
            }

            @Override
            public void onUnPublish(String sessionId) {
            }

            @Override
            public void onPublishCandidate(String sessionId, IceCandidate iceCandidate) {
            }

            @Override
            public void onPublishCandidatesRemoved(String sessionId, IceCandidate[] iceCandidates) {
            }

            @Override
            public void onSdpReceived(String sessionId, String sdp) {

            }

            @Override
            public void onAudioTrack(String sessionId, String trackId, RCRTCMediaType mediaType, AudioTrack audioTrack) {
                RTCManager.getInstance().onRemoteAudioTrack(sessionId, trackId, mediaType, audioTrack);
            }

            @Override
            public void onVideoTrack(String sessionId, String trackId, RCRTCMediaType mediaType, VideoTrack videoTrack) {
                RTCManager.getInstance().onRemoteVideoTrack(sessionId, trackId, mediaType, videoTrack);
            }

            @Override
            public void onDisconnected(String s) {
                reconnect();
            }
        });
    }

    /**
     * 上传本地音视频流并单独返回结果
     */
    public void publishAvStream(List<CustomVideoStream> streamList, LiveCallback<RCRTCLiveInfo> callBack) {
        // Fixed flags callInterface=true and fromUnPublish=false; with no ResultCallback, any
        // failure goes to the LiveCallback.
        publishAvStreams(true, false, streamList, null, callBack);
    }

    /**
     * 上传本地音视频流并返回结果
     */
    public void publishAvStreams(final boolean callInterface, final boolean fromUnPublish, final List<CustomVideoStream> streamList, final ResultCallback resultCallback, final LiveCallback callBack) {
        ReportUtil.appTask(ReportUtil.TAG.PUBLISHAVSTREAM, "roomId", roomId);
        // A null or empty list fails at once and nothing is queued.
        if (streamList == null || streamList.isEmpty()) {
            ReportUtil.appError(ReportUtil.TAG.PUBLISHAVSTREAM, "roomId|code|desc", roomId, RTCErrorCode.RongRTCCodeParameterError.getValue(),
                    "publish Stream List Is Empty");
            notifyFailure(resultCallback, callBack, RTCErrorCode.RongRTCCodeParameterError);
            return;
        }
        Log.i("CenterManager", "pub-----------------------------");
        // Both callbacks and both flags travel with the task, which reports the outcome.
        PublishResourceTask task = new PublishResourceTask(this, resultCallback, streamList, callBack, fromUnPublish, callInterface);
        TaskDispatcher.getInstance().submit(task);
    }

    void addUser(String user, String resourceId) {
        // Stores one reporting entry per resourceId; a second call with the same id keeps the
        // first entry and ignores the new user value.
        if (!mediaClient.reportUserMap.containsKey(resourceId)) {
            ReportUserInfo userInfo = new ReportUserInfo(localUser.getUserId(), user);
            mediaClient.reportUserMap.put(resourceId, userInfo);
        }
    }

    final void removeUser(String resourceId) {
        mediaClient.reportUserMap.remove(resourceId);
    }

    /**
     * At most one callback hears the failure. With both non-null only resultCallback is told, and
     * with both null the error is dropped.
     */
    void notifyFailure(ResultCallback resultCallback, LiveCallback liveCallback, RTCErrorCode code) {
        if (resultCallback != null) {
            resultCallback.onFailed(code);
        } else if (liveCallback != null) {
            liveCallback.onFailed(code);
        }
    }

    public void publishAvStreamAsync(final List<CustomVideoStream> streamList, final ResultCallback resultCallback) {
        // Moves the whole publish path, including its list check, onto RTCManager's work handler
        // instead of the caller's thread.
        RTCManager.getInstance().getWorkHandler().myPost(new Runnable() {
            @Override
            public void run() {
                publishAvStreams(true, false, streamList, resultCallback, null);
            }
        });
    }

    /**
     * 取消上传音视频流
     */
    public void unpublishAvStreams(boolean callInterface, List<CustomVideoStream> streamList, ResultCallback resultCallback) {
        ReportUtil.appTask(ReportUtil.TAG.UNPUBLISHAVSTREAM, "roomId", roomId);
        // A null or empty list is reported and failed through the optional callback; no task is
        // queued.
        if (streamList == null || streamList.size() == 0) {
            ReportUtil.appError(ReportUtil.TAG.UNPUBLISHAVSTREAM, "roomId|code|desc", roomId, RTCErrorCode.RongRTCCodeParameterError.getValue(), "unPublish Stream List is Empty");
            if (resultCallback != null) {
                resultCallback.onFailed(RTCErrorCode.RongRTCCodeParameterError);
            }
            return;
        }
        Log.i("CenterManager", "unpub-----------------------------");
        UnpublishResourceTask task = new UnpublishResourceTask(
                this,
                resultCallback,
                streamList,
                callInterface);
        TaskDispatcher.getInstance().submit(task);
    }

    public void unpublishAvStream(List<CustomVideoStream> streamList, ResultCallback resultCallback) {
        // Unpublishes with callInterface set to true.
        unpublishAvStreams(true, streamList, resultCallback);
    }

    public void subscribeAvStream(List<StateVideoInputStream> streamList, ResultCallback resultCallback) {
        // The report takes the room id from RTCManager, while the error report below uses this
        // client's roomId field.
        ReportUtil.appTask(ReportUtil.TAG.SUBSCRIBEAVSTREAM, "roomId|streams", RTCManager.getInstance().getRoomId(),
                ReportUtil.streamToString(streamList));
        if (streamList == null || streamList.size() == 0) {
            ReportUtil.appError(ReportUtil.TAG.SUBSCRIBEAVSTREAM, "roomId|code|desc", roomId, RTCErrorCode.RongRTCCodeParameterError.getValue(), "subscribeResources, input stream is empty.");
            if (resultCallback != null) {
                resultCallback.onFailed(RTCErrorCode.RongRTCCodeParameterError);
            }
            return;
        }
        SubscribeTask task = new SubscribeTask(this, resultCallback, streamList);
        TaskDispatcher.getInstance().submit(task);
    }

    public void unsubscribeAvStream(List<StateVideoInputStream> streamList, ResultCallback resultCallback) {
        unsubscribeAvStreams(streamList, resultCallback);
    }

    /**
     * 取消拉流
     */
    public void unsubscribeAvStreams(List<StateVideoInputStream> streamList, ResultCallback resultCallback) {
        ReportUtil.appTask(ReportUtil.TAG.UNSUBSCRIBEAVSTREAM, "roomId|streams", RTCManager.getInstance().getRoomId(),
                ReportUtil.streamToString(streamList));
        UnsubscribeTask task = new UnsubscribeTask(this, resultCallback, streamList);
        TaskDispatcher.getInstance().submit(task);
    }

    /**
     * 更新用户信息，包括流、注册信息
     */
    public void updateUserResources(List<MediaResourceInfo> streamList, List<MediaResourceInfo> remoteUsers, final AttributeCallback callback) {
        // Outside a room the callback gets RongRTCCodeNotInRoom and nothing is built or sent.
        if (!RTCManager.getInstance().isInRoom()) {
            callback.onFailed(RTCErrorCode.RongRTCCodeNotInRoom);
            return;
        }
        // A null list is serialised as "[]" by buildResourceJson.
        String roomResourceJson = buildResourceJson(streamList);
        FinLog.i("RongRTCPubSubClient", "setRTCUserData publish " + roomResourceJson);
        // Local streams take their ids, URLs and mute-based states from the list before the user
        // checks below. It throws if localUser is unset.
        bindLocalMedia(streamList);
        // Without a current user, or with an empty user id, the method returns without calling the
        // callback.
        if (RTCManager.getInstance().getCurrentUser() == null) {
            return;
        }

        final String userId = RTCManager.getInstance().getCurrentUser().getUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        // The full local list goes under the key "uris". The entries built by
        // ResourceTools.getURIS from remoteUsers go under "RCRTC:ModifyResource".
        RTCStatusDate[] totalResource = new RTCStatusDate[]{ResourceTools.getStatusDate("uris", roomResourceJson)};
        RTCStatusDate[] updateResource = new RTCStatusDate[]{ResourceTools.getStatusDate("RCRTC:ModifyResource", ResourceTools.getURIS(remoteUsers, true, ""))};
        IMLibRTCClient.getInstance().rtcSetUserResource(roomId, totalResource, "RCRTC:TotalContentResources", updateResource, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                FinLog.i("RongRTCPubSubClient", "modifyResource :onSuccess.");
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                FinLog.e("RongRTCPubSubClient", "modifyResource :ErrorCode :" + errorCode.getValue());
                if (callback != null) {
                    // The IM error is turned into an RTCErrorCode through its numeric value.
                    callback.onFailed(RTCErrorCode.valueOf(errorCode.getValue()));
                }
            }
        });
    }

    /**
     * Queues a task that clears connected and subscribes again. It uses the room when liveUrl is
     * empty and the live URL otherwise. The task is finished by SubscribeCallback once it succeeds
     * or stops retrying. With no client, or while a release is in progress, it finishes at once.
     */
    private void reconnect() {
        FinLog.v("RongRTCPubSubClient", "startReconnected()");
        TaskDispatcher.getInstance().submit(new MediaTask() {
            @Override
            public void run() {
                connected = false;
                if (mediaClient != null && !releasing) {
                    if (TextUtils.isEmpty(liveUrl)) {
                        // The callback gets this task so that its success or its final failure
                        // ends the task.
                        mediaClient.subscribe(true, new SubscribeCallback(this));
                    } else {
                        mediaClient.subscribeLive(liveUrl, new SubscribeCallback(this));
                    }
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Queues a leave request. The task finishes whether the leave succeeds or fails, and also at
     * once when there is no client or a release is in progress.
     */
    public void leaveRoom() {
        FinLog.v("RongRTCPubSubClient", "userLeft");
        TaskDispatcher.getInstance().submit(new MediaTask() {
            @Override
            public void run() {
                if (mediaClient != null && !releasing) {
                    mediaClient.leave(new RTCConnectionClient.ResourceCallback() {
                        @Override
                        public void onSuccess(List<MediaResourceInfo> resourceInfos, Object ticket) {
                            finish();
                        }

                        @Override
                        public void onFailed(RTCErrorCode errorCode) {
                            finish();
                        }
                    });
                } else {
                    finish();
                }
            }
        });
    }

    public void setAutoSubscribe(boolean autoSubscribe) {
        this.autoSubscribe = autoSubscribe;
    }

    /**
     * 拉取直播流
     *
     * @param liveUrl 直播流地址
     */
    public void subscribeLiveStream(final String liveUrl, final CompletionCallback callback) {
        // The URL is stored before it is checked. An empty value therefore also clears the
        // remembered URL, and the next reconnect subscribes to the room.
        this.liveUrl = liveUrl;
        if (TextUtils.isEmpty(liveUrl)) {
            ReportUtil.appError(ReportUtil.TAG.SUBSCRIBELIVESTREAM, "code|desc", RTCErrorCode.RongRTCCodeParameterError.getValue(), "liveUrl is empty.");
            if (callback != null) {
                FinLog.d("RongRTCPubSubClient", "subscribeLiveResources, liveUrl is empty.");
                callback.onFailed(RTCErrorCode.RongRTCCodeParameterError);
            }
            return;
        }
        TaskDispatcher.getInstance().submit(new MediaTask() {
            @Override
            public void run() {
                // Taken when the queued task starts, so the logged cost leaves out the time spent
                // waiting in the queue.
                final long timeStart = System.currentTimeMillis();
                // Kept because inside the anonymous SdpCallback below, `this` refers to the
                // callback and not the task.
                final MediaTask runnable = this;
                FinLog.i("RongRTCPubSubClient", "subscribeLiveResources() run -- " + liveUrl);
                // With no connection the caller gets RongRTCCodeRTCConnectionIsNull and the task
                // is finished, so it does not stay open.
                if (null == mediaClient) {
                    if (null != callback) {
                        callback.onFailed(RTCErrorCode.RongRTCCodeRTCConnectionIsNull);
                    }
                    FinLog.i("RongRTCPubSubClient", "subscribeLiveResources() run -- onFailed RongRTCCodeRTCConnectionIsNull");
                    ReportUtil.appError(ReportUtil.TAG.SUBSCRIBELIVESTREAM, RTCErrorCode.RongRTCCodeRTCConnectionIsNull);
                    finish();
                    return;
                }
                mediaClient.subscribeLive(liveUrl, new SdpCallback() {
                    @Override
                    public void onSuccess(SessionDescription sessionDescription) {
                        ReportUtil.appRes(ReportUtil.TAG.SUBSCRIBELIVESTREAM, "code", 0);
                        FinLog.i("RongRTCPubSubClient",
                                "subscribeLiveSDP onSuccess()"
                                        + " costTime = " + (System.currentTimeMillis() - timeStart));
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        runnable.finish();
                    }

                    @Override
                    public void onFailed(RTCErrorCode errorCode) {
                        ReportUtil.appError(ReportUtil.TAG.SUBSCRIBELIVESTREAM, errorCode);
                        FinLog.e("RongRTCPubSubClient", "subscribeLiveSDP onFailed() errorCode: " + errorCode);
                        if (callback != null) {
                            callback.onFailed(errorCode);
                        }
                        runnable.finish();
                    }
                });
            }
        });
    }

    /**
     * 取消拉取直播流，房间仍在用的连接保留
     *
     * @param liveUrl 直播流地址
     */
    public void unsubscribeLiveStream(String liveUrl) {
        // Clears the stored URL only when the argument equals it; TextUtils.equals is also true
        // when both are null. The connection stays as it is, and later reconnects use the room
        // subscription.
        if (TextUtils.equals(liveUrl, this.liveUrl)) {
            this.liveUrl = null;
        }
    }

    /**
     * Returns false when there is no active network, and otherwise whether that network is
     * connected.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                RTCManager.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (null != networkInfo) {
            return networkInfo.isConnected();
        }
        return false;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setLocalUser(LocalUser user) {
        this.localUser = user;
    }

    /**
     * Serves both as the SDP callback and as the resource callback. Either success marks the
     * client connected and finishes the wrapped task.
     */
    private class SubscribeCallback implements RTCConnectionClient.ResourceCallback, SdpCallback {

        private MediaTask task;

        public SubscribeCallback(MediaTask task) {
            this.task = task;
        }

        @Override
        public void onSuccess(SessionDescription s) {
            connected = true;
            task.finish();
        }

        @Override
        public void onFailed(RTCErrorCode errorCode) {
            // On failure it retries the same kind of subscription with this same callback while
            // the client is connected and the device has a network. Each new failure checks these
            // conditions again, and once either is false the task is finished.
            if (mediaClient != null && mediaClient.isConnected() && isNetworkConnected()) {
                if (TextUtils.isEmpty(liveUrl)) {
                    mediaClient.subscribe(true, this);
                } else {
                    mediaClient.subscribeLive(liveUrl, this);
                }
            } else {
                task.finish();
            }
        }

        @Override
        public void onSuccess(List<MediaResourceInfo> infoList, Object tick) {
            connected = true;
            task.finish();
        }
    }

    /**
     * For each resource info, every local stream with the same media type and an equal tag is
     * updated. For example, a VIDEO info tagged "RongCloudRTC" updates the local video stream with
     * that tag but not the audio stream. getTag() on each info must be non-null.
     */
    void bindLocalMedia(List<MediaResourceInfo> list) {
        if (localUser == null) {
            throw new RuntimeException("initLocalUserMedia() local User is null !");
        }
        for (MediaResourceInfo info : list) {
            for (CustomVideoStream stream : localUser.getStreams()) {
                if (info.getType() == stream.getMediaType() && info.getTag().equals(stream.getTag()))
                    updateResourceState(stream, info);
            }
        }
    }

    /**
     * Copies the server's stream id, type and URI onto the local stream, then sets the same state
     * on both objects. Video state follows the local video mute only for the "RongCloudRTC" tag.
     * Audio follows the microphone mute for any tag. A video info with another tag keeps its
     * current state.
     */
    private void updateResourceState(CustomVideoStream stream, MediaResourceInfo resourceInfo) {
        stream.setMediaId(resourceInfo.getStreamId());
        stream.setMediaType(resourceInfo.getType());
        stream.setMediaUrl(resourceInfo.getUri());
        //设置视频流状态
        if (resourceInfo.getType().equals(RCRTCMediaType.VIDEO) && TextUtils.equals(resourceInfo.getTag(), "RongCloudRTC")) {
            if (MediaEngine.getInstance().isLocalVideoMuted()) {
                resourceInfo.setRCRTCResourceState(RCRTCResourceState.DISABLED);
                stream.setResourceState(RCRTCResourceState.DISABLED);
            } else {
                resourceInfo.setRCRTCResourceState(RCRTCResourceState.NORMAL);
                stream.setResourceState(RCRTCResourceState.NORMAL);
            }
        }

        //设置音频流状态
        if (resourceInfo.getType().equals(RCRTCMediaType.AUDIO)) {
            if (MediaEngine.getInstance().isMicrophoneMuted()) {
                resourceInfo.setRCRTCResourceState(RCRTCResourceState.DISABLED);
                stream.setResourceState(RCRTCResourceState.DISABLED);
            } else {
                resourceInfo.setRCRTCResourceState(RCRTCResourceState.NORMAL);
                stream.setResourceState(RCRTCResourceState.NORMAL);
            }
        }
    }

    /**
     * Returns at once while a release is running. liveUrl is cleared even when there is no client,
     * and the mediaClient reference is kept.
     */
    public void release() {
        if (releasing) return;
        RLog.v("RongRTCPubSubClient", "release rongRTCConnectionClient start");
        if (mediaClient != null) {
            releasing = true;
            mediaClient.release();
        }
        liveUrl = null;
        releasing = false;
        RLog.v("RongRTCPubSubClient", "release rongRTCConnectionClient end");
    }

    /**
     * Reconnects only when the new state differs from the last one, is not NONE, a client exists
     * and the user is in a room. The first call compares against null, so any non-NONE state
     * counts as a change. Going to NONE never reconnects, and coming back from NONE does. The
     * stored state is updated in every case.
     */
    public void onNetStateChanged(NetworkState netState) {
        FinLog.v("RongRTCPubSubClient", "onNetStateChanged state = " + netState);
        if (this.netState != netState && netState != NetworkState.NONE) {
            if (mediaClient != null && RTCManager.getInstance().isInRoom()) {
                reconnect();
            }
        }
        this.netState = netState;
    }

    public void renderVideoTrack(VideoTrack videoTrack, VideoSink videoSink) {
        // A connected client does the rendering. Otherwise the sink is attached to the track
        // directly, and any exception is logged and swallowed.
        if (mediaClient != null && mediaClient.isConnected()) {
            mediaClient.renderVideoTrack(videoTrack, videoSink);
            FinLog.v("RongRTCPubSubClient", "renderVideoTrack:: " + videoTrack);
        } else {
            FinLog.v("RongRTCPubSubClient", "renderVideoTrack:: " + videoTrack);
            try {
                videoTrack.addSink(videoSink);
            } catch (Exception e) {
                FinLog.e("RongRTCPubSubClient", "addSink error : " + e.getMessage());
            }

        }
    }

    public void getStats(StatsObserver statsObserver, MediaStreamTrack streamTrack) {
        // Without a connected client the observer is not called.
        if (mediaClient != null && mediaClient.isConnected()) {
            mediaClient.getStats(statsObserver, streamTrack);
        }
    }

    /**
     * Serialises each info's JSON object in list order. A null list and an empty list both give
     * "[]".
     */
    String buildResourceJson(List<MediaResourceInfo> resourceInfos) {
        String json = "[]";
        if (resourceInfos != null) {
            JSONArray array = new JSONArray();
            for (MediaResourceInfo info : resourceInfos) {
                array.put(info.getJsonObject());
            }
            json = array.toString();
        }
        return json;
    }

    public RTCConnectionClient getConnectionClient() {
        return mediaClient;
    }

    /**
     * 取消拉流
     */
    public void unsubscribeResources(final List<StateVideoInputStream> unsubscribeStreams, final List<StateVideoInputStream> subscribeStreams) {
        // Queues a renegotiation through updateSubscriptions; subscribeStreams must be non-null,
        // since both outcomes iterate it.
        FinLog.d("ResourceTools", "ResourceTools->onUnSubscribeResources");
        TaskDispatcher.getInstance().submit(new MediaTask() {
            @Override
            public void run() {
                if (mediaClient == null) {
                    FinLog.e("RongRTCPubSubClient", "" + RTCErrorCode.RongRTCCodeRTCConnectionIsNull.getReason());
                    finish();
                    return;
                }
                mediaClient.updateSubscriptions(new SdpCallback() {
                    @Override
                    public void onSuccess(SessionDescription sessionDescription) {
                        FinLog.d("ResourceTools", "ResourceTools->onUnSubscribeResources->onSuccess");
                        // On success, a stream becomes INIT unless unsubscribeStreams holds one
                        // with the same user id and media type. For example, with subscribeStreams
                        // {user A audio, user A video} and unsubscribeStreams {user A video}, A's
                        // audio becomes INIT and A's video keeps its state. When
                        // unsubscribeStreams is null or empty, every stream becomes INIT.
                        for (StateVideoInputStream inputStream : subscribeStreams) {
                            if (unsubscribeStreams == null || unsubscribeStreams.size() <= 0) {
                                inputStream.setState(SubscriptionState.INIT);
                                continue;
                            }
                            boolean matched = false;
                            for (StateVideoInputStream should : unsubscribeStreams) {
                                if (inputStream.getUserId().equals(should.getUserId()) && inputStream.getMediaType() == should.getMediaType()) {
                                    matched = true;
                                    break;
                                }
                            }
                            if (!matched) {
                                inputStream.setState(SubscriptionState.INIT);
                            }
                        }
                        finish();
                    }

                    @Override
                    public void onFailed(RTCErrorCode errorCode) {
                        FinLog.d("ResourceTools", "ResourceTools->onUnSubscribeResources->onFailed :" + errorCode.getReason());
                        // On failure, only streams still UNSUBSCRIBING go back to SUBSCRIBED.
                        for (StateVideoInputStream inputStream : subscribeStreams) {
                            if (inputStream.getState().equals(SubscriptionState.UNSUBSCRIBING)) {
                                inputStream.setState(SubscriptionState.SUBSCRIBED);
                            }
                        }
                        finish();
                    }

                });
            }
        });
    }

    /**
     * Marks every stream in willSubscribeStreams SUBSCRIBING before queuing, which is the state
     * ResubscribeCallback later promotes or resets. needSubscribeStreams is only logged here and
     * passed on to PublishSessionTask; willSubscribeStreams must be non-null.
     */
    public void resubscribe(List<StateVideoInputStream> willSubscribeStreams, List<StateVideoInputStream> needSubscribeStreams) {
        for (StateVideoInputStream inputStream : willSubscribeStreams) {
            FinLog.i("ResourceTools", "Resubscribe : url : " + inputStream.getMediaUrl());
            inputStream.setState(SubscriptionState.SUBSCRIBING);
        }
        if (needSubscribeStreams != null && needSubscribeStreams.size() > 0) {
            for (StateVideoInputStream inputStream : needSubscribeStreams) {
                FinLog.i("ResourceTools", "Resubscribe->needUnSub : url : " + inputStream.getMediaUrl());
            }
        }
        PublishSessionTask task = new PublishSessionTask(this, willSubscribeStreams, needSubscribeStreams);
        TaskDispatcher.getInstance().submit(task);
    }

    private static class InstanceHolder {
        static RongPubSubClient instance = new RongPubSubClient();
    }
}
