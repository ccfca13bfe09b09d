/* The room's events for the app: users joining, leaving, publishing and muting, messages, kicks. */
package cn.rongcloud.rtc.api.callback;

import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;

import io.rong.imlib.model.Message;

import java.util.List;

/**
 * Implementers must provide every abstract method. The three default methods are empty, so the app
 * overrides only the ones it needs.
 */
public interface IRCRTCRoomEventsListener {
    /**
     * Gives the remote user together with the list of streams the event concerns.
     */
    void onRemoteUserPublishResource(RCRTCRemoteUser remoteUser, List<RCRTCInputStream> streams);

    void onRemoteUserMuteAudio(RCRTCRemoteUser remoteUser, RCRTCInputStream stream, boolean mute);

    void onRemoteUserMuteVideo(RCRTCRemoteUser remoteUser, RCRTCInputStream stream, boolean mute);

    void onRemoteUserUnpublishResource(RCRTCRemoteUser remoteUser, List<RCRTCInputStream> streams);

    void onUserJoined(RCRTCRemoteUser remoteUser);

    void onUserLeft(RCRTCRemoteUser remoteUser);

    /**
     * Reported separately from onUserLeft, so the app can tell a user going offline apart from a
     * user leaving.
     */
    void onUserOffline(RCRTCRemoteUser remoteUser);

    /**
     * Identifies the video only by user id and tag, not by a stream object.
     */
    void onVideoTrackAdd(String userId, String tag);

    default void onFirstRemoteVideoFrame(String userId, String tag) {
    }

    /**
     * The reason arrives as an int code.
     */
    void onLeaveRoom(int reasonCode);

    default void onReceiveMessage(Message message) {
    }

    default void onKickedByServer() {
    }
}
