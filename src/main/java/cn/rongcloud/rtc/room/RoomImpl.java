/*
 * Wraps a RoomContext as the public room object. The constructor builds the local-user wrapper and
 * a map of remote-user wrappers from the context's current state, then registers a
 * RoomEventForwarder. The forwarder keeps that map in step with later context events and passes
 * each event on to the one registered room listener. Attribute and message calls go straight to
 * the context, with the context's callbacks adapted to the public callback types. Audio calls go
 * to the MediaEngine singleton. release, onLeaveRoom and onKickedByServer empty the remote map,
 * and release and onKickedByServer also drop the local user.
 */
package cn.rongcloud.rtc.room;

import android.text.TextUtils;

import cn.rongcloud.rtc.api.RCRTCLocalUser;
import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.api.callback.IRCRTCAudioDataListener;
import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCRoomEventsListener;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.stream.impl.RemoteAudioInputStream;
import cn.rongcloud.rtc.stream.impl.RemoteVideoInputStream;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.local.RemoteUserInfo;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.media.MediaEngine;
import cn.rongcloud.rtc.room2.RoomContext;
import cn.rongcloud.rtc.local.LocalUser;
import cn.rongcloud.rtc.callback.LiveCallback;
import cn.rongcloud.rtc.callback.AttributeCallback;
import cn.rongcloud.rtc.event.RoomEventCallback;
import cn.rongcloud.rtc.remote.video.StateVideoInputStream;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoomImpl implements RCRTCRoom {
    /**
     * Source of the room id, session id, users and attribute and message operations; set once by
     * the constructor.
     */
    private RoomContext roomContext;

    @Override
    public void setRemoteAudioDataListener(IRCRTCAudioDataListener listener) {
        // The listener is handed to the MediaEngine singleton; this room's own fields are not
        // involved.
        MediaEngine.getInstance().setRemoteAudioListener(listener);
    }

    @Override
    public RCRTCLocalUser getLocalUser() {
        // Null after release or after onKickedByServer.
        return localUser;
    }

    @Override
    public String getRoomId() {
        return roomContext.getRoomId();
    }

    @Override
    public List<RCRTCRemoteUser> getRemoteUsers() {
        // Returns a new list on each call, so callers may change it without touching the map; its
        // order follows HashMap iteration, not join order.
        ArrayList<RCRTCRemoteUser> values = new ArrayList<>(remoteUsers.values().size());
        values.addAll(remoteUsers.values());
        return values;
    }

    @Override
    public RCRTCRemoteUser getRemoteUser(String userId) {
        // Null when no wrapper is stored under this id.
        return remoteUsers.get(userId);
    }

    @Override
    public String getSessionId() {
        // The session id is the context's uuid.
        return roomContext.getUuid();
    }

    // Forwards room context events to the registered room listener.
    private static class RoomEventForwarder implements RoomEventCallback {
        /**
         * Each callback reads this room's remoteUsers and roomListener when the event arrives, so
         * a listener registered after construction still receives later events.
         */
        private RoomImpl room;

        public RoomEventForwarder(RoomImpl room) {
            this.room = room;
        }

        @Override
        public void onRemoteUserPublishResource(RemoteUserInfo remoteUser, List<StateVideoInputStream> inputStreams) {
            // A publish for a user missing from the map creates and stores a wrapper, logging a
            // warning, so the listener always receives a non-null user here.
            RemoteUserImpl user = room.remoteUsers.get(remoteUser.getUserId());
            if (null == user) {
                FinLog.w("RCRoomImpl", "onRemoteUserPublishResource: is null" + remoteUser.getUserId());
                user = new RemoteUserImpl(remoteUser);
                room.remoteUsers.put(user.getUserId(), user);
            }
            List<RCRTCInputStream> streams = new ArrayList<>();
            // Only VIDEO and AUDIO streams are wrapped, added to the user and reported; any other
            // media type is skipped, so the reported list can be shorter than inputStreams.
            for (StateVideoInputStream inputStream : inputStreams) {
                if (inputStream.getMediaType() == RCRTCMediaType.VIDEO) {
                    RemoteVideoInputStream stream = new RemoteVideoInputStream(inputStream);
                    user.addStream(stream);
                    streams.add(stream);
                } else if (inputStream.getMediaType() == RCRTCMediaType.AUDIO) {
                    RemoteAudioInputStream stream = new RemoteAudioInputStream(inputStream);
                    user.addStream(stream);
                    streams.add(stream);
                }
            }
            // The listener is called even when no stream was wrapped, with an empty list.
            if (null != room.roomListener) {
                room.roomListener.onRemoteUserPublishResource(user, streams);
            }

        }

        @Override
        public void onRemoteUserMuteAudio(RemoteUserInfo user, StateVideoInputStream inputStream, boolean muted) {
            RemoteUserImpl remoteUserImpl = room.remoteUsers.get(user.getUserId());
            // The stream is found on the stored wrapper by the incoming stream's tag and media
            // type.
            RCRTCInputStream stream = remoteUserImpl.getStream(inputStream.getTag(), inputStream.getMediaType());
            if (null != room.roomListener) {
                room.roomListener.onRemoteUserMuteAudio(room.remoteUsers.get(user.getUserId()), stream, muted);
            }
        }

        @Override
        public void onRemoteUserMuteVideo(RemoteUserInfo user, StateVideoInputStream inputStream, boolean muted) {
            RemoteUserImpl remoteUserImpl = room.remoteUsers.get(user.getUserId());
            RCRTCInputStream stream = remoteUserImpl.getStream(inputStream.getTag(), inputStream.getMediaType());
            if (null != room.roomListener) {
                room.roomListener.onRemoteUserMuteVideo(room.remoteUsers.get(user.getUserId()), stream, muted);
            }
        }

        @Override
        public void onRemoteUserUnpublishResource(RemoteUserInfo remoteUser, List<StateVideoInputStream> inputStreams) {
            List<RCRTCInputStream> streams = new ArrayList<>();
            for (StateVideoInputStream inputStream : inputStreams) {
                // The user is looked up for each stream; a stream is skipped when the user or a
                // matching stream by tag and media type is not found.
                RemoteUserImpl remoteUserImpl = room.remoteUsers.get(remoteUser.getUserId());
                RCRTCInputStream stream = remoteUserImpl == null ? null : remoteUserImpl.getStream(inputStream.getTag(), inputStream.getMediaType());
                if (null == stream) {
                    continue;
                }
                // Removal is keyed by stream id and the media type's numeric value.
                remoteUserImpl.removeStream(stream.getStreamId(), stream.getMediaType().getValue());
                streams.add(stream);
            }
            if (null != room.roomListener) {
                // The user passed on comes from the map, so it is null when the user is unknown;
                // streams holds only those actually removed.
                room.roomListener.onRemoteUserUnpublishResource(room.remoteUsers.get(remoteUser.getUserId()), streams);
            }
        }

        @Override
        public void onUserJoined(RemoteUserInfo remoteUser) {
            // put replaces any wrapper already stored under the same id.
            RemoteUserImpl remoteUserImpl = new RemoteUserImpl(remoteUser);
            room.remoteUsers.put(remoteUser.getUserId(), remoteUserImpl);
            if (null != room.roomListener) {
                room.roomListener.onUserJoined(remoteUserImpl);
            }
        }

        @Override
        public void onUserLeft(RemoteUserInfo remoteUser) {
            // If the user was not in the map, a fresh wrapper is built only for the listener and
            // is not stored.
            RemoteUserImpl remoteUserImpl = room.remoteUsers.remove(remoteUser.getUserId());
            if (null != room.roomListener) {
                if (remoteUserImpl == null) {
                    remoteUserImpl = new RemoteUserImpl(remoteUser);
                }
                room.roomListener.onUserLeft(remoteUserImpl);
            }
        }

        @Override
        public void onUserOffline(RemoteUserInfo remoteUser) {
            RemoteUserImpl remoteUserImpl = room.remoteUsers.remove(remoteUser.getUserId());
            if (null != room.roomListener) {
                room.roomListener.onUserOffline(remoteUserImpl);
            }
        }

        @Override
        public void onVideoTrackAdd(String streamId, String tag) {
            if (null != room.roomListener) {
                room.roomListener.onVideoTrackAdd(streamId, tag);
            }
        }

        @Override
        public void onFirstRemoteVideoFrame(String uid, String tag) {
            // Frames are forwarded only while a local user exists and only when the uid differs
            // from the local user's id; after onKickedByServer sets localUser to null, nothing is
            // forwarded here.
            if (null != room.roomListener && room.getLocalUser() != null) {
                if (!TextUtils.equals(uid, room.getLocalUser().getUserId())) {
                    room.roomListener.onFirstRemoteVideoFrame(uid, tag);
                }
            }
        }

        @Override
        public void onLeaveRoom() {
            // Each remote wrapper is released before the map is cleared, and the listener is told
            // the reason is SELF_LEFT.
            for (RemoteUserImpl remoteUserImpl : room.remoteUsers.values()) {
                remoteUserImpl.release();
            }
            room.remoteUsers.clear();
            if (null != room.roomListener) {
                room.roomListener.onLeaveRoom(RCRTCParamsType.LeaveRoomReason.SELF_LEFT.getValue());
            }
        }

        @Override
        public void onReceiveMessage(Message message) {
            if (null != room.roomListener) {
                room.roomListener.onReceiveMessage(message);
            }
        }

        @Override
        public void onKickedByServer() {
            // Clears the map and drops the local user, so getRemoteUsers returns an empty list and
            // getLocalUser returns null afterwards.
            room.remoteUsers.clear();
            room.localUser = null;
            if (null != room.roomListener) {
                room.roomListener.onKickedByServer();
            }
        }


    }

    /**
     * At most one listener; registering another replaces it.
     */
    private IRCRTCRoomEventsListener roomListener;
    private LocalUserImpl localUser;
    /**
     * Keyed by user id, and changed both by the forwarder callbacks and by release.
     */
    private Map<String, RemoteUserImpl> remoteUsers = new HashMap<>();

    public RoomImpl(RoomContext roomContext) {
        this.roomContext = roomContext;
        // Both users are built before the forwarder is registered, so the map and localUser are
        // filled before the forwarder can receive any event.
        initLocalUser();
        initRemoteUsers();
        registerContextListener();
    }

    private void registerContextListener() {
        roomContext.addRoomEventCallback(new RoomEventForwarder(this));
    }

    private void initLocalUser() {
        // getRoomInfo supplies the local user's id and extra info, and the same object is passed
        // to init.
        LocalUser user = roomContext.getRoomInfo();
        localUser = new LocalUserImpl(
                roomContext.getRoomId(),
                user.getUserId(),
                user.getExtraInfo());
        localUser.init(user);
    }

    private void initRemoteUsers() {
        // A snapshot of the context's remote users at construction; later changes arrive through
        // the forwarder.
        for (RemoteUserInfo user : roomContext.getRemoteUsers().values()) {
            RemoteUserImpl remoteUser = new RemoteUserImpl(user);
            remoteUsers.put(remoteUser.getUserId(), remoteUser);
        }

    }


    @Override
    public void muteAllRemoteAudio(boolean mute) {
        MediaEngine.getInstance().muteAllRemoteAudio(mute);
    }

    @Override
    public void setRoomAttributeValue(String key,
                                      String value,
                                      MessageContent message,
                                      final IRCRTCResultCallback resultCallback) {

        // The context method takes the value before the key, the reverse of this method's
        // parameters.
        roomContext.setRoomAttribute(value, key, message, new AttributeCallback() {
            @Override
            public void onSuccess() {
                // A null resultCallback is allowed; the result is then dropped.
                if (null != resultCallback) {
                    resultCallback.onSuccess();
                }
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
                if (null != resultCallback) {
                    resultCallback.onFailed(errorCode);
                }
            }
        });
    }

    @Override
    public void deleteRoomAttributes(List<String> keys,
                                     MessageContent message,
                                     final IRCRTCResultCallback resultCallback) {
        // Same adaptation as setRoomAttributeValue, including the null check on resultCallback.
        roomContext.deleteRoomAttribute(keys,
                message,
                new AttributeCallback() {

                    @Override
                    public void onSuccess() {
                        if (null != resultCallback) {
                            resultCallback.onSuccess();
                        }
                    }

                    @Override
                    public void onFailed(RTCErrorCode errorCode) {
                        if (null != resultCallback) {
                            resultCallback.onFailed(errorCode);
                        }
                    }
                });

    }

    @Override
    public void getRoomAttributes(List<String> keys,
                                  final IRCRTCResultDataCallback<Map<String, String>> resultCallback) {
        // The context reports success through onResult, which is mapped to the public onSuccess
        // with the attribute map passed along.
        roomContext.getRoomAttribute(keys, new LiveCallback<Map<String, String>>() {

            @Override
            public void onResult(Map<String, String> attributes) {
                if (null != resultCallback) {
                    resultCallback.onSuccess(attributes);
                }
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
                if (null != resultCallback) {
                    resultCallback.onFailed(errorCode);
                }
            }
        });
    }

    @Override
    public void registerRoomListener(IRCRTCRoomEventsListener roomEventsListener) {
        this.roomListener = roomEventsListener;
    }

    @Override
    public void unregisterRoomListener() {
        // With no listener, forwarded events still update remoteUsers and localUser; they are just
        // not reported.
        this.roomListener = null;
    }

    @Override
    public void sendMessage(MessageContent message, final IRongCallback.ISendMessageCallback callback) {
        // The message is sent to this room's own id.
        roomContext.sendMessage(getRoomId(), message, callback);
    }

    public void release() {
        // Releases every remote wrapper, then the local user; a second call finds an empty map and
        // a null local user and does nothing more.
        for (RemoteUserImpl user : remoteUsers.values()) {
            user.release();
        }
        remoteUsers.clear();
        if (null != localUser) {
            localUser.release();
        }
        localUser = null;
    }
}
