/* The room's events as the engine reports them (internal users and streams). */
package cn.rongcloud.rtc.event;

import cn.rongcloud.rtc.local.RemoteUserInfo;
import cn.rongcloud.rtc.remote.video.StateVideoInputStream;

import io.rong.imlib.model.Message;

import java.util.List;

/**
 * Users and streams come as the engine's internal types. Mute events carry the stream concerned,
 * and muted is true when it was turned off.
 */
public interface RoomEventCallback {
    void onRemoteUserPublishResource(RemoteUserInfo user, List<StateVideoInputStream> streams);

    void onRemoteUserMuteAudio(RemoteUserInfo user, StateVideoInputStream stream, boolean muted);

    void onRemoteUserMuteVideo(RemoteUserInfo user, StateVideoInputStream stream, boolean muted);

    void onRemoteUserUnpublishResource(RemoteUserInfo user, List<StateVideoInputStream> streams);

    void onUserJoined(RemoteUserInfo user);

    void onUserLeft(RemoteUserInfo user);

    void onUserOffline(RemoteUserInfo user);

    /**
     * Reported by user id and stream tag, with no track object.
     */
    void onVideoTrackAdd(String userId, String tag);

    void onFirstRemoteVideoFrame(String userId, String tag);

    void onLeaveRoom();

    void onReceiveMessage(Message message);

    void onKickedByServer();
}
