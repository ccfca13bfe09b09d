/*
 * Restores the local user's published media after a reconnect. exchangeRemoteSdp renegotiates with
 * the media connection and gets back the resources it now serves. republishIfChanged compares
 * their URIs with the room's local streams and then swaps the published record, sends a publish
 * record or just reports success. republishAfterRejoin then diffs resource states and pushes any
 * changes, while exchangeSdpAndSync reloads remote users instead. Shared state lives in
 * RTCManager: the room info's streams, the local user's streams and the saved local-stream
 * snapshot that setLocalStreams refreshes.
 */
package cn.rongcloud.rtc.proxy;

import android.text.TextUtils;

import cn.rongcloud.rtc.RTCManager;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCResourceState;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.callback.AttributeCallback;
import cn.rongcloud.rtc.callback.ResultCallback;
import cn.rongcloud.rtc.media.connection.ExchangeCallback;
import cn.rongcloud.rtc.proxy.message.messagebeans.MediaResourceInfo;
import cn.rongcloud.rtc.publish.RongPubSubClient;
import cn.rongcloud.rtc.media.CustomVideoStream;
import cn.rongcloud.rtc.media.MediaEngine;
import cn.rongcloud.rtc.room2.RoomContext;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.utils.ReportUtil;
import cn.rongcloud.rtc.utils.ResourceTools;

import io.rong.imlib.IMLibRTCClient;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.RTCStatusDate;
import io.rong.imlib.model.RTCUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ReconnectTool {

    /**
     * Exchanges SDP in publish mode, then diffs the room's streams against the saved snapshot.
     */
    public static void republishAfterRejoin(){
        exchangeRemoteSdp(true, new ResultCallback() {

            @Override
            public void handleSuccess() {
                FinLog.v("ReConnectTool", "Publish resources after rejoining the room. onUiSuccess");
                List<String> resourceToDeal = diffResourceStatus();
                // Only a state change leads to modifyResources; added or removed streams, or a
                // null diff, just overwrite the snapshot with the local user's current streams.
                if (resourceToDeal != null && resourceToDeal.contains("need_modify_Resource")) {
                    modifyResources();
                } else {
                    if (RTCManager.getInstance().getLocalUser() != null)
                        RTCManager.getInstance().setLocalStreams(RTCManager.getInstance().getLocalUser().getStreams());
                }
            }

            @Override
            public void handleFailed(RTCErrorCode errorCode) {
                FinLog.e("ReConnectTool", "Publish resources after rejoining the room. onUiFailed :" + errorCode);
            }
        });
    }

    /**
     * Pairs each current local stream with its snapshot entry via indexOf, so equals decides the
     * pairing. newResources gets every paired stream and resourceList only those whose state
     * changed, and unpaired streams are left out of both. Example: snapshot [audio NORMAL, video
     * NORMAL] and now [audio NORMAL, video DISABLED] give both streams in newResources and only
     * video in resourceList.
     */
    public static void modifyResources(){
        List<MediaResourceInfo> newResources = new ArrayList<>();
        List<CustomVideoStream> oldStreams = RTCManager.getInstance().getLocalStreams();
        List<MediaResourceInfo> resourceList = new ArrayList<>();
        if (oldStreams != null && RTCManager.getInstance().getLocalUser() != null) {
            List<CustomVideoStream> streams = RTCManager.getInstance().getLocalUser().getStreams();
            if (streams==null){
                return;
            }
            for (CustomVideoStream outputStream : streams) {
                int index = oldStreams.indexOf(outputStream);
                if (index >= 0) {
                    CustomVideoStream localAVStream = oldStreams.get(index);
                    // Built from the current stream, so it carries the new state.
                    MediaResourceInfo resourceInfo = new MediaResourceInfo(outputStream);
                    if (outputStream.getResourceState() != localAVStream.getResourceState()) {
                        resourceList.add(resourceInfo);
                    }
                    newResources.add(resourceInfo);
                }

            }
            FinLog.i("ReConnectTool", "modifyResourceList size :" + resourceList.size());
            // When no state changed, nothing is sent and the snapshot is not refreshed.
            if (resourceList.size() > 0) {
                RongPubSubClient.getInstance().updateUserResources(newResources, resourceList, new AttributeCallback() {
                    @Override
                    public void onSuccess() {
                        FinLog.d("ReConnectTool", "Reconnection modifyResource. success ");
                        // The snapshot is refreshed only on success, so after a failure the next
                        // diff still sees the difference.
                        if (RTCManager.getInstance().getLocalUser() != null)
                            RTCManager.getInstance().setLocalStreams(RTCManager.getInstance().getLocalUser().getStreams());
                    }

                    @Override
                    public void onFailed(RTCErrorCode errorCode) {
                        FinLog.e("ReConnectTool", "Reconnection modifyResource. errorCode = " + errorCode.getValue());
                    }
                });
            }
        }
    }

    /**
     * Reloads the room's RTC users into RTCManager.updateRoomUsers; with no room context or an
     * empty room id, no request is made.
     */
    public static void syncRemoteUsers(){
        final RoomContext roomContext = RTCManager.getInstance().getRoomContext();
        if (roomContext == null){
            return;
        }
        String roomId = roomContext.getRoomId();
        if (TextUtils.isEmpty(roomId)){
            return;
        }
        // roomId is captured when the request starts, so the result is applied to that room even
        // if the context changes meanwhile.
        IMLibRTCClient.getInstance().getRTCUserData(roomId, 1, new IRongCallback.IRTCDataCallback() {
            @Override
            public void onSuccess(List<RTCUser> rtcUsers) {
                FinLog.v("ReConnectTool", "Reconnection. getRTCUserData->onSuccess. rtcUsers :" + rtcUsers.size());
                RTCManager.getInstance().updateRoomUsers(roomId, rtcUsers);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                FinLog.e("ReConnectTool", "Reconnection. getRTCUserData->onError :" + errorCode);
            }
        });
    }

    /**
     * Defaults to true when there is no room session; otherwise the session's isPublishAllowed
     * decides.
     */
    public static boolean shouldPublish(){
        return RTCManager.getInstance().getRoomSession() != null ?
                RTCManager.getInstance().getRoomSession().isPublishAllowed() : true;
    }

    /**
     * Renegotiates without sending a publish record and reloads remote users on success; a failure
     * is only logged.
     */
    public static void exchangeSdpAndSync(){
        exchangeRemoteSdp(false, new ResultCallback() {

            @Override
            public void handleSuccess() {
                FinLog.v("ReConnectTool", "exchangeRemoteSDPAndSyncUserData. onSuccess.");
                syncRemoteUsers();
            }

            @Override
            public void handleFailed(RTCErrorCode errorCode) {
                FinLog.v("ReConnectTool", "exchangeRemoteSDPAndSyncUserData. onUiFailed  errorCode:" + errorCode);
            }

        });
    }

    /**
     * Compares the room info's streams with RTCManager's snapshot and returns flags:
     * need_unPublish when there are fewer streams now, need_Publish when there are more or a
     * current stream is missing by equals, and need_modify_Resource when a matched stream's state
     * differs. Returns null without room context or room info, and an empty list when nothing
     * differs. Example: snapshot [audio NORMAL, video] and now [audio DISABLED] yield
     * [need_unPublish, need_modify_Resource].
     */
    public static List<String> diffResourceStatus() {
        RoomContext roomContext = RTCManager.getInstance().getRoomContext();

        if (roomContext == null || roomContext.getRoomInfo() == null) {
            return null;
        }
        ReportUtil.libStatus(ReportUtil.TAG.DIFFDATA, "desc", "diff data begin");
        List<CustomVideoStream> oldLocalAvStreams = RTCManager.getInstance().getLocalStreams();
        List<CustomVideoStream> localAvStreams = roomContext.getRoomInfo().getStreams();

        FinLog.i("ReConnectTool", "localAvStreams size ：" + localAvStreams.size() + ",  oldLocalAvStreams :" + oldLocalAvStreams.size());
        List<String> needDealStatus = new ArrayList<>();
        // The contains checks keep each flag at most once, since the loop below can add
        // need_Publish again.
        if (localAvStreams.size() < oldLocalAvStreams.size() && !needDealStatus.contains("need_unPublish")) {
            // 旧资源 > 新资源    需要unPublish
            needDealStatus.add("need_unPublish");
        }
        if (localAvStreams.size() > oldLocalAvStreams.size() && !needDealStatus.contains("need_Publish")) {
            //新资源 > 旧资源     需要publish
            needDealStatus.add("need_Publish");
        }
        for (CustomVideoStream localOutputStream : localAvStreams) {
            int index = oldLocalAvStreams.indexOf(localOutputStream);
            if (index < 0) {
                //新资源不在旧资源中     需要publish
                if (!needDealStatus.contains("need_Publish")) {
                    needDealStatus.add("need_Publish");
                }
            } else {
                //存在于新、旧资源       对比资源状态
                CustomVideoStream oldAvStream = oldLocalAvStreams.get(index);
                if (localOutputStream.getResourceState() != oldAvStream.getResourceState()) {
                    if (!needDealStatus.contains("need_modify_Resource")) {
                        needDealStatus.add("need_modify_Resource");
                    }
                }
            }

        }
        if (needDealStatus.size() > 0) {
            for (int i = 0; i < needDealStatus.size(); i++) {
                FinLog.e("ReConnectTool", "resource status difference : " + needDealStatus.get(i));
            }
        }
        return needDealStatus;
    }

    /**
     * With no connection client, it returns without ever calling the callback. A failed exchange
     * goes straight to resultCallback.onFailed, so the callback must not be null here.
     */
    public static void exchangeRemoteSdp(boolean publish, final ResultCallback resultCallback) {
        FinLog.i("ReConnectTool", "Whether to publish resources :" + publish);
        if (RongPubSubClient.getInstance().getConnectionClient() == null) {

            FinLog.e("ReConnectTool", "mediaServerHasChanged . exchangeRemoteSDP. RongRTCConnectionClien is empty.");
            return;
        }
        // The connection client is always called with true; the caller's publish flag is applied
        // only in republishIfChanged.
        RongPubSubClient.getInstance().getConnectionClient().exchangeRemoteSdp(true, new ExchangeCallback() {
            @Override
            public void onSuccess(List<MediaResourceInfo> resourceInfos, Object o) {
                FinLog.v("ReConnectTool", "mediaServerHasChanged . exchangeRemoteSDP. onSuccess.");
                republishIfChanged(publish, resourceInfos, resultCallback);
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
                FinLog.e("ReConnectTool", "mediaServerHasChanged . exchangeRemoteSDP. errorCode :" + errorCode.getValue());
                resultCallback.onFailed(errorCode);
            }
        });
    }

    /**
     * 检测是否更改,then publish
     */
    private static void republishIfChanged(boolean publish, List<MediaResourceInfo> resourceInfos, final ResultCallback resultCallback) {
        // With no room context, room info or stream list, it returns without calling back.
        // Otherwise a single served resource whose type and tag match a local stream but whose URI
        // differs is enough to republish everything.
        if (RTCManager.getInstance().getRoomContext() == null || RTCManager.getInstance().getRoomContext().getRoomInfo() == null){
            return;
        }
        // Example: a served video with tag T at uri2, while the local video T still holds uri1,
        // sets this flag; the old resources are then unpublished and the served ones published.
        boolean needUnpublish = false;
        List<CustomVideoStream> localStreams = RTCManager.getInstance().getRoomContext().getRoomInfo().getStreams();
        if (localStreams == null ) {
            return;
        }
        for (MediaResourceInfo resourceInfo : resourceInfos) {
            for (CustomVideoStream localStream : localStreams) {
                String mediaResourceUri = resourceInfo.getUri();
                String localMediaResourceUri = localStream.getMediaUrl();
                // Only pairs with the same media type and tag are compared, so served resources
                // without a local counterpart never trigger a republish.
                if (localStream.getMediaType() != resourceInfo.getType() || !TextUtils.equals(localStream.getTag(), resourceInfo.getTag())) {
                    continue;
                }
                if (!mediaResourceUri.equals(localMediaResourceUri)) {
                    needUnpublish = true;
                    FinLog.e("ReConnectTool", "mediaResourceUri      : " + mediaResourceUri);
                    FinLog.e("ReConnectTool", "localMediaResourceUri : " + localMediaResourceUri);
                    break;
                }
            }
            if (needUnpublish) {
                break;
            }
        }
        FinLog.i("ReConnectTool", "need unpublish : " + needUnpublish);
        // On republish success the callback reports success; a republish error is logged and
        // reported to the callback as a failure.
        if (needUnpublish) {
            republish(resourceInfos, new RongIMClient.OperationCallback() {
                @Override
                public void onSuccess() {
                    FinLog.e("ReConnectTool", "republish.onSuccess");
                    if (resultCallback != null){
                        resultCallback.onSuccess();
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    FinLog.e("ReConnectTool", "republish.onError :" + errorCode.getValue());
                    if (resultCallback != null) {
                        resultCallback.onFailed(RTCErrorCode.valueOf(errorCode.getValue()));
                    }
                }
            });
        } else {
            // With no URI change, a publishing caller sends the served list through
            // sendPublishMessage; a non-publishing caller gets success at once.
            if (publish) {
                //上报资源
                sendPublishMessage(resourceInfos, resultCallback);
            } else {
                if (resultCallback != null){
                    resultCallback.onSuccess();
                }
            }
        }
    }

    /**
     * Serialises each resource's JSON object into one JSON array string; a null list gives an
     * empty string instead of an array.
     */
    private static String  toUriJson(List<MediaResourceInfo> resourceInfos){
        String uris = "";
        if (resourceInfos != null) {
            JSONArray jsonArray = new JSONArray();
            for (MediaResourceInfo resourceInfo : resourceInfos) {
                jsonArray.put(resourceInfo.getJsonObject());
            }
            uris = jsonArray.toString();
        }
        return uris;
    }

    /**
     * Sends one rtcSetUserResource call that carries the served resources both as the
     * total-content record and as a PublishResource entry. updateLocalStreams runs before the room
     * check, so the local streams are updated even when nothing is sent.
     */
    private static void sendPublishMessage(List<MediaResourceInfo> resourceInfos, final ResultCallback resultCallback) {
        //上报资源
        String uris = toUriJson(resourceInfos);
        FinLog.d("ReConnectTool", "sendpublishResourceMessage()-> publish : " + uris);
        updateLocalStreams(resourceInfos);
        if (RTCManager.getInstance().getRoomContext() == null) {
            FinLog.e("ReConnectTool", "sendpublishResourceMessage error: RongRTCRoom is null !");
            return;
        }

        RTCStatusDate totalContent = ResourceTools.getStatusDate("uris", uris);
        RTCStatusDate[] totalResource = {totalContent};

        String publishURIS = ResourceTools.getURIS(resourceInfos, true, "");
        RTCStatusDate publishDate = ResourceTools.getStatusDate("RCRTC:PublishResource", publishURIS);
        RTCStatusDate[] updateResource = {publishDate};

        IMLibRTCClient.getInstance().rtcSetUserResource(RTCManager.getInstance().getRoomContext().getRoomId(),
                totalResource, "RCRTC:TotalContentResources", updateResource, new RongIMClient.OperationCallback() {
                    @Override
                    public void onSuccess() {
                        FinLog.i("ReConnectTool", "sendpublishResourceMessage.onSuccess");
                        if (resultCallback != null) {
                            resultCallback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                        FinLog.i("ReConnectTool", "sendpublishResourceMessage.errorCode : " + errorCode.getValue());
                        if (resultCallback != null) {
                            // The IM error's numeric value is mapped to an RTCErrorCode through
                            // valueOf.
                            resultCallback.onFailed(RTCErrorCode.valueOf(errorCode.getValue()));
                        }
                    }
                });
    }

    /**
     * Copies each served resource's stream id, type and URI onto every local stream with the same
     * type and tag. For audio, and for video tagged RongCloudRTC, it re-derives the state from the
     * current mute flag and writes it to both the stream and the resource info; for example, a
     * muted microphone makes both the audio stream and its info DISABLED, and otherwise both
     * become NORMAL.
     */
    private static void updateLocalStreams(List<MediaResourceInfo> resourceInfos) {
        for (MediaResourceInfo resourceInfo : resourceInfos) {
            // Returns at once when there is no local user or stream list, so the remaining
            // resources are not applied.
            if (RTCManager.getInstance().getLocalUser() == null || RTCManager.getInstance().getLocalUser().getStreams() == null){
                return;
            }
            for (CustomVideoStream stream : RTCManager.getInstance().getLocalUser().getStreams()) {
                if (resourceInfo.getType() == stream.getMediaType() && resourceInfo.getTag().equals(stream.getTag())) {
                    stream.setMediaId(resourceInfo.getStreamId());
                    stream.setMediaType(resourceInfo.getType());
                    stream.setMediaUrl(resourceInfo.getUri());
                    // Only the video tagged RongCloudRTC follows the local video mute flag; video
                    // with other tags keeps its state.
                    if (resourceInfo.getType().equals(RCRTCMediaType.VIDEO) && TextUtils.equals(resourceInfo.getTag(), "RongCloudRTC")) {
                        if (MediaEngine.getInstance().isLocalVideoMuted()) {
                            resourceInfo.setRCRTCResourceState(RCRTCResourceState.DISABLED);
                            stream.setResourceState(RCRTCResourceState.DISABLED);
                        } else {
                            resourceInfo.setRCRTCResourceState(RCRTCResourceState.NORMAL);
                            stream.setResourceState(RCRTCResourceState.NORMAL);
                        }
                    }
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
            }
        }
    }

    /**
     * unPublish old && publish new
     */
    private static void republish(List<MediaResourceInfo> resourceInfos, RongIMClient.OperationCallback operationCallback) {
        // Sends one rtcSetUserResource call with the served resources as total content plus two
        // entries: UnpublishResource for the local streams, then PublishResource for the served
        // ones. The unpublish string is built before updateLocalStreams rewrites stream ids and
        // URIs, so it describes the old resources.
        FinLog.d("ReConnectTool", "republish");
        RoomContext room = RTCManager.getInstance().getRoomContext();
        if (room != null && RTCManager.getInstance().getLocalUser() != null &&
                RTCManager.getInstance().getLocalUser().getStreams() != null) {
            List<MediaResourceInfo> localResourceInfo = new ArrayList<>();
            for (CustomVideoStream stream : RTCManager.getInstance().getLocalUser().getStreams()) {
                MediaResourceInfo info = new MediaResourceInfo(stream);
                localResourceInfo.add(info);
            }
            String uris = toUriJson(resourceInfos);
            FinLog.d("ReConnectTool", "republish->totalContent: " + uris);
            RTCStatusDate totalContent = ResourceTools.getStatusDate("uris", uris);
            RTCStatusDate[] totalResource = {totalContent};
            RTCStatusDate[] userProperties = new RTCStatusDate[2];

            //unPublish old  resource
            String publishURIS = ResourceTools.getURIS(localResourceInfo, true, "");
            RTCStatusDate unPublishDate = ResourceTools.getStatusDate("RCRTC:UnpublishResource", publishURIS);
            userProperties[0] = unPublishDate;

            //publish new resource
            updateLocalStreams(resourceInfos);
            publishURIS = ResourceTools.getURIS(resourceInfos, true, "");
            RTCStatusDate publishDate = ResourceTools.getStatusDate("RCRTC:PublishResource", publishURIS);
            userProperties[1] = publishDate;
            IMLibRTCClient.getInstance().rtcSetUserResource(RTCManager.getInstance().getRoomContext().getRoomId(),
                    totalResource, "RCRTC:TotalContentResources", userProperties, operationCallback);
        } else {
            FinLog.e("ReConnectTool",
                    "republish->RongRTCRoom : " + (RTCManager.getInstance().getRoomContext() == null) +
                            " , LocalUser :" + (RTCManager.getInstance().getLocalUser() == null) +
                            " , LocalAVStreams :" + (RTCManager.getInstance().getLocalUser() == null
                            || RTCManager.getInstance().getLocalUser().getStreams() == null));
        }
    }
}
