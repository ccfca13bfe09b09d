/* Events of the media connection. */
package cn.rongcloud.rtc.engine.listener;

import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.core.AudioTrack;
import cn.rongcloud.rtc.core.IceCandidate;
import cn.rongcloud.rtc.core.VideoTrack;

/**
 * Every call carries the sessionId of the connection it comes from. RTCConnectionClient passes
 * trackId as "userId_tag" and creates the tracks it hands over.
 */
public interface ConnectionListener {
    void onPublish(String sessionId);

    void onUnPublish(String sessionId);

    void onPublishCandidate(String sessionId, IceCandidate candidate);

    void onPublishCandidatesRemoved(String sessionId, IceCandidate[] candidates);

    void onSdpReceived(String sessionId, String sdp);

    /**
     * The track is new on each call and the listener holds it from then on.
     */
    void onAudioTrack(String sessionId, String trackId, RCRTCMediaType mediaType, AudioTrack track);

    void onVideoTrack(String sessionId, String trackId, RCRTCMediaType mediaType, VideoTrack track);

    void onDisconnected(String sessionId);
}
