/* A joined room: its users, attributes and messages. */
package cn.rongcloud.rtc.api;

import cn.rongcloud.rtc.api.callback.IRCRTCAudioDataListener;
import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCRoomEventsListener;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.model.MessageContent;

import java.util.List;
import java.util.Map;

/**
 * A joined room. The app receives the room's events through the IRCRTCRoomEventsListener
 * registered here.
 */
public interface RCRTCRoom {
    String getRoomId();

    String getSessionId();

    RCRTCLocalUser getLocalUser();

    List<RCRTCRemoteUser> getRemoteUsers();

    RCRTCRemoteUser getRemoteUser(String userId);

    void registerRoomListener(IRCRTCRoomEventsListener listener);

    /**
     * Takes no argument, unlike registerRoomListener.
     */
    void unregisterRoomListener();

    /**
     * The listener's onAudioFrame returns a byte array that the app may change.
     */
    void setRemoteAudioDataListener(IRCRTCAudioDataListener listener);

    void muteAllRemoteAudio(boolean mute);

    /**
     * Room-wide counterpart of the local user's attribute methods, also carrying a MessageContent.
     */
    void setRoomAttributeValue(String key, String value, MessageContent content, IRCRTCResultCallback callback);

    void deleteRoomAttributes(List<String> keys, MessageContent content, IRCRTCResultCallback callback);

    void getRoomAttributes(List<String> keys, IRCRTCResultDataCallback<Map<String, String>> callback);

    /**
     * Uses the IM library's ISendMessageCallback rather than this SDK's result callbacks.
     */
    void sendMessage(MessageContent message, IRongCallback.ISendMessageCallback callback);
}
