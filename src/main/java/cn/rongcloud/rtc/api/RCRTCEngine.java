/* The SDK's entry: one engine, made by EngineImpl's creator. */
package cn.rongcloud.rtc.api;

import android.content.Context;

import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCStatusReportListener;
import cn.rongcloud.rtc.api.stream.RCRTCCameraOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCFileVideoOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCMicOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoOutputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoStreamConfig;
import cn.rongcloud.rtc.base.RCRTCRoomType;
import cn.rongcloud.rtc.room.EngineImpl;
import cn.rongcloud.rtc.stream.impl.OutputStreamBase;

import java.util.List;

/**
 * Abstract entry point. Which concrete engine is used is decided only inside getInstance, through
 * EngineImpl.EngineCreator.
 */
public abstract class RCRTCEngine {
    /**
     * Created lazily on the first getInstance call and held for the life of the class.
     */
    private static RCRTCEngine instance;

    /**
     * synchronized so that concurrent first calls create only one engine. Every later call returns
     * that same object.
     */
    public static synchronized RCRTCEngine getInstance() {
        if (instance == null) {
            RongRTCEngineCreator creator = new EngineImpl.EngineCreator();
            instance = creator.create();
        }
        return instance;
    }

    /**
     * Factory type. getInstance builds an EngineImpl.EngineCreator and calls create on it once.
     */
    public abstract static class RongRTCEngineCreator {
        /**
         * protected, so only subclasses and classes in this package can build an engine directly.
         */
        protected abstract RCRTCEngine create();
    }

    /**
     * Takes the config built by RCRTCConfig.Builder together with an Android Context.
     */
    public abstract void init(Context context, RCRTCConfig config);

    public abstract void unInit();

    public abstract RCRTCCameraOutputStream getDefaultVideoStream();

    public abstract RCRTCMicOutputStream getDefaultAudioStream();

    public abstract RCRTCVideoOutputStream createVideoStream(String tag, RCRTCVideoStreamConfig config);

    /**
     * Returns a file-backed stream whose sending progress is reported through its
     * setOnSendListener.
     */
    public abstract RCRTCFileVideoOutputStream createFileVideoOutputStream(String path, boolean loop, boolean muteAudioOutput,
                                                                           String tag, RCRTCVideoStreamConfig config);

    public abstract void deleteOutputStream(OutputStreamBase stream, IRCRTCResultCallback callback);

    /**
     * Unlike the next overload, this one takes no RCRTCRoomType.
     */
    public abstract void joinRoom(String roomId, IRCRTCResultDataCallback<RCRTCRoom> callback);

    public abstract void joinRoom(String roomId, RCRTCRoomType type, IRCRTCResultDataCallback<RCRTCRoom> callback);

    public abstract void leaveRoom(IRCRTCResultCallback callback);

    public abstract RCRTCRoom getRoom();

    /**
     * The result arrives as a list of RCRTCInputStream.
     */
    public abstract void subscribeLiveStream(String url, RCRTCRoomType type, IRCRTCResultDataCallback<List<RCRTCInputStream>> callback);

    public abstract void unsubscribeLiveStream(String url, IRCRTCResultCallback callback);

    public abstract void enableSpeaker(boolean enable);

    public abstract String getClientId();

    public abstract void registerStatusReportListener(IRCRTCStatusReportListener listener);

    /**
     * Takes no listener argument.
     */
    public abstract void unregisterStatusReportListener();

    public abstract void setMediaServerUrl(String url);
}
