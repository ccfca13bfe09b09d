/*
 * The media connection of the room session. Published local streams are added to it; negotiating turns them
 * into the resources the room records (msid userId_tag, uri on the media server). Subscribing gives each
 * remote stream being subscribed a remote track, which the listener hands on. No media flows here: the
 * tracks come from the media core's factory.
 */
package cn.rongcloud.rtc.media;

import android.text.TextUtils;

import cn.rongcloud.rtc.RTCManager;
import cn.rongcloud.rtc.api.report.ReportUserInfo;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCResourceState;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.core.AudioTrack;
import cn.rongcloud.rtc.core.MediaStream;
import cn.rongcloud.rtc.core.MediaStreamTrack;
import cn.rongcloud.rtc.core.PeerConnectionFactory;
import cn.rongcloud.rtc.core.SessionDescription;
import cn.rongcloud.rtc.core.StatsObserver;
import cn.rongcloud.rtc.core.StatsReport;
import cn.rongcloud.rtc.core.VideoSink;
import cn.rongcloud.rtc.core.VideoSource;
import cn.rongcloud.rtc.core.VideoTrack;
import cn.rongcloud.rtc.engine.listener.ConnectionListener;
import cn.rongcloud.rtc.local.RemoteUserInfo;
import cn.rongcloud.rtc.media.connection.ExchangeCallback;
import cn.rongcloud.rtc.proxy.message.messagebeans.MediaResourceInfo;
import cn.rongcloud.rtc.publish.SubscriptionState;
import cn.rongcloud.rtc.remote.video.StateVideoInputStream;
import cn.rongcloud.rtc.room2.RoomContext;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One client per room session; sessionId goes into every listener call and becomes the global
 * media token. Local streams are held in streams, and remote tracks in remoteTracks under keys
 * like "u2_cam/AUDIO". release() empties both and clears connected; subscribe() and
 * subscribeLive() set it again.
 */
public class RTCConnectionClient {
    /** Who each sent or received track belongs to, for the statistics. */
    public final Map<String, ReportUserInfo> reportUserMap = new ConcurrentHashMap<>();
    private final String sessionId;
    private final ConnectionListener listener;
    /**
     * Copy-on-write, so resources() and getStats() can walk it while streams are added or removed;
     * the order of adding is the order of the resources.
     */
    private final List<MediaStream> streams = new CopyOnWriteArrayList<>();
    /**
     * Key is the trackId "userId_tag", a slash, then the media type's enum name; one entry per
     * subscribed stream and media type.
     */
    private final Map<String, MediaStreamTrack> remoteTracks = new ConcurrentHashMap<>();
    private static final int MAX_STREAM_COUNT = 10;
    /**
     * Starts true, so a new client takes streams before any subscribe.
     */
    private volatile boolean connected = true;
    /**
     * Made lazily by getVideoSource and disposed by release, both under this object's monitor.
     */
    private VideoSource videoSource;

    public interface ResourceCallback extends MediaConnection.NegotiateCallback {
    }

    public RTCConnectionClient(String sessionId, ConnectionListener listener) {
        this.sessionId = sessionId;
        this.listener = listener;
        // The token holder is one global, so each new client overwrites the token of any earlier
        // one.
        TokenHolder.getInstance().setToken(sessionId);
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean addStream(MediaStream stream) {
        // Refuses a released connection or a null stream; adding a stream that is already present
        // returns true without listing it twice.
        if (!connected || stream == null) {
            return false;
        }
        if (!streams.contains(stream)) {
            streams.add(stream);
        }
        return true;
    }

    public boolean removeStream(MediaStream stream) {
        return streams.remove(stream);
    }

    /** The most streams one user may publish. */
    public int getMaxStreamCount() {
        return MAX_STREAM_COUNT;
    }

    public int getStreamCount() {
        return streams.size();
    }

    /** The resources the added streams make: one per track; the tiny copy goes with its stream. */
    private List<MediaResourceInfo> resources() {
        List<MediaResourceInfo> list = new ArrayList<>();
        String server = MediaManager.getInstance().getRtcServerUri();
        String userId = RTCManager.getInstance().getUserId();
        for (MediaStream stream : streams) {
            // Strips a leading "userId_": with user "u1", id "u1_cam" gives tag "cam", while
            // "u2_cam" stays whole because the prefix does not match.
            String tag = stream.getId().startsWith(userId + "_") ? stream.getId().substring(userId.length() + 1) : stream.getId();
            // A stream tagged "cam_tiny" adds no resources of its own.
            if (tag.endsWith("_tiny")) {
                continue;
            }
            for (AudioTrack track : stream.audioTracks) {
                // The track's enabled flag chooses the state, so a disabled track is still listed,
                // only marked DISABLED.
                list.add(new MediaResourceInfo(stream.getId(), RCRTCMediaType.AUDIO, uri(server, stream, "audio"), tag,
                        track.enabled() ? RCRTCResourceState.NORMAL : RCRTCResourceState.DISABLED));
            }
            for (VideoTrack track : stream.videoTracks) {
                list.add(new MediaResourceInfo(stream.getId(), RCRTCMediaType.VIDEO, uri(server, stream, "video"), tag,
                        track.enabled() ? RCRTCResourceState.NORMAL : RCRTCResourceState.DISABLED));
            }
        }
        return list;
    }

    private static String uri(String server, MediaStream stream, String kind) {
        // A null or empty server counts as "", and no slash is added: server "srv/" with id
        // "u1_cam" gives "srv/u1_cam/video", and no server gives "u1_cam/video".
        return (TextUtils.isEmpty(server) ? "" : server) + stream.getId() + "/" + kind;
    }

    /**
     * Reports the failure to the callback itself, so a caller only has to skip its success path on
     * false.
     */
    private boolean check(MediaConnection.NegotiateCallback callback) {
        if (!connected) {
            callback.onFailed(RTCErrorCode.RongRTCCodeRTCConnectionIsNull);
        }
        return connected;
    }

    public void negotiate(boolean force, MediaConnection.NegotiateCallback callback) {
        if (check(callback)) {
            // The result is built at once from the streams added so far; nothing is sent anywhere.
            callback.onSuccess(resources(), answer());
        }
    }

    /** The media server's answer: where the publication can be watched live, and where its mix is configured. */
    private JSONObject answer() {
        String server = MediaManager.getInstance().getRtcServerUri();
        server = TextUtils.isEmpty(server) ? "" : server;
        try {
            // With server "srv/", session "s1" and user "u1", liveUrl is "srv/live/s1/u1" and
            // configUrl is "srv" with its trailing slash cut; an empty server gives "live/s1/u1"
            // and "".
            return new JSONObject().put("liveUrl", server + "live/" + sessionId + "/" + RTCManager.getInstance().getUserId())
                    .put("configUrl", server.endsWith("/") ? server.substring(0, server.length() - 1) : server);
        } catch (JSONException e) {
            // put with literal keys and string values does not throw, so the checked exception
            // only needs wrapping.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The overload taking an SdpCallback is a different method; the callback's static type picks
     * which one runs.
     */
    public void renegotiate(MediaConnection.NegotiateCallback callback) {
        negotiate(false, callback);
    }

    public void exchangeRemoteSdp(boolean force, ExchangeCallback callback) {
        // ExchangeCallback is a NegotiateCallback, so an exchange reports the same resources and
        // answer as negotiate.
        negotiate(force, callback);
    }

    /** Gives each remote stream being subscribed its track; streams no longer subscribed lose theirs. */
    public void renegotiate(SdpCallback callback) {
        if (!connected) {
            callback.onFailed(RTCErrorCode.RongRTCCodeRTCConnectionIsNull);
            return;
        }
        RoomContext room = RTCManager.getInstance().getRoomContext();
        // One "a=msid:" line is appended per subscribing or subscribed stream; with no room the
        // answer stays "v=0\r\n" and remoteTracks is left as it was.
        StringBuilder answer = new StringBuilder("v=0\r\n");
        if (room != null) {
            PeerConnectionFactory factory = cn.rongcloud.rtc.media.MediaEngine2.getInstance().getPeerConnectionFactory();
            // Keys seen in this pass; the loop after uses them to drop the tracks of users or
            // streams that are gone from the room.
            Set<String> subscribed = new HashSet<>();
            for (RemoteUserInfo user : room.getRemoteUsers().values()) {
                for (StateVideoInputStream stream : user.getAvStreams()) {
                    String trackId = user.getUserId() + "_" + stream.getTag();
                    // User "u2" with tag "cam" and audio gives trackId "u2_cam" and key
                    // "u2_cam/AUDIO", so the audio and the video of one tag each get their own
                    // track.
                    String key = trackId + "/" + stream.getMediaType();
                    if (stream.getState() == SubscriptionState.SUBSCRIBING || stream.getState() == SubscriptionState.SUBSCRIBED) {
                        answer.append("a=msid:").append(key).append("\r\n");
                        subscribed.add(key);
                        // A key that already has a track is skipped, so the listener hears of each
                        // track only once; without a factory the msid is still answered but no
                        // track is made.
                        if (remoteTracks.containsKey(key) || factory == null) {
                            continue;
                        }
                        // Any media type other than AUDIO gets a video track.
                        if (stream.getMediaType() == RCRTCMediaType.AUDIO) {
                            AudioTrack track = factory.createAudioTrack(key, null);
                            remoteTracks.put(key, track);
                            listener.onAudioTrack(sessionId, trackId, RCRTCMediaType.AUDIO, track);
                        } else {
                            VideoTrack track = factory.createVideoTrack(key, null);
                            remoteTracks.put(key, track);
                            listener.onVideoTrack(sessionId, trackId, RCRTCMediaType.VIDEO, track);
                        }
                    } else if (remoteTracks.containsKey(key)) {
                        // A stream that is neither subscribing nor subscribed loses its track at
                        // once.
                        remoteTracks.remove(key).dispose();
                    }
                }
            }
            // ConcurrentHashMap allows removal while its key set is walked; this drops keys whose
            // user or stream is no longer in the room.
            for (String key : remoteTracks.keySet()) {
                if (!subscribed.contains(key)) {
                    MediaStreamTrack track = remoteTracks.remove(key);
                    if (track != null) {
                        track.dispose();
                    }
                }
            }
        }
        // Success is reported even when no track was added or removed.
        callback.onSuccess(new SessionDescription(SessionDescription.Type.ANSWER, answer.toString()));
    }

    public void updateSubscriptions(SdpCallback callback) {
        renegotiate(callback);
    }

    /** Sets the connection up again and restores the subscriptions. */
    public void subscribe(boolean restart, ResourceCallback callback) {
        // Set first, so that a released connection works again and renegotiate below does not fail
        // with the connection error.
        connected = true;
        // Every remote track is disposed and the map cleared, so renegotiate makes fresh tracks
        // and tells the listener of each again.
        for (MediaStreamTrack track : remoteTracks.values()) {
            track.dispose();
        }
        remoteTracks.clear();
        // Only an SdpCallback gets its remote tracks back; any other ResourceCallback just
        // receives the local resources and the answer.
        if (callback instanceof SdpCallback) {
            renegotiate((SdpCallback) callback);
        } else {
            callback.onSuccess(resources(), answer());
        }
    }

    /** Receives a live publication by its URL. */
    public void subscribeLive(String url, SdpCallback callback) {
        // Set even when the url is rejected below.
        connected = true;
        if (TextUtils.isEmpty(url)) {
            callback.onFailed(RTCErrorCode.RongRTCCodeParameterError);
            return;
        }
        // With url "L" the answer is "v=0\r\na=msid:L\r\n"; no track is made for it.
        callback.onSuccess(new SessionDescription(SessionDescription.Type.ANSWER, "v=0\r\na=msid:" + url + "\r\n"));
    }

    public void leave(ResourceCallback callback) {
        // Taken before streams are cleared, so the callback gets what was published; connected and
        // remoteTracks stay as they are.
        List<MediaResourceInfo> left = resources();
        streams.clear();
        callback.onSuccess(left, answer());
    }

    public void renderVideoTrack(VideoTrack track, VideoSink sink) {
        track.addSink(sink);
    }

    /** One report per track: its id, kind and whether it is enabled. */
    public void getStats(StatsObserver observer, MediaStreamTrack track) {
        // Only tracks of local streams are reported. A null track selects all, otherwise the track
        // is matched by identity, and a track not found here gives an empty array.
        List<StatsReport> reports = new ArrayList<>();
        for (MediaStream stream : streams) {
            for (MediaStreamTrack t : concat(stream)) {
                if (track == null || track == t) {
                    // Each report uses the track id as its id, type "ssrc", the current wall-clock
                    // time in milliseconds and a fixed bytesSent of "0".
                    reports.add(new StatsReport(t.id(), "ssrc", System.currentTimeMillis(), new StatsReport.Value[]{
                            new StatsReport.Value("mediaType", t.kind()),
                            new StatsReport.Value("googTrackId", t.id()),
                            new StatsReport.Value("bytesSent", "0")}));
                }
            }
        }
        // The observer is called on the caller's thread before getStats returns, even with no
        // reports.
        observer.onComplete(reports.toArray(new StatsReport[0]));
    }

    private static List<MediaStreamTrack> concat(MediaStream stream) {
        // Audio tracks come first, then video, which sets the order of the reports.
        List<MediaStreamTrack> tracks = new ArrayList<>(stream.audioTracks);
        tracks.addAll(stream.videoTracks);
        return tracks;
    }

    /** The source of the connection's local video. */
    public synchronized VideoSource getVideoSource() {
        // Synchronized, so callers racing here share one source; after release a call here makes a
        // new one.
        if (videoSource == null) {
            videoSource = cn.rongcloud.rtc.media.MediaEngine2.getInstance().getPeerConnectionFactory().createVideoSource(false);
        }
        return videoSource;
    }

    public void release() {
        // Cleared first, so that from here on addStream, negotiate and renegotiate refuse work.
        connected = false;
        streams.clear();
        for (MediaStreamTrack track : remoteTracks.values()) {
            track.dispose();
        }
        remoteTracks.clear();
        // The statistics lose every user mapping along with the tracks.
        reportUserMap.clear();
        // Only the video source needs the lock, since getVideoSource makes it under the same
        // monitor.
        synchronized (this) {
            if (videoSource != null) {
                videoSource.dispose();
                videoSource = null;
            }
        }
    }
}
