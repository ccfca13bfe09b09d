/*
 * Implements the RCRTCEngine API by delegating to the RTCManager, RoomManager and MediaEngine
 * singletons and adapting their callbacks to the public callback interfaces. init must run first,
 * because it stores the Context later used by file streams and then initialises and sets up
 * RTCManager. createVideoStream and the two cached default streams get a media URL made of the
 * RTCManager prefix and a tag, and the tag RongCloudRTC is reserved for the default streams. A
 * successful join stores a RoomImpl that getRoom returns until leaveRoom releases it, and unInit
 * disposes the default streams before releasing RTCManager.
 */
package cn.rongcloud.rtc.room;

import android.content.Context;
import android.text.TextUtils;

import cn.rongcloud.rtc.RTCManager;
import cn.rongcloud.rtc.RongRTCAudioConfig;
import cn.rongcloud.rtc.RoomManager;
import cn.rongcloud.rtc.api.RCRTCConfig;
import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCStatusReportListener;
import cn.rongcloud.rtc.api.report.StatusReport;
import cn.rongcloud.rtc.api.stream.RCRTCCameraOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCFileVideoOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCMicOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoStreamConfig;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCRoomType;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.callback.PostedCallback;
import cn.rongcloud.rtc.callback.ResultCallback;
import cn.rongcloud.rtc.callback.RoomCallbackAdapter;
import cn.rongcloud.rtc.config.RCRTCConfigImpl;
import cn.rongcloud.rtc.config.VideoStreamConfigImpl;
import cn.rongcloud.rtc.stats.StatusReportListener;
import cn.rongcloud.rtc.media.CustomVideoStream;
import cn.rongcloud.rtc.media.MediaEngine;
import cn.rongcloud.rtc.remote.video.NormalVideoInputStream;
import cn.rongcloud.rtc.room2.RoomContext;
import cn.rongcloud.rtc.room2.RoomOptions;
import cn.rongcloud.rtc.stream.impl.CameraOutputStream;
import cn.rongcloud.rtc.stream.impl.FileVideoOutputStream;
import cn.rongcloud.rtc.stream.impl.LocalMicOutputStream;
import cn.rongcloud.rtc.stream.impl.LocalVideoOutputStream;
import cn.rongcloud.rtc.stream.impl.OutputStreamBase;
import cn.rongcloud.rtc.stream.impl.RemoteAudioInputStream;
import cn.rongcloud.rtc.stream.impl.RemoteVideoInputStream;
import cn.rongcloud.rtc.utils.FinLog;

import io.rong.common.RLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EngineImpl extends RCRTCEngine {
    /**
     * deleteOutputStream removes disposed streams from this list while holding the instance lock.
     */
    private List<LocalVideoOutputStream> streams = new ArrayList<>();
    /**
     * Default microphone stream, created lazily; it is null until getDefaultAudioStream runs and
     * again after unInit.
     */
    private LocalMicOutputStream micStream;
    /**
     * Default camera stream, created lazily; it is null until getDefaultVideoStream runs and again
     * after unInit.
     */
    private CameraOutputStream cameraStream;
    /**
     * Set by init and passed to every file video stream, so it is null if init has not run.
     */
    private Context context;
    /**
     * Room from the last successful join; leaveRoom releases and clears it.
     */
    private RoomImpl room;


    @Override
    public RCRTCCameraOutputStream getDefaultVideoStream() {
        // The stream is created once and cached, so every call returns the same instance until
        // releaseStreams clears it. It uses the reserved tag that createVideoStream refuses.
        if (cameraStream == null) {
            // The URL is the prefix, an underscore and the tag, so a prefix P gives
            // P_RongCloudRTC. The default audio stream gets this same URL.
            String mediaURL = String.format("%s_%s", RTCManager.getInstance().getMediaUrlPrefix(), "RongCloudRTC");
            cameraStream = new CameraOutputStream("RongCloudRTC", RCRTCMediaType.VIDEO, MediaEngine.getInstance());
            cameraStream.getEngine().setMediaUrl(mediaURL);
        }
        return cameraStream;
    }

    @Override
    public synchronized RCRTCMicOutputStream getDefaultAudioStream() {
        // Uses the same lazy caching as the camera stream, but under the instance lock.
        if (micStream == null) {
            String mediaURL = String.format("%s_%s", RTCManager.getInstance().getMediaUrlPrefix(), "RongCloudRTC");
            // The microphone stream is backed by an AUDIO-typed CustomVideoStream with the
            // reserved tag, not by MediaEngine.
            micStream = new LocalMicOutputStream("RongCloudRTC", RCRTCMediaType.AUDIO, new CustomVideoStream(RCRTCMediaType.AUDIO, "RongCloudRTC"));
            micStream.getEngine().setMediaUrl(mediaURL);
        }
        return micStream;
    }

    @Override
    public synchronized RCRTCVideoOutputStream createVideoStream(String tag, RCRTCVideoStreamConfig config) {
        // A tag must be non-empty, must be made only of ASCII letters and digits (matches tests
        // the whole string), and must not be the reserved default tag. For example, cam1 passes,
        // while cam-1, an empty string, null or RongCloudRTC make the method log and return null.
        // A null tag is caught by isEmpty before matches could be called on it.
        if (TextUtils.isEmpty(tag) || !tag.matches("^[A-Za-z0-9]+") || "RongCloudRTC".equals(tag)) {
            FinLog.e("RCEngineImpl", "stream tag is illegal, it must be : [A-Za-z0-9]");
            return null;
        }
        // The config is turned into track parameters, and a null config falls back to defaults.
        CustomVideoStream customVideoStream = createTrackParams(tag, config, RCRTCMediaType.VIDEO);
        LocalVideoOutputStream stream = new LocalVideoOutputStream(tag, RCRTCMediaType.VIDEO, customVideoStream);

        // A prefix P with tag cam1 gives P_cam1.
        String mediaUrl = String.format("%s_%s", RTCManager.getInstance().getMediaUrlPrefix(), tag);
        stream.getEngine().setMediaUrl(mediaUrl);

        return stream;
    }

    @Override
    public RCRTCFileVideoOutputStream createFileVideoOutputStream(String path, boolean loop, boolean muteAudioOutput, String tag, RCRTCVideoStreamConfig config) {
        // Tags follow the same rules as in createVideoStream.
        if (TextUtils.isEmpty(tag) || !tag.matches("^[A-Za-z0-9]+") || "RongCloudRTC".equals(tag)) {
            FinLog.e("RCEngineImpl", "stream tag is illegal, it must be : [A-Za-z0-9]");
            return null;
        }
        CustomVideoStream customVideoStream = createTrackParams(tag, config, RCRTCMediaType.VIDEO);
        // Uses the Context stored by init; the config is turned into track parameters and is also
        // stored on the stream.
        FileVideoOutputStream stream = new FileVideoOutputStream(context, path, loop, muteAudioOutput, tag, customVideoStream);
        stream.setVideoConfig(config);
        return stream;
    }


    /**
     * Builds CustomVideoStream parameters for a tag from a stream config. A non-null config must
     * be a VideoStreamConfigImpl, because it is cast directly and any other implementation throws
     * ClassCastException.
     */
    private CustomVideoStream createTrackParams(String tag, RCRTCVideoStreamConfig config, RCRTCMediaType mediaType) {
        VideoStreamConfigImpl streamConfig;
        if (config == null) {
            streamConfig = new VideoStreamConfigImpl();
        } else {
            streamConfig = (VideoStreamConfigImpl) config;
        }
        // The bitrate range is set on the shared MediaEngine as well as on the new track, so each
        // new stream overwrites the engine's range.
        MediaEngine.getInstance().setBitRateRange(streamConfig.getMinRate(), streamConfig.getMaxRate());
        CustomVideoStream customVideoStream = new CustomVideoStream(RCRTCMediaType.VIDEO, tag);
        customVideoStream.setVideoFps(streamConfig.getVideoFps());
        customVideoStream.setVideoResolution(streamConfig.getVideoResolution());
        customVideoStream.setBitRateRange(streamConfig.getMinRate(), streamConfig.getMaxRate());
        return customVideoStream;
    }

    @Override
    public synchronized void deleteOutputStream(OutputStreamBase stream, IRCRTCResultCallback callback) {
        // The stream is disposed first; remove does nothing when the stream is not in the list.
        stream.dispose();
        streams.remove(stream);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public void init(Context context, RCRTCConfig config) {
        this.context = context;
        // RTCManager is initialised with the context before the config is applied, and setup runs
        // last.
        RTCManager.getInstance().init(context);

        // A null config keeps all defaults, and a non-null config must be an RCRTCConfigImpl
        // because of the cast.
        if (config != null) {
            applyConfig((RCRTCConfigImpl) config);
        }
        RTCManager.getInstance().setup();
    }

    /**
     * Copies the config into a new RtcConfig, one option at a time. An option is copied only when
     * isSet reports that the caller set it, so unset options keep RtcConfig's own defaults.
     */
    private void applyConfig(RCRTCConfigImpl config) {
        RongRTCAudioConfig.RtcConfig rtcConfig = new RongRTCAudioConfig.RtcConfig();
        if (config.getEnableMicrophone().isValueSet()) {
            rtcConfig.setEnableMicrophone(config.getEnableMicrophone().get());
        }
        if (config.getAudioBitrate().isValueSet()) {
            rtcConfig.setAudioBitrate(config.getAudioBitrate().get());
        }
        if (config.getAudioSampleRate().isValueSet()) {
            rtcConfig.setAudioSampleRate(config.getAudioSampleRate().get());
        }
        if (config.getEnableStereo().isValueSet()) {
            rtcConfig.setEnableStereo(config.getEnableStereo().get());
        }
        if (config.getEnableHardwareEncoderHighProfile().isValueSet()) {
            rtcConfig.setEnableHardwareEncoderHighProfile(config.getEnableHardwareEncoderHighProfile().get());
        }
        if (config.getEnableHardwareDecoder().isValueSet()) {
            rtcConfig.setEnableHardwareDecoder(config.getEnableHardwareDecoder().get());
        }
        if (config.getHardwareEncoderColor().isValueSet()) {
            rtcConfig.setHardwareEncoderColor(config.getHardwareEncoderColor().get());
        }
        if (config.getHardwareEncoderFrameRate().isValueSet()) {
            rtcConfig.setHardwareEncoderFrameRate(config.getHardwareEncoderFrameRate().get());
        }
        if (config.getEnableEncoderTexture().isValueSet()) {
            rtcConfig.setEnableEncoderTexture(config.getEnableEncoderTexture().get());
        }
        if (config.getHardwareEncoderBitrateMode().isValueSet()) {
            // The bitrate mode moves between the two enum types through its numeric value.
            rtcConfig.setHardwareEncoderBitrateMode(RongRTCAudioConfig.BitRateMode.fromValue(config.getHardwareEncoderBitrateMode().get().getValue()));
        }
        if (config.getEnableHardwareEncoder().isValueSet()) {
            rtcConfig.setEnableHardwareEncoder(config.getEnableHardwareEncoder().get());
        }
        if (config.getHardwareDecoderColor().isValueSet()) {
            rtcConfig.setHardwareDecoderColor(config.getHardwareDecoderColor().get());
        }
        if (config.getAudioSource().isValueSet()) {
            rtcConfig.setAudioSource(config.getAudioSource().get());
        }
        if (config.getEnableAutoReconnect().isValueSet()) {
            rtcConfig.setEnableAutoReconnect(config.getEnableAutoReconnect().get());
        }
        if (config.getEnableAudioProcessing().isValueSet()) {
            rtcConfig.setEnableAudioProcessing(config.getEnableAudioProcessing().get());
        }
        if (config.getCustomizedCameraParameter().isValueSet()) {
            rtcConfig.setCustomizedCameraParameter(config.getCustomizedCameraParameter().get());
        }
        if (config.getStatusReportInterval().isValueSet()) {
            rtcConfig.setStatusReportInterval(config.getStatusReportInterval().get());
        }
    }


    @Override
    public void subscribeLiveStream(String streamURL, RCRTCRoomType type, IRCRTCResultDataCallback<List<RCRTCInputStream>> callback) {
        // Collects every stream received for this subscription. The same list instance goes to
        // each onSuccess call, so it keeps growing between calls.
        List<RCRTCInputStream> inputStreams = new ArrayList<>();
        RoomManager.getInstance().subscribeLiveStream(streamURL, RoomOptions.MediaType2.fromValue(type.getMediaType()),
                new PostedCallback() {
                    // Rooms other than audio-only report success once both streams have arrived
                    boolean init = false;

                    // Success is reported from the stream hooks below, not from here.
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFailed(RTCErrorCode errorCode) {
                        callback.onFailed(errorCode);
                    }

                    @Override
                    public void onVideoReceived(NormalVideoInputStream stream) {
                        // Each received stream is wrapped as a remote input stream before it is
                        // added.
                        RemoteVideoInputStream inputStream = new RemoteVideoInputStream(stream);
                        inputStreams.add(inputStream);
                        // For LIVE_AUDIO every arrival reports success; for other types the first
                        // arrival only sets init, and each later arrival reports. Example: video
                        // arrives, the list holds one stream and init becomes true; audio then
                        // arrives, the list holds two and onSuccess gets both. A third arrival
                        // would report again with three.
                        if (type == RCRTCRoomType.LIVE_AUDIO || init) {
                            callback.onSuccess(inputStreams);
                        } else {
                            init = true;
                        }
                    }

                    @Override
                    public void onAudioReceived(NormalVideoInputStream stream) {
                        RemoteAudioInputStream inputStream = new RemoteAudioInputStream(stream);
                        inputStreams.add(inputStream);
                        // Both hooks share the init flag, so the order in which audio and video
                        // arrive does not matter.
                        if (type == RCRTCRoomType.LIVE_AUDIO || init) {
                            callback.onSuccess(inputStreams);
                        } else {
                            init = true;
                        }
                    }
                });
    }

    @Override
    public void unsubscribeLiveStream(String streamURL, IRCRTCResultCallback callback) {
        // ResultCallback posts both outcomes to the RTCManager handler, so the caller's callback
        // runs on that handler's thread.
        RoomManager.getInstance().unsubscribeLiveStream(streamURL, new ResultCallback() {
            @Override
            public void handleSuccess() {
                callback.onSuccess();
            }

            @Override
            public void handleFailed(RTCErrorCode errorCode) {
                callback.onFailed(errorCode);
            }
        });
    }

    @Override
    public void joinRoom(String roomId, IRCRTCResultDataCallback<RCRTCRoom> callback) {
        // The room is built and stored before the caller is told, so getRoom already returns it
        // inside onSuccess. The adapter runs handleJoined on the reporting thread but posts
        // failures to the handler.
        RoomManager.getInstance().joinRoom(roomId, new RoomCallbackAdapter() {
            @Override
            protected void handleJoined(RoomContext context) {
                room = new RoomImpl(context);
                callback.onSuccess(room);
            }

            @Override
            protected void handleFailed(RTCErrorCode errorCode) {
                callback.onFailed(errorCode);
            }
        });
    }

    @Override
    public void joinRoom(String roomId, RCRTCRoomType type, IRCRTCResultDataCallback<RCRTCRoom> callback) {
        // The room mode and the media type are both looked up from the numeric values of the given
        // room type.
        RoomOptions options = new RoomOptions.Builder()
                .setMode(RoomOptions.RoomMode.fromValue(type.roomTypeValue()))
                .setMediaType(RoomOptions.MediaType2.fromValue(type.getMediaType()))
                .build();
        RoomManager.getInstance().joinRoom(roomId, options, new RoomCallbackAdapter() {
            @Override
            protected void handleJoined(RoomContext context) {
                room = new RoomImpl(context);
                callback.onSuccess(room);
            }

            @Override
            protected void handleFailed(RTCErrorCode errorCode) {
                callback.onFailed(errorCode);
            }
        });
    }


    @Override
    public void leaveRoom(IRCRTCResultCallback callback) {
        // With no stored room there is nothing to leave, so success is reported at once without
        // contacting RoomManager. A null callback is allowed here and in the handlers below.
        if (room == null) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        // The room id is read now, while room is known to be non-null, because the handlers run
        // later on the handler thread.
        RoomManager.getInstance().leaveRoom(room.getRoomId(), new ResultCallback() {
            @Override
            public void handleSuccess() {
                // Checked again because the field can change before this posted handler runs.
                if (room != null) {
                    room.release();
                    room = null;
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void handleFailed(RTCErrorCode errorCode) {
                // The local room is released and cleared even when leaving fails, so getRoom
                // returns null after either outcome.
                if (room != null) {
                    room.release();
                    room = null;
                }
                if (callback != null) {
                    callback.onFailed(errorCode);
                }
            }
        });
    }

    @Override
    public void enableSpeaker(boolean enable) {
        MediaEngine.getInstance().setSpeakerphone(enable);
    }

    @Override
    public void unInit() {
        RLog.d("RCEngineImpl", "unInit: ");
        // Default streams are disposed before RTCManager is released.
        releaseStreams();
        RTCManager.getInstance().release();
    }

    @Override
    public RCRTCRoom getRoom() {
        return room;
    }

    @Override
    public String getClientId() {
        return RTCManager.getInstance().getClientId();
    }

    @Override
    public void registerStatusReportListener(final IRCRTCStatusReportListener statusListener) {
        // Each of the three report types is forwarded to the wrapped listener; a null
        // statusListener is accepted and its reports are dropped.
        RTCManager.getInstance().registerStatusReportListener(new StatusReportListener() {
            @Override
            public void onConnectionStats(StatusReport s) {
                if (statusListener != null) {
                    statusListener.onConnectionStats(s);
                }
            }

            @Override
            public void onAudioReceivedLevel(HashMap<String, String> reportString) {
                if (statusListener != null) {
                    statusListener.onAudioReceivedLevel(reportString);
                }
            }

            @Override
            public void onAudioInputLevel(String reportString) {
                if (statusListener != null) {
                    statusListener.onAudioInputLevel(reportString);
                }
            }
        });
    }

    @Override
    public void unregisterStatusReportListener() {
        RTCManager.getInstance().unregisterStatusReportListener(null);
    }

    @Override
    public void setMediaServerUrl(String url) {
        RoomManager.getInstance().setMediaServerUrl(url);
    }

    /**
     * The constructor is private, so code outside this class gets an instance only through this
     * creator, and each create call returns a new engine.
     */
    public static class EngineCreator extends RongRTCEngineCreator {
        @Override
        protected RCRTCEngine create() {
            return new EngineImpl();
        }
    }

    private EngineImpl() {
    }

    /**
     * Disposes each cached default stream and clears its field, so the next getDefault call
     * creates a fresh one. A stream that was never created is skipped.
     */
    private synchronized void releaseStreams() {
        if (micStream != null) {
            micStream.dispose();
            micStream = null;
        }
        if (cameraStream != null) {
            cameraStream.dispose();
            cameraStream = null;
        }
    }
}
