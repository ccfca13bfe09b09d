/* Joins and leaves rooms: the room's signalling (RongIMSignalWrapper), then the media connection (RongPubSubClient). */
package cn.rongcloud.rtc;

import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.callback.AttributeCallback;
import cn.rongcloud.rtc.callback.CompletionCallback;
import cn.rongcloud.rtc.callback.PostedCallback;
import cn.rongcloud.rtc.callback.ResultCallback;
import cn.rongcloud.rtc.callback.RoomCallback;
import cn.rongcloud.rtc.callback.RoomCallbackAdapter;
import cn.rongcloud.rtc.media.MediaManager;
import cn.rongcloud.rtc.proxy.RongIMSignalWrapper;
import cn.rongcloud.rtc.publish.RongPubSubClient;
import cn.rongcloud.rtc.remote.video.NormalVideoInputStream;
import cn.rongcloud.rtc.room2.RoomContext;
import cn.rongcloud.rtc.room2.RoomOptions;

/**
 * Singleton that joins and leaves rooms. Joining always sets up signalling first and opens the
 * media connection only after the signalling callback reports success. Leaving runs the two steps
 * in the reverse order.
 */
public class RoomManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final RoomManager INSTANCE = new RoomManager();
    /**
     * joinRoom and leaveRoom use this one signalling wrapper, so an exit goes through the same
     * object that made the join.
     */
    private final RongIMSignalWrapper signal = new RongIMSignalWrapper();

    public static RoomManager getInstance() {
        return INSTANCE;
    }

    public void joinRoom(String roomId, RoomCallbackAdapter callback) {
        // Uses whatever an empty RoomOptions builder produces, so this join takes the same path as
        // the three-argument overload.
        joinRoom(roomId, new RoomOptions.Builder().build(), callback);
    }

    public void joinRoom(String roomId, RoomOptions options, RoomCallbackAdapter callback) {
        RTCManager manager = RTCManager.getInstance();
        // Only one room is allowed at a time. A second join fails at once with a parameter error,
        // before any options or user state is changed.
        if (manager.isInRoom()) {
            callback.onFailed(RTCErrorCode.RongRTCCodeParameterError);
            return;
        }
        // The options and local user are set before signalling starts. That way,
        // manager.getLocalUser() inside onJoined returns the user created here.
        manager.setRoomOptions(options);
        manager.createLocalUser(roomId);
        signal.joinRoom(roomId, options.getMode(), options.getMediaType(), false, new RoomCallback() {
            @Override
            public void onJoined(RoomContext context) {
                // RTCManager records the room context first. The pub/sub client then gets its room
                // id and local user before connect. The app hears of success only after the media
                // connection has been started.
                manager.onJoined(context);
                RongPubSubClient client = RongPubSubClient.getInstance();
                client.setRoomId(roomId);
                client.setLocalUser(manager.getLocalUser());
                client.connect(roomId);
                callback.onJoined(context);
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
                // Undoes the options and local user set above before reporting the failure. A
                // later join then no longer sees isInRoom() as true.
                manager.leaveRoom();
                callback.onFailed(errorCode);
            }
        });
    }

    public void leaveRoom(String roomId, ResultCallback callback) {
        // Tears down the media side first, without waiting for a result, and only then asks
        // signalling to exit the room.
        RongPubSubClient.getInstance().leaveRoom();
        signal.exitRoom(roomId, new AttributeCallback() {
            @Override
            public void onSuccess() {
                // finish runs on both outcomes, so local state is cleared even when the server
                // exit fails. The app still receives the error code.
                finish();
                callback.onSuccess();
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
                finish();
                callback.onFailed(errorCode);
            }
        });
    }

    /**
     * Releases the pub/sub client before clearing RTCManager's room state. After this, isInRoom()
     * is expected to allow a new join.
     */
    private void finish() {
        RongPubSubClient.getInstance().release();
        RTCManager.getInstance().leaveRoom();
    }

    public void setMediaServerUrl(String url) {
        MediaManager.getInstance().setRtcServerUri(url);
    }

    /** Receives a live publication: its audio, and its video unless audio only. */
    public void subscribeLiveStream(String url, RoomOptions.MediaType2 mediaType, PostedCallback callback) {
        RongPubSubClient client = RongPubSubClient.getInstance();
        // Opens a connection lazily when none exists. Here connect is given the stream URL,
        // whereas joinRoom passes the room id.
        if (client.getConnectionClient() == null) {
            client.connect(url);
        }
        client.subscribeLiveStream(url, new CompletionCallback() {
            @Override
            public void onSuccess() {
                // Success is dispatched before any stream. An audio stream always follows, and a
                // video stream follows unless the type is AUDIO. For example, AUDIO yields one
                // stream, while VIDEO or null yields two, both built from the URL alone.
                callback.dispatchSuccess();
                callback.dispatchAudioReceived(new NormalVideoInputStream(url, RCRTCMediaType.AUDIO, url, null));
                if (mediaType != RoomOptions.MediaType2.AUDIO) {
                    callback.dispatchVideoReceived(new NormalVideoInputStream(url, RCRTCMediaType.VIDEO, url, null));
                }
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
                callback.dispatchFailed(errorCode);
            }
        });
    }

    public void unsubscribeLiveStream(String url, ResultCallback callback) {
        RongPubSubClient client = RongPubSubClient.getInstance();
        // Without a connection the call fails with the connection-is-null code and nothing is
        // released.
        if (client.getConnectionClient() == null) {
            callback.onFailed(RTCErrorCode.RongRTCCodeRTCConnectionIsNull);
            return;
        }
        // Inside a room only this live stream is dropped, so the room's media keeps using the
        // connection. Outside a room the whole client is released.
        if (RTCManager.getInstance().isInRoom()) {
            client.unsubscribeLiveStream(url);
        } else {
            client.release();
        }
        // Success is reported right away, without waiting for any server reply.
        callback.onSuccess();
    }
}
