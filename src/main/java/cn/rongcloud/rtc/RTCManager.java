/*
 * The engine's state: context and settings, the main and work threads, the local user and the joined
 * room, the local and published streams, and the room's event and statistics listeners. While in a room it
 * compares the room's members and their resources with the server every second and reports the changes
 * (users joining, leaving, publishing, unpublishing, muting) to the room's event callbacks, hands network
 * changes to the publish client and reports the connection's statistics to the app's listener.
 */
package cn.rongcloud.rtc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import cn.rongcloud.rtc.api.report.StatusReport;
import cn.rongcloud.rtc.api.report.StatusReportParser;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCResourceState;
import cn.rongcloud.rtc.core.AudioTrack;
import cn.rongcloud.rtc.core.VideoTrack;
import cn.rongcloud.rtc.event.RoomEventCallback;
import cn.rongcloud.rtc.local.LocalUser;
import cn.rongcloud.rtc.local.RemoteUserInfo;
import cn.rongcloud.rtc.media.CustomVideoStream;
import cn.rongcloud.rtc.media.MediaEngine;
import cn.rongcloud.rtc.media.MediaEngine2;
import cn.rongcloud.rtc.media.NetworkState;
import cn.rongcloud.rtc.media.RTCConnectionClient;
import cn.rongcloud.rtc.publish.RongPubSubClient;
import cn.rongcloud.rtc.remote.video.StateVideoInputStream;
import cn.rongcloud.rtc.room2.RoomContext;
import cn.rongcloud.rtc.room2.RoomOptions;
import cn.rongcloud.rtc.settings.RTCConfig;
import cn.rongcloud.rtc.stats.StatReporter;
import cn.rongcloud.rtc.stats.StatusReportListener;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.utils.RongRTCSessionManager;

import io.rong.imlib.IMLibRTCClient;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.RTCUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class RTCManager {
    private static final String TAG = "RTCManager";
    /**
     * The one eager instance, reached through getInstance. Its fields are read and written from
     * the main thread, from the work thread and from the sync executor's thread.
     */
    private static final RTCManager INSTANCE = new RTCManager();

    /** Users that have been in the room, by id. */
    public final Map<String, String> legacyUsers = new ConcurrentHashMap<>();

    /**
     * The application context stored by init, and null until init runs. getAppKey, networkState
     * and the receiver calls in onJoined and leaveRoom dereference it, so init must come first.
     */
    private Context context;
    private RTCConfig config;
    /**
     * Main-looper handler. Room events and statistics reports are posted through it, so listeners
     * and callbacks run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Created by the first init on a started "RTCWork" HandlerThread. Later init calls reuse it,
     * and release does not quit that thread.
     */
    private WorkHandler workHandler;
    /**
     * Random and fixed for the life of the process, because INSTANCE is created once.
     */
    private final String clientId = UUID.randomUUID().toString();
    private volatile LocalUser localUser;
    /**
     * Volatile because the executor thread reads these without taking the lock (syncRoomUsers,
     * reportStats, addRemoteTrack). The field is read into a local once so null checks and later
     * uses see the same object.
     */
    private volatile RoomContext roomContext;
    private volatile RoomOptions roomOptions = new RoomOptions.Builder().build();
    private volatile boolean inRoom;
    /**
     * Both stream lists are replaced and never changed in place, by synchronized setters. Their
     * getters return copies, so a caller's list cannot alter the manager's state.
     */
    private List<CustomVideoStream> localStreams = new ArrayList<>();
    private List<CustomVideoStream> publishedStreams = new ArrayList<>();
    private final List<RoomEventCallback> roomEventCallbacks = new CopyOnWriteArrayList<>();
    private final List<StatusReportListener> statusReportListeners = new CopyOnWriteArrayList<>();
    /**
     * Created lazily by executor(). Its single thread runs both the member sync and the statistics
     * task, so those two never run at the same time.
     */
    private ScheduledExecutorService syncer;
    private ScheduledFuture<?> sync;
    private ScheduledFuture<?> stats;
    /** Network changes while in a room: the media connection reconnects when the network is back. */
    private final BroadcastReceiver network = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            RongPubSubClient.getInstance().onNetStateChanged(networkState());
        }
    };
    /**
     * Keeps registerReceiver and unregisterReceiver paired. Unregistering a receiver that is not
     * registered throws IllegalArgumentException on Android.
     */
    private boolean watchingNetwork;
    private final StatusReportParser statusParser = new StatusReportParser();
    /** Each remote user's resources as last reported, by media type and tag. */
    private final Map<String, Map<String, StateVideoInputStream>> known = new HashMap<>();

    /** The engine's work thread. */
    public static class WorkHandler extends Handler {
        WorkHandler(Looper looper) {
            super(looper);
        }

        /**
         * Returns Handler.post's result, which is false when the looper is exiting.
         */
        public boolean myPost(Runnable runnable) {
            return post(runnable);
        }
    }

    /** What the current session allows. */
    public class RoomSession {
        /**
         * Reads the manager's live inRoom field, so a session obtained earlier reports false after
         * leaveRoom.
         */
        public boolean isPublishAllowed() {
            return inRoom;
        }
    }

    public static RTCManager getInstance() {
        return INSTANCE;
    }

    /**
     * The session manager is initialised again on every call. The config and the work thread are
     * created only when absent, so after release, which nulls config, a new init builds a fresh
     * config.
     */
    public synchronized void init(Context context) {
        this.context = context.getApplicationContext();
        RongRTCSessionManager.getInstance().init(this.context);
        if (config == null) {
            config = new RTCConfig(this.context, RongRTCSessionManager.getInstance());
        }
        if (workHandler == null) {
            HandlerThread thread = new HandlerThread("RTCWork");
            thread.start();
            workHandler = new WorkHandler(thread.getLooper());
        }
    }

    /** Starts the media engine with the settings. */
    public synchronized void setup() {
        // Needs init first, since context and config are passed as they are.
        MediaEngine2.getInstance().init(context, config);
    }

    /**
     * leaveRoom runs first so the sync stops and the receiver is unregistered before the engine is
     * released. Config then becomes null, so getConfig callers such as the builders in
     * RongRTCAudioConfig throw NullPointerException until init runs again.
     */
    public synchronized void release() {
        leaveRoom();
        MediaEngine2.getInstance().release();
        unregisterStatusReportListener(null);
        config = null;
    }

    public Context getContext() {
        return context;
    }

    public RTCConfig getConfig() {
        return config;
    }

    public Handler getHandler() {
        return handler;
    }

    public WorkHandler getWorkHandler() {
        return workHandler;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientExtra() {
        // For example "android|30|Pixel 5" on API level 30.
        return "android|" + android.os.Build.VERSION.SDK_INT + "|" + android.os.Build.MODEL;
    }

    /** The IM app key from the manifest's meta-data. */
    public String getAppKey() {
        // Returns an empty string, never null, when the manifest has no meta-data, the key is
        // absent or the package lookup fails. Needs the context that init sets.
        try {
            android.os.Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), android.content.pm.PackageManager.GET_META_DATA).metaData;
            return meta == null ? "" : meta.getString("RONG_CLOUD_APP_KEY", "");
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public String getUserId() {
        // Ids come from the IM client's current login, so they follow IM sign-in rather than
        // joining a room.
        return RongIMClient.getInstance().getCurrentUserId();
    }

    public String getLocalUserId() {
        return getUserId();
    }

    public LocalUser getCurrentUser() {
        return localUser;
    }

    public LocalUser getLocalUser() {
        return localUser;
    }

    /** A new local user for the room about to be joined. */
    void createLocalUser(String roomId) {
        // The user id is taken at creation, so a later IM login change does not update this
        // object.
        localUser = new LocalUser(roomId, getUserId(), null);
    }

    /** The local user's resources were recorded in the room: its streams are now the published ones. */
    public void updateLocalUser(String userId) {
        LocalUser user = localUser;
        // Only the current local user's id is acted on. Any other id, or no local user, leaves the
        // published list unchanged.
        if (user != null && TextUtils.equals(user.getUserId(), userId)) {
            setPublishedStreams(user.getStreams());
        }
    }

    public String getMediaUrlPrefix() {
        return getUserId();
    }

    public RoomContext getRoomContext() {
        return roomContext;
    }

    public RoomContext getRoom() {
        return roomContext;
    }

    public String getRoomId() {
        return roomContext == null ? null : roomContext.getRoomId();
    }

    public RoomOptions getRoomOptions() {
        return roomOptions;
    }

    public void setRoomOptions(RoomOptions roomOptions) {
        this.roomOptions = roomOptions;
    }

    public RoomSession getRoomSession() {
        // Returns a new object on each call, and null when no room context is held.
        return roomContext == null ? null : new RoomSession();
    }

    public RTCConnectionClient getMediaClient() {
        return RongPubSubClient.getInstance().getConnectionClient();
    }

    public boolean isInRoom() {
        return inRoom;
    }

    public void setInRoom(boolean inRoom) {
        this.inRoom = inRoom;
    }

    public synchronized List<CustomVideoStream> getLocalStreams() {
        return new ArrayList<>(localStreams);
    }

    public synchronized void setLocalStreams(List<CustomVideoStream> streams) {
        // Null becomes an empty list, so getters never return null.
        localStreams = streams == null ? new ArrayList<>() : new ArrayList<>(streams);
    }

    public void updateLocalStreams(List<CustomVideoStream> streams) {
        setLocalStreams(streams);
    }

    public synchronized List<CustomVideoStream> getPublishedStreams() {
        return new ArrayList<>(publishedStreams);
    }

    public synchronized void setPublishedStreams(List<CustomVideoStream> streams) {
        publishedStreams = streams == null ? new ArrayList<>() : new ArrayList<>(streams);
    }

    /** The camera settings changed: the capture format follows. */
    public void updateVideoConfig() {
        MediaEngine mediaEngine = MediaEngine.getInstance();
        // Reads height, width and fps from MediaEngine and passes them in that order to
        // MediaEngine2.
        MediaEngine2.getInstance().changeCaptureFormat(mediaEngine.getVideoHeight(), mediaEngine.getVideoWidth(),
                mediaEngine.getVideoFps().getFps());
    }

    public void registerRoomEventCallback(RoomEventCallback callback) {
        roomEventCallbacks.add(callback);
    }

    public void unregisterRoomEventCallback(RoomEventCallback callback) {
        roomEventCallbacks.remove(callback);
    }

    /** The listener gets the connection's statistics at the configured interval (one second when unset). */
    public synchronized void registerStatusReportListener(StatusReportListener listener) {
        // Only one listener is held at a time: each call drops earlier listeners and cancels the
        // running task, and null just stops reporting.
        unregisterStatusReportListener(null);
        if (listener == null) {
            return;
        }
        statusReportListeners.add(listener);
        // With fixed delay, an interval of 0 or unset gives the first report after 1000 ms and
        // then 1000 ms after each run ends. An interval of 500 gives 500 ms.
        int interval = config == null || config.getStatusReportInterval() <= 0 ? 1000 : config.getStatusReportInterval();
        stats = executor().scheduleWithFixedDelay(this::reportStats, interval, interval, TimeUnit.MILLISECONDS);
    }

    public synchronized void unregisterStatusReportListener(StatusReportListener listener) {
        // The argument is not read. Any call removes every listener and cancels the task.
        statusReportListeners.clear();
        if (stats != null) {
            stats.cancel(false);
            stats = null;
        }
    }

    private void reportStats() {
        RTCConnectionClient client = getMediaClient();
        // Nothing is reported while outside a room or without a media connection.
        if (client == null || !inRoom) {
            return;
        }
        client.getStats(reports -> {
            // Runs in getStats' callback and parses against a copy of reportUserMap taken at that
            // moment. Listeners are then called on the main thread.
            StatusReport report = statusParser.getParseResult(reports, new HashMap<>(client.reportUserMap));
            handler.post(() -> {
                for (StatusReportListener listener : statusReportListeners) {
                    listener.onConnectionStats(report);
                }
            });
        }, null);
    }

    /**
     * Synchronized so concurrent first callers share one executor. A daemon thread does not keep
     * the process from exiting.
     */
    private synchronized ScheduledExecutorService executor() {
        if (syncer == null) {
            syncer = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "RTCSync");
                t.setDaemon(true);
                return t;
            });
        }
        return syncer;
    }

    /** The joined room: its context is kept and the member sync starts. */
    public synchronized void onJoined(RoomContext context) {
        // The parameter named context is the room. this.context remains the application context
        // used for the receiver.
        roomContext = context;
        inRoom = true;
        known.clear();
        // Seeds known from the users already in the room, so the first sync reports only changes
        // made after the join, not everyone present.
        for (RemoteUserInfo user : context.getRemoteUsers().values()) {
            Map<String, StateVideoInputStream> streams = new HashMap<>();
            for (StateVideoInputStream stream : user.getAvStreams()) {
                streams.put(stream.getMediaType() + "/" + stream.getTag(), stream);
            }
            known.put(user.getUserId(), streams);
        }
        // Cancelling the previous task means a second onJoined leaves only one sync running. The
        // first sync runs one second after the join.
        if (sync != null) {
            sync.cancel(false);
        }
        sync = executor().scheduleWithFixedDelay(this::syncRoomUsers, 1, 1, TimeUnit.SECONDS);
        if (!watchingNetwork) {
            this.context.registerReceiver(network, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            watchingNetwork = true;
        }
        StatReporter.instance.setRoomId(context.getRoomId());
    }

    /** Clears the room state (after leaving or being removed). */
    public synchronized void leaveRoom() {
        if (sync != null) {
            sync.cancel(false);
            sync = null;
        }
        if (watchingNetwork) {
            context.unregisterReceiver(network);
            watchingNetwork = false;
        }
        if (roomContext != null) {
            roomContext.releaseRemoteUsers();
            StatReporter.instance.release();
        }
        roomContext = null;
        known.clear();
        inRoom = false;
        localUser = null;
        localStreams = new ArrayList<>();
        publishedStreams = new ArrayList<>();
        legacyUsers.clear();
    }

    private NetworkState networkState() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // NONE when there is no manager, no active network or it is not connected. Wi-Fi maps to
        // WIFI and any other connected type to MOBILE.
        if (info == null || !info.isConnected()) {
            return NetworkState.NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkState.WIFI : NetworkState.MOBILE;
    }

    private void syncRoomUsers() {
        // The room is captured once. A reply for a room that has since been left or replaced fails
        // the roomId check in updateRoomUsers.
        RoomContext context = roomContext;
        if (context == null) {
            return;
        }
        IMLibRTCClient.getInstance().getRTCUserData(context.getRoomId(), 1, new IRongCallback.IRTCDataCallback() {
            @Override
            public void onSuccess(List<RTCUser> users) {
                updateRoomUsers(context.getRoomId(), users);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // Failures are only logged, and the next tick retries.
                FinLog.w(TAG, "sync users failed: " + errorCode);
            }
        });
    }

    /** Compares the room's members and resources with the last known ones and reports each change on the main thread. */
    public synchronized void updateRoomUsers(String roomId, List<RTCUser> users) {
        // Example: known holds A with an audio resource and B. The server returns A with that
        // audio resource now DISABLED plus a video resource, and C. Then B left, C joined, A muted
        // audio and A published the video resource are posted, in that order.
        RoomContext context = roomContext;
        if (context == null || !context.getRoomId().equals(roomId) || users == null) {
            return;
        }
        String me = getUserId();
        Map<String, RemoteUserInfo> now = new HashMap<>();
        for (RTCUser user : users) {
            // The local user is excluded by id, so it is never reported as a remote user.
            if (!TextUtils.equals(user.getUid(), me)) {
                // Resources are parsed from the user data's "uris" entry. Null data passes null.
                now.put(user.getUid(), RemoteUserInfo.fromJson(user.getUid(), user.getData() == null ? null : user.getData().get("uris")));
            }
        }
        // Iterates over a copy because entries are removed from known inside the loop.
        for (String userId : new ArrayList<>(known.keySet())) {
            if (!now.containsKey(userId)) {
                known.remove(userId);
                RemoteUserInfo gone = context.removeRemoteUser(userId);
                // onUserLeft is posted only when the room context actually held that user.
                if (gone != null) {
                    post(callback -> callback.onUserLeft(gone));
                }
            }
        }
        for (RemoteUserInfo fresh : now.values()) {
            String userId = fresh.getUserId();
            Map<String, StateVideoInputStream> before = known.get(userId);
            // A new user starts with an empty before-map, so all its resources come out as added,
            // and its join is posted before them.
            if (before == null) {
                before = new HashMap<>();
                RemoteUserInfo joined = new RemoteUserInfo(userId, null);
                context.addRemoteUser(joined);
                post(callback -> callback.onUserJoined(joined));
            }
            // Callbacks get the room context's user object, not the freshly parsed one.
            RemoteUserInfo user = context.getRemoteUser(userId);
            List<StateVideoInputStream> added = new ArrayList<>();
            Map<String, StateVideoInputStream> after = new HashMap<>();
            for (StateVideoInputStream stream : fresh.getAvStreams()) {
                String key = stream.getMediaType() + "/" + stream.getTag();
                after.put(key, stream);
                StateVideoInputStream old = before.get(key);
                if (old == null) {
                    added.add(stream);
                } else if (old.getResourceState() != stream.getResourceState()) {
                    // Only DISABLED counts as muted. Any other new state is reported as unmuted,
                    // and every type other than AUDIO goes to the video callback.
                    boolean muted = stream.getResourceState() == RCRTCResourceState.DISABLED;
                    post(callback -> {
                        if (stream.getMediaType() == RCRTCMediaType.AUDIO) {
                            callback.onRemoteUserMuteAudio(user, stream, muted);
                        } else {
                            callback.onRemoteUserMuteVideo(user, stream, muted);
                        }
                    });
                }
            }
            List<StateVideoInputStream> removed = new ArrayList<>();
            for (Map.Entry<String, StateVideoInputStream> entry : before.entrySet()) {
                if (!after.containsKey(entry.getKey())) {
                    removed.add(entry.getValue());
                }
            }
            // Replaced even when nothing changed, so the next comparison uses the latest states.
            known.put(userId, after);
            if (!added.isEmpty()) {
                post(callback -> callback.onRemoteUserPublishResource(user, added));
            }
            if (!removed.isEmpty()) {
                post(callback -> callback.onRemoteUserUnpublishResource(user, removed));
            }
        }
    }

    private interface Event {
        void send(RoomEventCallback callback);
    }

    /**
     * The callbacks list is iterated when the event runs on the main thread, so a callback
     * registered after the post but before delivery still receives it.
     */
    private void post(Event event) {
        handler.post(() -> {
            for (RoomEventCallback callback : roomEventCallbacks) {
                event.send(callback);
            }
        });
    }

    /** A subscribed remote track arrived: it is given to its stream; its id is userId_tag. */
    public void onRemoteAudioTrack(String sessionId, String trackId, RCRTCMediaType mediaType, AudioTrack track) {
        addRemoteTrack(trackId, mediaType, track);
    }

    public void onRemoteVideoTrack(String sessionId, String trackId, RCRTCMediaType mediaType, VideoTrack track) {
        // The id splits at the first underscore: "u1_cam" gives user "u1" and tag "cam", and
        // "u_1_cam" gives "u" and "1_cam". Ids with no underscore, or one at position 0, get no
        // onVideoTrackAdd. Without a room context the track is dropped, but the event is still
        // posted.
        addRemoteTrack(trackId, mediaType, track);
        int split = trackId.indexOf('_');
        if (split > 0) {
            String userId = trackId.substring(0, split);
            String tag = trackId.substring(split + 1);
            post(callback -> callback.onVideoTrackAdd(userId, tag));
        }
    }

    private void addRemoteTrack(String trackId, RCRTCMediaType mediaType, cn.rongcloud.rtc.core.MediaStreamTrack track) {
        RoomContext context = roomContext;
        int split = trackId.indexOf('_');
        // The track is ignored when no room is held or the id has no user part.
        if (context != null && split > 0) {
            context.addRemoteMediaTrack(trackId.substring(0, split), trackId.substring(split + 1), mediaType, track);
        }
    }
}
