/*
 * Holds the state of one room: its id, a tag, the LocalUser, a map of remote users keyed by user
 * id, and a per-instance id from UUID22. Remote users are added, looked up and removed through
 * that map. Incoming media tracks are attached to the matching stream of a remote user. Room
 * attributes are set, deleted and read by forwarding to IMLibRTCClient with roomId. Each task,
 * result and error is reported through ReportUtil, and IM error codes are turned into RTCErrorCode
 * values. Event listeners go to RTCManager and messages go to RongIMClient.
 */
package cn.rongcloud.rtc.room2;

import android.text.TextUtils;

import cn.rongcloud.rtc.RTCManager;
import cn.rongcloud.rtc.callback.AttributeCallback;
import cn.rongcloud.rtc.callback.LiveCallback;
import cn.rongcloud.rtc.event.RoomEventCallback;
import cn.rongcloud.rtc.local.LocalUser;
import cn.rongcloud.rtc.local.RemoteUserInfo;
import cn.rongcloud.rtc.remote.video.StateVideoInputStream;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.core.MediaStreamTrack;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.utils.ReportUtil;
import cn.rongcloud.rtc.utils.RongRTCSessionManager;
import cn.rongcloud.rtc.utils.UUID22;

import io.rong.imlib.IMLibRTCClient;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;

/**
 * 房间信息
 */
@Deprecated
public class RoomContext {

    private String roomId; // 房间ID
    private String tag;
    private LocalUser roomInfo;
    /**
     * May be null until addRemoteUser creates it; getRemoteUser and removeRemoteUser return null
     * while it is null.
     */
    private Map<String, RemoteUserInfo> remoteUsers;
    /**
     * Set once per instance; separate from the shared value that ensureRoomUuid stores under
     * RongRTC_uuid.
     */
    private String uuid;

    /**
     * 构造房间信息
     *
     * @param roomId 房间ID
     * @param roomInfo 房间信息
     * @param remoteUsers 远端用户列表
     * @param tag 标识
     */
    public RoomContext(String roomId, LocalUser roomInfo, Map<String, RemoteUserInfo> remoteUsers, String tag) {
        this.roomId = roomId;
        // The map is kept by reference, so users added or removed here are visible to whoever
        // passed it in, and the reverse.
        this.remoteUsers = remoteUsers;
        this.roomInfo = roomInfo;
        this.tag = tag;
        this.uuid = UUID22.getUUID22();
        ensureRoomUuid();
    }

    /**
     * 获取房间信息
     *
     * @return 房间信息
     */
    public LocalUser getRoomInfo() {
        return roomInfo;
    }

    /**
     * 获取房间ID
     *
     * @return 房间ID
     */
    public String getRoomId() {
        return roomId;
    }

    /**
     * 获取远端用户列表
     *
     * @return 远端用户列表
     */
    public Map<String, RemoteUserInfo> getRemoteUsers() {
        return remoteUsers;
    }

    /**
     * 获取指定远端用户
     *
     * @param userId 远端用户ID
     * @return 远端用户
     */
    public RemoteUserInfo getRemoteUser(String userId) {
        return remoteUsers != null ? remoteUsers.get(userId) : null;
    }

    /**
     * 获取Tag
     *
     * @return tag
     */
    public String getTag() {
        return tag;
    }

    /**
     * 获取房间UUID
     *
     * @return uuid
     */
    public String getUuid() {
        return uuid;
    }

    /**
     * 添加远端用户
     *
     * @param remoteUserInfo RemoteUserInfo
     */
    public void addRemoteUser(RemoteUserInfo remoteUserInfo) {
        // The map is created lazily, so a context built with a null map still accepts users. A
        // user whose id is already present replaces the earlier entry.
        if (remoteUsers == null) {
            remoteUsers = new HashMap<>();
        }
        remoteUsers.put(remoteUserInfo.getUserId(), remoteUserInfo);
    }

    /**
     * 移除远端用户
     *
     * @param userId 用户ID
     * @return 远端用户信息
     */
    public RemoteUserInfo removeRemoteUser(String userId) {
        RemoteUserInfo userInfo = null;
        if (remoteUsers != null) {
            // Returns null both when no map exists and when the id is absent.
            userInfo = remoteUsers.remove(userId);
        }
        return userInfo;
    }

    /**
     * Stores a random UUID under RongRTC_uuid only if the session store has none yet, so the first
     * RoomContext fixes the value and later ones keep it. Dashes are replaced by zeros, so the
     * 36-character UUID text stays 36 characters, all hex digits.
     */
    private void ensureRoomUuid() {
        if (TextUtils.isEmpty(RongRTCSessionManager.getInstance().getString("RongRTC_uuid"))) {
            String uuid = UUID.randomUUID().toString();
            uuid = uuid.replaceAll("-", "0");
            RongRTCSessionManager.getInstance().put("RongRTC_uuid", uuid);
        }
    }

    /**
     * 释放远端用户资源
     */
    public void releaseRemoteUsers() {
        // Calls onRelease on every remote user but leaves the users in the map.
        if (remoteUsers == null) {
            return;
        }
        Collection<RemoteUserInfo> users = remoteUsers.values();
        for (RemoteUserInfo userInfo : users) {
            userInfo.onRelease();
        }
    }

    /**
     * 添加远端媒体轨道
     *
     * @param userId 用户ID
     * @param tag Tag
     * @param mediaType 媒体类型
     * @param track 轨道
     */
    public void addRemoteMediaTrack(String userId, String tag, RCRTCMediaType mediaType, MediaStreamTrack track) {
        // Looks up the remote user by id and gives track to the first stream in its getAvStreams
        // list whose media type and tag both match; any later match is left untouched. Returns
        // without effect when the user is unknown, has no streams, or no stream matches.
        FinLog.i("RongRTCRoom", "addRemoteMediaTrack() " + mediaType + " userID = " + userId + " ,tag = " + tag);
        RemoteUserInfo remoteUser = getRemoteUser(userId);
        if (remoteUser == null) {
            FinLog.e("RongRTCRoom", "addRemoteMediaTrack() remoteUser is null");
            return;
        }
        List<StateVideoInputStream> list = remoteUser.getAvStreams();
        if (list == null || list.size() <= 0) {
            return;
        }
        Iterator<StateVideoInputStream> iterator = list.iterator();
        while (iterator.hasNext()) {
            StateVideoInputStream stateVideoInputStream = iterator.next();
            // Stream tags are expected to be non-null, because equals is called on getTag() and
            // not on the argument.
            if (mediaType == stateVideoInputStream.getMediaType() && stateVideoInputStream.getTag().equals(tag)) {
                stateVideoInputStream.setTrack(track);
                break;
            }
        }
    }

    /**
     * 设置房间属性
     *
     * @param value 属性值
     * @param key 属性Key
     * @param messageContent Notification消息内容
     * @param callback 结果回调
     */
    public void setRoomAttribute(String value, String key, MessageContent messageContent, final AttributeCallback callback) {
        // When messageContent is given, the value of its MessageTag annotation becomes objectName,
        // and its encoded bytes, decoded with the platform default charset, become content. Both
        // travel with key and value so a notification can go with the change. Without
        // messageContent, both stay null.
        String objectName = null;
        String content = null;
        if (messageContent != null) {
            // The message class must carry a MessageTag annotation, because getAnnotation returns
            // null otherwise.
            objectName = messageContent.getClass().getAnnotation(MessageTag.class).value();
            content = new String(messageContent.encode());
        }

        ReportUtil.appTask(ReportUtil.TAG.setRoomAttributeValue, "value|key|content", value, key, TextUtils.isEmpty(content) ? "" : content);

        RongIMClient.OperationCallback opcallback = new RongIMClient.OperationCallback() {

            @Override
            public void onSuccess() {
                ReportUtil.appRes(ReportUtil.TAG.setRoomAttributeValue, "roomId|code", roomId, 0);
                callback.onSuccess();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                ReportUtil.appError(ReportUtil.TAG.setRoomAttributeValue, "code|desc", errorCode.getValue(), errorCode.getMessage());

                callback.onFailed(RTCErrorCode.valueOf(errorCode.getValue()));
            }
        };
        // When callback is null, no OperationCallback is passed, so neither the result nor the
        // error is reported through ReportUtil.
        IMLibRTCClient.getInstance().rtcPutOuterDatum(roomId, 1, key, value, objectName, content, callback == null ? null : opcallback);
    }

    /**
     * 删除房间属性
     *
     * @param keys 属性Key 列表
     * @param messageContent Notification 消息内容
     * @param callback 结果回调
     */
    public void deleteRoomAttribute(List<String> keys, MessageContent messageContent, final AttributeCallback callback) {
        String objectName = null;
        String content = null;
        if (messageContent != null) {
            objectName = messageContent.getClass().getAnnotation(MessageTag.class).value();
            content = new String(messageContent.encode());

        }
        // Keys are logged as JSON array text, or as an empty string when keys is null or empty.
        ReportUtil.appTask(ReportUtil.TAG.deleteRoomAttribute, "keys|content", toJsonArray(keys), TextUtils.isEmpty(content) ? "" : content);

        // A null keys list is forwarded as a null array; otherwise the array keeps the list order.
        String[] keyList = null;
        if (keys != null) {
            keyList = new String[keys.size()];
            keys.toArray(keyList);
        }

        RongIMClient.OperationCallback opcallback = new RongIMClient.OperationCallback() {

            @Override
            public void onSuccess() {
                ReportUtil.appRes(ReportUtil.TAG.deleteRoomAttribute, roomId);
                callback.onSuccess();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                ReportUtil.appError(ReportUtil.TAG.deleteRoomAttribute, errorCode.getValue(), errorCode.getMessage());
                callback.onFailed(RTCErrorCode.valueOf(errorCode.getValue()));
            }
        };
        IMLibRTCClient.getInstance().rtcDeleteOuterData(roomId, 1, keyList, objectName, content, callback == null ? null : opcallback);
    }

    /**
     * Builds JSON array text for reporting; for example, keys a and b give ["a","b"]. Null or
     * empty input gives an empty string rather than [].
     */
    private String toJsonArray(List<String> keys) {
        String result = "";
        if (keys != null && !keys.isEmpty()) {
            JSONArray arr = new JSONArray();
            for (String key : keys) {
                arr.put(key);
            }
            result = arr.toString();
        }
        return result;
    }

    /**
     * 获取房间属性
     *
     * @param keys 属性 Key 列表
     * @param callback 结果回调
     */
    public void getRoomAttribute(List<String> keys, final LiveCallback<Map<String, String>> callback) {
        // Converts keys the same way deleteRoomAttribute does and passes the map from
        // rtcGetOuterData straight to callback.onResult. Unlike the two setters, the callback is
        // always wrapped here, so callback must not be null.
        String[] keyList = null;
        if (keys != null) {
            keyList = new String[keys.size()];
            keys.toArray(keyList);
        }
        ReportUtil.appTask(ReportUtil.TAG.getRoomAttribute, "keys", toJsonArray(keys));

        IMLibRTCClient.getInstance().rtcGetOuterData(roomId, 1, keyList, new IRongCallback.IRtcIODataCallback() {
            @Override
            public void onSuccess(Map<String, String> map) {
                ReportUtil.appRes(ReportUtil.TAG.getRoomAttribute, roomId);
                callback.onResult(map);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                ReportUtil.appError(ReportUtil.TAG.getRoomAttribute, errorCode.getValue(), errorCode.getMessage());

                callback.onFailed(RTCErrorCode.valueOf(errorCode.getValue()));
            }
        });
    }

    /**
     * 设置房间事件监听
     *
     * @param callback 房间事件监听回调
     */
    public void addRoomEventCallback(RoomEventCallback callback) {
        // Delegates to the RTCManager singleton; nothing is stored on this RoomContext.
        RTCManager.getInstance().registerRoomEventCallback(callback);
    }

    /**
     * 移除房间事件监听
     *
     * @param callback 房间事件监听回调
     */
    public void removeRoomEventCallback(RoomEventCallback callback) {
        RTCManager.getInstance().unregisterRoomEventCallback(callback);
    }

    /**
     * 发送消息
     *
     * @param targetId 目标ID
     * @param content 消息类容
     * @param callback 结果回调
     */
    public void sendMessage(String targetId, MessageContent content, IRongCallback.ISendMessageCallback callback) {
        // Always sends into an RTC_ROOM conversation identified by targetId, with empty strings
        // for the two extra text arguments.
        Conversation.ConversationType conversationType = Conversation.ConversationType.RTC_ROOM;
        RongIMClient.getInstance().sendMessage(conversationType, targetId, content, "", "", callback);
    }
}
