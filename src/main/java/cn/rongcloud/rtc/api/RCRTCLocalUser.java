/* This user in the room: publishing, subscribing and the user's attributes. */
package cn.rongcloud.rtc.api;

import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.api.stream.RCRTCCameraOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCLiveInfo;
import cn.rongcloud.rtc.api.stream.RCRTCMicOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCOutputStream;

import io.rong.imlib.model.MessageContent;

import java.util.List;
import java.util.Map;

/**
 * The local side of a room. It publishes RCRTCOutputStream objects and subscribes to
 * RCRTCInputStream objects of remote users, and most calls report back through callbacks.
 */
public interface RCRTCLocalUser extends RCRTCUser {
    List<RCRTCOutputStream> getStreams();

    boolean containsStream(RCRTCOutputStream stream);

    /**
     * The camera and microphone defaults have the same types as RCRTCEngine's
     * getDefaultVideoStream and getDefaultAudioStream.
     */
    RCRTCCameraOutputStream getDefaultVideoStream();

    RCRTCMicOutputStream getDefaultAudioStream();

    void publishDefaultStreams(IRCRTCResultCallback callback);

    void unpublishDefaultStreams(IRCRTCResultCallback callback);

    void publishStream(RCRTCOutputStream stream, IRCRTCResultCallback callback);

    /**
     * Accepts List<? extends RCRTCOutputStream>, so a List<RCRTCCameraOutputStream> can be passed
     * directly.
     */
    void publishStreams(List<? extends RCRTCOutputStream> streams, IRCRTCResultCallback callback);

    void unpublishStream(RCRTCOutputStream stream, IRCRTCResultCallback callback);

    /**
     * Takes exactly List<RCRTCOutputStream>, so a list typed as a subtype will not compile here
     * and must be copied or retyped.
     */
    void unpublishStreams(List<RCRTCOutputStream> streams, IRCRTCResultCallback callback);

    /**
     * Live publication returns an RCRTCLiveInfo instead of a bare result. That object gives the
     * URL and mix control.
     */
    void publishDefaultLiveStreams(IRCRTCResultDataCallback<RCRTCLiveInfo> callback);

    void publishLiveStream(RCRTCOutputStream stream, IRCRTCResultDataCallback<RCRTCLiveInfo> callback);

    void subscribeStream(RCRTCInputStream stream, IRCRTCResultCallback callback);

    void subscribeStreams(List<? extends RCRTCInputStream> streams, IRCRTCResultCallback callback);

    void unsubscribeStream(RCRTCInputStream stream, IRCRTCResultCallback callback);

    void unsubscribeStreams(List<? extends RCRTCInputStream> streams, IRCRTCResultCallback callback);

    /**
     * Sends a MessageContent along with the attribute change.
     */
    void setAttributeValue(String key, String value, MessageContent content, IRCRTCResultCallback callback);

    void deleteAttributes(List<String> keys, MessageContent content, IRCRTCResultCallback callback);

    /**
     * Yields a map from each attribute key to its value.
     */
    void getAttributes(List<String> keys, IRCRTCResultDataCallback<Map<String, String>> callback);
}
