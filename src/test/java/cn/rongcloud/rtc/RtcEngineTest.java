/*
 * Drives the call SDK through RCRTCEngine against a local test IM server, checking both the SDK's
 * view and what the server records. Each test joins a room with a random id. setUp starts the
 * server and signs in a new user with a token written straight into the server's store, and only
 * then initialises the engine; tearDown undoes both in reverse. A second party never runs the SDK:
 * it gets a session and then joins, publishes or leaves by posting JSON to the server, and members
 * asks a third user for a room's member list. The helpers value and done turn SDK callbacks into
 * return values by waiting with TestScreens.waitFor, and Events records room callbacks for later
 * checks.
 */
package cn.rongcloud.rtc;

import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.List;
import java.util.UUID;

import cn.rongcloud.rtc.api.RCRTCConfig;
import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCRoomEventsListener;
import cn.rongcloud.rtc.api.callback.IRCRTCStatusReportListener;
import cn.rongcloud.rtc.api.report.StatusReport;
import cn.rongcloud.rtc.api.stream.RCRTCAudioStreamConfig;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCLiveInfo;
import cn.rongcloud.rtc.api.stream.RCRTCVideoInputStream;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCRoomType;
import cn.rongcloud.rtc.base.RCRTCStreamType;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.media.CustomVideoStream;
import cn.rongcloud.rtc.publish.SubscriptionState;
import cn.rongcloud.rtc.settings.RTCConfig;
import cn.rongcloud.rtc.stream.impl.LocalVideoOutputStream;
import io.rong.callkit.RongCallKit;
import io.rong.calllib.IRongCallSignalSender;
import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallSession;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import om.smartdot.mobile.platform.wk.TestScreens;
import om.smartdot.mobile.platform.wk.TestServers;
import om.smartdot.mobile.platform.wk.TestSession;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The call SDK from its public entry (RCRTCEngine), signed in to the stand-in IM server; a second party talks to the server directly. */
@RunWith(RobolectricTestRunner.class)
public class RtcEngineTest {
    /**
     * Started afresh in setUp for each test; its store holds the sign-in tokens and the live mix
     * settings that the tests write and read.
     */
    private StandInServer server;
    private RCRTCEngine engine;
    /**
     * The user signed in through the SDK, compared with the room's local user and with the live
     * URL.
     */
    private String me;

    @Before
    public void setUp() throws Exception {
        server = TestServers.start();
        me = user();
        // A one-element array lets the anonymous callback hand the user id back, because a local
        // it captures must be effectively final; onError records nothing, so only a successful
        // connect ends the wait.
        String[] id = {null};
        RongIMClient.connect(token(me), new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                id[0] = userId;
            }

            @Override
            public void onError(RongIMClient.ConnectionErrorCode code) {
            }

            @Override
            public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus status) {
            }
        });
        TestScreens.waitFor(() -> id[0] != null);
        // The engine is initialised only once the IM connection is up, here with no config.
        engine = RCRTCEngine.getInstance();
        engine.init(RuntimeEnvironment.getApplication(), null);
    }

    @After
    public void tearDown() {
        // Engine first, then the IM sign-out, the reverse of setUp.
        engine.unInit();
        RongIMClient.getInstance().logout();
    }

    @Test
    public void joinAndLeaveRoom() throws Exception {
        // Eight random characters give the test its own room, so members left over from other
        // tests never enter the counts.
        String roomId = "r" + UUID.randomUUID().toString().substring(0, 8);
        RCRTCRoom room = join(roomId);
        assertEquals(roomId, room.getRoomId());
        assertEquals(me, room.getLocalUser().getUserId());
        assertSame(room, engine.getRoom());
        // The count is one, this client alone, because members asks through a user who joins a
        // separate probe room.
        assertEquals(1, members(roomId).length());
        done(engine::leaveRoom);
        // Leaving clears the engine's current room and removes this user from the server's list.
        assertNull(engine.getRoom());
        assertEquals(0, members(roomId).length());
    }

    @Test
    public void publishStopCameraAndUnpublishDefaultStreams() throws Exception {
        String roomId = "r" + UUID.randomUUID().toString().substring(0, 8);
        RCRTCRoom room = join(roomId);
        // The camera is started before publishing, and the server then lists two uris for this
        // user, the first under the default tag.
        assertEquals(Boolean.TRUE, RtcEngineTest.<Boolean>value(engine.getDefaultVideoStream()::startCamera));
        done(room.getLocalUser()::publishDefaultStreams);
        // The member's data field holds the uris as a JSON string, so that string is parsed a
        // second time.
        JSONArray uris = new JSONArray(members(roomId).getJSONObject(0).getJSONObject("data").getString("uris"));
        assertEquals(2, uris.length());
        assertEquals("RongCloudRTC", uris.getJSONObject(0).getString("tag"));
        engine.getDefaultVideoStream().stopCamera();
        // Stopping the camera keeps the entries published, but the server's record changes to
        // state 0; the wait ends when that update arrives.
        TestScreens.waitFor(() -> members(roomId).getJSONObject(0).getJSONObject("data").getString("uris").contains("\"state\":0"));
        done(room.getLocalUser()::unpublishDefaultStreams);
        // After unpublishing, the member's uris list is empty.
        assertEquals(0, new JSONArray(members(roomId).getJSONObject(0).getJSONObject("data").getString("uris")).length());
        done(engine::leaveRoom);
    }

    @Test
    public void subscribeOtherPartySwitchTinyAndNormalThenUnsubscribe() throws Exception {
        String roomId = "r" + UUID.randomUUID().toString().substring(0, 8);
        RCRTCRoom room = join(roomId);
        Events events = new Events();
        room.registerRoomListener(events);
        String other = user();
        // The other party gets its own server session and acts only through HTTP posts, never
        // through the SDK.
        String session = session(other);
        post("im/rtc/join", new JSONObject().put("session", session).put("room", roomId));
        publish(session, roomId, other);
        // The room reports two published streams, the other party's audio and video, both under
        // the default tag.
        TestScreens.waitFor(() -> events.published.size() == 2);
        RCRTCRemoteUser remote = room.getRemoteUser(other);
        assertEquals(2, remote.getStreams().size());
        done(callback -> room.getLocalUser().subscribeStreams(remote.getStreams(), callback));
        // The wait confirms that the subscribed video arrived through onVideoTrackAdd as user/tag.
        TestScreens.waitFor(() -> events.videoTracks.contains(other + "/RongCloudRTC"));
        RCRTCVideoInputStream video = (RCRTCVideoInputStream) remote.getStream("RongCloudRTC", RCRTCMediaType.VIDEO);
        // Switching size is asked of the remote user, and the stream type read afterwards shows
        // that the change reached the subscribed video stream.
        done(remote::switchToTinyStream);
        assertEquals(RCRTCStreamType.TINY, video.getStreamType());
        done(remote::switchToNormalStream);
        assertEquals(RCRTCStreamType.NORMAL, video.getStreamType());
        RCRTCInputStream audio = remote.getStream("RongCloudRTC", RCRTCMediaType.AUDIO);
        audio.mute(true); // muting the other party's audio mutes it
        assertTrue(audio.isMute());
        done(callback -> room.getLocalUser().unsubscribeStreams(remote.getStreams(), callback));
        // The other party leaves through the server; the room must call onUserLeft and drop the
        // user from its table.
        post("im/rtc/exit", new JSONObject().put("session", session).put("room", roomId));
        TestScreens.waitFor(() -> events.left.contains(other));
        assertNull(room.getRemoteUser(other));
        done(engine::leaveRoom);
    }

    @Test
    public void roomAttributesAndMessages() throws Exception {
        String roomId = "r" + UUID.randomUUID().toString().substring(0, 8);
        RCRTCRoom room = join(roomId);
        done(callback -> room.setRoomAttributeValue("topic", "budget", TextMessage.obtain("topic set"), callback));
        // "none" was never set, so only "topic" comes back: a missing key is left out, not
        // returned with a null value.
        Map<String, String> attributes = value(callback -> room.getRoomAttributes(Arrays.asList("topic", "none"), callback));
        assertEquals(Collections.singletonMap("topic", "budget"), attributes);
        // The delete passes a null message, and the later read of the same key returns an empty
        // map.
        done(callback -> room.deleteRoomAttributes(Collections.singletonList("topic"), null, callback));
        assertEquals(Collections.emptyMap(), RtcEngineTest.<Map<String, String>>value(callback -> room.getRoomAttributes(Collections.singletonList("topic"), callback)));
        // One-element holder for the sent message, since only onSuccess fills it and ends the
        // wait.
        Message[] sent = {null};
        room.sendMessage(TextMessage.obtain("hello room"), new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onSuccess(Message message) {
                sent[0] = message;
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode code) {
            }
        });
        TestScreens.waitFor(() -> sent[0] != null);
        // Room messages go out as an RTC_ROOM conversation whose target is the room id.
        assertEquals(Conversation.ConversationType.RTC_ROOM, sent[0].getConversationType());
        assertEquals(roomId, sent[0].getTargetId());
        done(engine::leaveRoom);
    }

    @Test
    public void publishLiveAndPushToCdnAddress() throws Exception {
        String roomId = "r" + UUID.randomUUID().toString().substring(0, 8);
        join(roomId);
        // Publishing the default live streams yields the live info, whose URL carries this user's
        // id.
        RCRTCLiveInfo live = value(callback -> engine.getRoom().getLocalUser().publishDefaultLiveStreams(callback));
        assertEquals(roomId, live.getRoomId());
        assertTrue(live.getLiveUrl().contains(me));
        String[] urls = value(callback -> live.addPublishStreamUrl("rtmp://cdn.test/live/a", callback));
        assertEquals(Collections.singletonList("rtmp://cdn.test/live/a"), Arrays.asList(urls));
        // The server keeps mix settings under rtc_mcu, keyed by room id and then by user id; the
        // push URL added above must be the first cdn entry.
        JsonObject mix = server.store().read("rtc_mcu").getAsJsonObject().getAsJsonObject(roomId).getAsJsonObject(me);
        assertEquals("rtmp://cdn.test/live/a", mix.getAsJsonObject("config").getAsJsonObject("mediaConfig")
                .getAsJsonArray("cdn").get(0).getAsJsonObject().get("pushUrl").getAsString());
        // The returned stream list is not examined, but value still fails the test if subscribing
        // to the live URL fails.
        RtcEngineTest.<List<RCRTCInputStream>>value(callback -> engine.subscribeLiveStream(live.getLiveUrl(), RCRTCRoomType.LIVE_AUDIO, callback));
        done(callback -> engine.unsubscribeLiveStream(live.getLiveUrl(), callback));
        done(engine.getRoom().getLocalUser()::unpublishDefaultStreams); // the room's connection outlives the live stream
        done(engine::leaveRoom);
    }

    @Test
    public void settingsReachTheEngine() throws Exception {
        // Replaces the setUp init with one that carries a built config; tearDown then
        // uninitialises this second setup.
        engine.unInit();
        engine.init(RuntimeEnvironment.getApplication(), RCRTCConfig.Builder.create()
                .setAudioSampleRate(16000).enableStereo(true).enableHardwareEncoder(false)
                .setAudioSource(MediaRecorder.AudioSource.MIC).build());
        // The config held by RTCManager is read back to show that each builder setting reached it:
        // 16000, the microphone source, stereo on and hardware encoding off.
        RTCConfig config = RTCManager.getInstance().getConfig();
        assertEquals(16000, config.getAudioSampleRate());
        assertEquals(MediaRecorder.AudioSource.MIC, config.getAudioSource());
        assertTrue(config.isAudioStereo());
        assertFalse(config.isHardwareEncode());
        // Music mode on the default audio stream changes that same config object, which sets the
        // scenario, the noise suppression level and the echo cancel mode read below.
        engine.getDefaultAudioStream().setAudioConfig(RCRTCAudioStreamConfig.Builder.create().buildMusicMode());
        assertEquals(RongRTCAudioConfig.AudioScenario.MUSIC, config.getAudioEFCTMode());
        assertEquals(RongRTCAudioConfig.NoiseSuppressionLevel.NS_LOW, config.getNoiseSuppressLevel());
        assertEquals(RongRTCAudioConfig.EchoCancelMode.AEC_MODE0, config.getEchoCancelMode());
    }

    @Test
    public void statisticsReachTheListenerAndTheRoom() throws Exception {
        String roomId = "r" + UUID.randomUUID().toString().substring(0, 8);
        RCRTCRoom room = join(roomId);
        assertEquals(Boolean.TRUE, RtcEngineTest.<Boolean>value(engine.getDefaultVideoStream()::startCamera));
        done(room.getLocalUser()::publishDefaultStreams);
        List<StatusReport> reports = new ArrayList<>();
        // The listener is registered only after publishing, and its first report must already
        // count one audio sender and two video senders.
        engine.registerStatusReportListener(new IRCRTCStatusReportListener() {
            @Override
            public void onConnectionStats(StatusReport report) {
                reports.add(report);
            }
        });
        TestScreens.waitFor(() -> !reports.isEmpty());
        assertEquals(1, reports.get(0).statusAudioSends.size());
        assertEquals(2, reports.get(0).statusVideoSends.size()); // the camera in normal and tiny size
        engine.unregisterStatusReportListener();
        TestScreens.waitFor(() -> members(roomId).getJSONObject(0).getJSONObject("data").optString("state").startsWith("R1"));
        done(engine::leaveRoom);
    }

    @Test
    public void multiPartyVideoCallFromCallKitRunsThroughTheEngine() throws Exception {
        // Any call session still open is hung up first, so the call started below is the client's
        // only session.
        RongCallSession old = RongCallClient.getInstance().getCallSession();
        if (old != null) {
            RongCallClient.getInstance().hangUpCall(old.getCallId());
        }
        List<List<String>> invited = new ArrayList<>();
        // The signal sender is replaced so that invitations are recorded and reported as sent:
        // each sendSignal adds its target list and succeeds, and getMediaId answers at once.
        RongCallClient.setSignalSender(new IRongCallSignalSender() {
            @Override
            public void getMediaId(GetMediaIdCallback callback) {
                callback.onGotMediaId("media-1");
            }

            @Override
            public void sendSignal(List<String> targetIds, Message message, String pushContent, String pushData, SendSignalCallback callback) {
                invited.add(targetIds);
                callback.onSuccess();
            }
        });
        String other = user();
        try {
            // The call kit starts a video call that invites only the other user.
            RongCallKit.startMultiCall(RuntimeEnvironment.getApplication(), new ArrayList<>(Collections.singletonList(other)),
                    RongCallKit.CallMediaType.CALL_MEDIA_TYPE_VIDEO, "{}");
            TestSession.next();
            // The call id doubles as the id of the room on the server.
            String roomId = RongCallClient.getInstance().getCallSession().getCallId();
            // Exactly one signal went out, addressed to the other user alone.
            assertEquals(Collections.singletonList(Collections.singletonList(other)), invited);
            // The call has joined and published once this client is the room's only member and its
            // uris mention the default tag.
            TestScreens.waitFor(() -> members(roomId).length() == 1
                    && members(roomId).getJSONObject(0).getJSONObject("data").optString("uris").contains("RongCloudRTC"));
            String session = session(other);
            post("im/rtc/join", new JSONObject().put("session", session).put("room", roomId));
            publish(session, roomId, other);
            // No subscribe call is made here; the wait is for both of the other party's streams to
            // reach SUBSCRIBED in RTCManager's room context.
            TestScreens.waitFor(() -> RTCManager.getInstance().getRoomContext().getRemoteUser(other) != null
                    && RTCManager.getInstance().getRoomContext().getRemoteUser(other).getAvStreams().stream()
                    .filter(s -> s.getState() == SubscriptionState.SUBSCRIBED).count() == 2);
            // Hanging up takes this client out of the room, leaving the other party as the only
            // member.
            RongCallClient.getInstance().hangUpCall(roomId);
            TestScreens.waitFor(() -> members(roomId).length() == 1);
            assertEquals(other, members(roomId).getJSONObject(0).getString("uid"));
        } finally {
            // Clears the sender even when an assertion fails, so this test's sender does not
            // handle later calls.
            RongCallClient.setSignalSender(null);
        }
    }

    @Test
    public void networkLossAndReturnReconnectsTheSubscriptions() throws Exception {
        String roomId = "r" + UUID.randomUUID().toString().substring(0, 8);
        RCRTCRoom room = join(roomId);
        Events events = new Events();
        room.registerRoomListener(events);
        String other = user();
        String session = session(other);
        post("im/rtc/join", new JSONObject().put("session", session).put("room", roomId));
        publish(session, roomId, other);
        // Both remote streams must be known before they can be handed to subscribeStreams.
        TestScreens.waitFor(() -> events.published.size() == 2);
        done(callback -> room.getLocalUser().subscribeStreams(room.getRemoteUser(other).getStreams(), callback));
        TestScreens.waitFor(() -> events.videoTracks.size() == 1);
        // The network goes away and comes back as connected Wi-Fi, and each change is broadcast
        // and handled before the next.
        network(null);
        network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // A second onVideoTrackAdd for the same user and tag shows that the subscription was made
        // again after the network returned.
        TestScreens.waitFor(() -> events.videoTracks.size() == 2);
        assertEquals(other + "/RongCloudRTC", events.videoTracks.get(1));
        done(engine::leaveRoom);
    }

    /**
     * Sets the shadow ConnectivityManager's active network (null means none), broadcasts
     * CONNECTIVITY_ACTION, and runs the main looper so receivers handle it before this returns.
     */
    private static void network(NetworkInfo info) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void streamTagsAreLettersAndDigitsAndNotTheDefaultOne() {
        // A tag with a hyphen gets null, and so does the default tag RongCloudRTC; letters and
        // digits pass, and the tag is kept as given.
        assertNull(engine.createVideoStream("cam-1", null));
        assertNull(engine.createVideoStream("RongCloudRTC", null));
        assertEquals("cam1", engine.createVideoStream("cam1", null).getTag());
    }

    @Test
    public void resetWaitsForTheFramePushedToFinishBeforeQuittingItsThread() throws Exception {
        join("r" + UUID.randomUUID().toString().substring(0, 8));
        // The stream's thread is named Thread_ plus the tag, so a random tag makes that name
        // unique for the search below.
        String tag = "cam" + UUID.randomUUID().toString().substring(0, 8);
        LocalVideoOutputStream stream = (LocalVideoOutputStream) engine.createVideoStream(tag, null);
        done(callback -> engine.getRoom().getLocalUser().publishStream(stream, callback));
        CustomVideoStream custom = stream.getEngine();
        // Finds the stream's own looper by name among all live threads; get throws if no thread
        // carries that name.
        Thread looper = Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("Thread_" + tag)).findFirst().get();
        Thread reset = new Thread(custom::reset);
        boolean[] alive = {false};
        // The sink runs while the frame is being pushed: it starts reset on another thread, gives
        // it up to 500 ms, then records whether the looper is still alive, which reset must allow
        // by waiting for the frame.
        custom.getVideoTrack().addSink(frame -> {
            reset.start(); // another thread resets the stream while this frame is being pushed
            try {
                reset.join(500);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            alive[0] = looper.isAlive();
        });
        // Pushes one 640 by 360 frame from texture 1, which sets off the sink above.
        stream.writeTexture(1, 640, 360, new float[16], 0, 0);
        // Waits for reset to end before asserting, so the test does not finish with it still
        // running.
        reset.join();
        assertTrue(alive[0]);
        done(engine::leaveRoom);
    }

    @Test
    public void otherPartyMutingAndUnpublishingIsReported() throws Exception {
        String roomId = "r" + UUID.randomUUID().toString().substring(0, 8);
        RCRTCRoom room = join(roomId);
        Events events = new Events();
        room.registerRoomListener(events);
        String other = user();
        String session = session(other);
        post("im/rtc/join", new JSONObject().put("session", session).put("room", roomId));
        publish(session, roomId, other);
        TestScreens.waitFor(() -> events.published.size() == 2);
        // The new record lists only the video entry, mediaType 1, at state 0; the audio entry is
        // gone.
        JSONArray uris = new JSONArray().put(new JSONObject().put("msid", other + "_RongCloudRTC").put("mediaType", 1)
                .put("uri", "rtc/" + other + "/1").put("tag", "RongCloudRTC").put("state", 0));
        post("im/rtc/state", new JSONObject().put("session", session).put("room", roomId)
                .put("data", new JSONObject().put("uris", uris.toString())));
        // The dropped audio entry is reported as unpublished and video at state 0 as muted,
        // leaving the remote user one stream.
        TestScreens.waitFor(() -> events.published.size() == 1 && events.mutedVideo.contains(other));
        // The stream still in the list is the video one, so mediaType 1 is video and 0 is audio.
        assertEquals(RCRTCMediaType.VIDEO, events.published.get(0).getMediaType());
        assertEquals(1, room.getRemoteUser(other).getStreams().size());
        done(engine::leaveRoom);
    }

    /** The other party's camera and microphone, as its client records them in the room. */
    private void publish(String session, String roomId, String userId) throws Exception {
        // Two entries, mediaType 0 and 1, share the msid and the tag but each has its own uri, and
        // both are at state 1; the room reports them as the two streams the tests wait for.
        JSONArray uris = new JSONArray();
        for (int type = 0; type < 2; type++) {
            uris.put(new JSONObject().put("msid", userId + "_RongCloudRTC").put("mediaType", type)
                    .put("uri", "rtc/" + userId + "/" + type).put("tag", "RongCloudRTC").put("state", 1));
        }
        // The uris list goes out as a JSON string inside data, the same shape that members hands
        // back.
        post("im/rtc/state", new JSONObject().put("session", session).put("room", roomId)
                .put("data", new JSONObject().put("uris", uris.toString())));
    }

    /** What the room reports to the app. */
    static class Events implements IRCRTCRoomEventsListener {
        /**
         * Streams the room reports remote users publishing, added on publish and removed on
         * unpublish, so its size tracks what is still published.
         */
        final List<RCRTCInputStream> published = new ArrayList<>();
        /**
         * Each reported video track as userId/tag in order of arrival, so a track added again
         * after reconnecting appears as a second entry.
         */
        final List<String> videoTracks = new ArrayList<>();
        final List<String> left = new ArrayList<>();
        final List<String> mutedVideo = new ArrayList<>();

        @Override
        public void onRemoteUserPublishResource(RCRTCRemoteUser user, List<RCRTCInputStream> streams) {
            published.addAll(streams);
        }

        @Override
        public void onRemoteUserMuteAudio(RCRTCRemoteUser user, RCRTCInputStream stream, boolean mute) {
        }

        @Override
        public void onRemoteUserMuteVideo(RCRTCRemoteUser user, RCRTCInputStream stream, boolean mute) {
            // Only muting is recorded; an unmute adds nothing.
            if (mute) {
                mutedVideo.add(user.getUserId());
            }
        }

        @Override
        public void onRemoteUserUnpublishResource(RCRTCRemoteUser user, List<RCRTCInputStream> streams) {
            published.removeAll(streams);
        }

        @Override
        public void onUserJoined(RCRTCRemoteUser user) {
        }

        @Override
        public void onUserLeft(RCRTCRemoteUser user) {
            // Users the room reports as gone, checked once the other party exits through the
            // server.
            left.add(user.getUserId());
        }

        @Override
        public void onUserOffline(RCRTCRemoteUser user) {
        }

        @Override
        public void onVideoTrackAdd(String userId, String tag) {
            videoTracks.add(userId + "/" + tag);
        }

        @Override
        public void onLeaveRoom(int reason) {
        }
    }

    private RCRTCRoom join(String roomId) throws Exception {
        // Joins through a data callback and returns the room, failing the test if the join reports
        // an error code.
        return value(callback -> engine.joinRoom(roomId, callback));
    }

    /**
     * Lets value take a lambda or method reference that passes its callback on to an SDK call;
     * Call does the same for done.
     */
    interface DataCall<T> {
        void run(IRCRTCResultDataCallback<T> callback);
    }

    /** The value the call hands its callback; a failure fails the test. */
    @SuppressWarnings("unchecked")
    private static <T> T value(DataCall<T> call) throws Exception {
        // Holds either the data from onSuccess or the RTCErrorCode from onFailed, and null means
        // no answer yet, so the call must hand over a non-null value or an error.
        Object[] result = {null};
        call.run(new IRCRTCResultDataCallback<T>() {
            @Override
            public void onSuccess(T data) {
                result[0] = data;
            }

            @Override
            public void onFailed(RTCErrorCode code) {
                result[0] = code;
            }
        });
        TestScreens.waitFor(() -> result[0] != null);
        // An error code becomes an AssertionError naming it, so a failed SDK call fails the test
        // where it was made.
        if (result[0] instanceof RTCErrorCode) {
            throw new AssertionError("failed: " + result[0]);
        }
        // Unchecked cast: the caller's T decides the type, which is why some calls give an
        // explicit type witness.
        return (T) result[0];
    }

    interface Call {
        void run(IRCRTCResultCallback callback);
    }

    private static void done(Call call) throws Exception {
        // Boolean.TRUE marks success and an error code marks failure; assertEquals then shows the
        // code when the two differ.
        Object[] result = {null};
        call.run(new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
                result[0] = Boolean.TRUE;
            }

            @Override
            public void onFailed(RTCErrorCode code) {
                result[0] = code;
            }
        });
        TestScreens.waitFor(() -> result[0] != null);
        assertEquals(Boolean.TRUE, result[0]);
    }

    /** The room's members as the server holds them, asked by another signed-in user. */
    private JSONArray members(String roomId) throws Exception {
        // A new user each time, so asking adds no member to the room under test.
        String session = session(user());
        // The probe joins roomId plus -probe, never roomId itself, so it does not appear in the
        // list it asks for; the tests' counts of 0 and 1 depend on this.
        post("im/rtc/join", new JSONObject().put("session", session).put("room", roomId + "-probe"));
        JSONObject answer = post("im/rtc/users", new JSONObject().put("session", session).put("room", roomId));
        return answer.getJSONArray("users");
    }

    private static String user() {
        // u plus eight characters of a random UUID, a new id on every call.
        return "u" + UUID.randomUUID().toString().substring(0, 8);
    }

    private String session(String userId) throws Exception {
        // Trades a fresh token for a server session id.
        return post("im/connect", new JSONObject().put("token", token(userId))).getString("session");
    }

    private String token(String userId) throws Exception {
        // The read, append and write of the tokens list run under one lock, so two token calls in
        // this JVM cannot write over each other's entries.
        synchronized (TestServers.class) {
            JsonArray tokens = server.store().read("tokens").getAsJsonArray();
            JsonObject entry = new JsonObject();
            entry.addProperty("token", UUID.randomUUID().toString());
            entry.addProperty("userId", userId);
            // The token is valid for 60000 ms, one minute from now.
            entry.addProperty("expiresAt", System.currentTimeMillis() + 60000);
            tokens.add(entry);
            server.store().write("tokens", tokens);
            return entry.get("token").getAsString();
        }
    }

    private JSONObject post(String path, JSONObject body) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
        // try-with-resources closes the request body before the reply is read.
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // The whole reply is read as UTF-8 and parsed as one JSON object; HttpURLConnection throws
        // from getInputStream on an error status, so a failed request fails the test.
        return new JSONObject(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }
}
