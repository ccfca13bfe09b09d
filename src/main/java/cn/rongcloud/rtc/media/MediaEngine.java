/*
 * Provides a process-wide controller for local capture and audio that hands camera, microphone,
 * speaker and audio-scenario calls to MediaEngine2. It also keeps a few local flags that getters
 * and later calls read back: front camera, video mute, mirror and volume. init must supply a
 * Context first, or the speaker and audio-scenario calls get no AudioManager. Mute changes made
 * while in a room go through updateResourceState, which rebuilds the local user's published
 * resource list, sends it through RongPubSubClient, and refreshes RTCManager's local streams on
 * success. Tap-to-focus and exposure first map a view touch into unit capture coordinates with
 * mapPointToCapture.
 */
package cn.rongcloud.rtc.media;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.AudioManager;
import android.text.TextUtils;

import cn.rongcloud.rtc.RTCManager;
import cn.rongcloud.rtc.RongRTCAudioConfig;
import cn.rongcloud.rtc.api.callback.IRCRTCAudioDataListener;
import cn.rongcloud.rtc.api.stream.RCRTCVideoView;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCResourceState;
import cn.rongcloud.rtc.base.RCRTCSyncCallBack;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.callback.AttributeCallback;
import cn.rongcloud.rtc.callback.StateListener;
import cn.rongcloud.rtc.core.CameraVideoCapturer;
import cn.rongcloud.rtc.frame.VideoFrameListener2;
import cn.rongcloud.rtc.local.LocalUser;
import cn.rongcloud.rtc.media.MediaManager;
import cn.rongcloud.rtc.proxy.message.messagebeans.MediaResourceInfo;
import cn.rongcloud.rtc.publish.RongPubSubClient;
import cn.rongcloud.rtc.room2.RoomContext;
import cn.rongcloud.rtc.utils.AudioUtil;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.utils.ReportUtil;
import cn.rongcloud.rtc.utils.RongRTCUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * As a CustomVideoStream of type VIDEO, the camera track attached by setTrack3 is handled like any
 * other local stream, and updateResourceState finds it by that type and getTag().
 */
@Deprecated
public class MediaEngine extends CustomVideoStream {
    /**
     * Starts true, so a view attached before any camera result is mirrored when mirroring is
     * enabled.
     */
    private boolean frontCamera = true;
    /**
     * Local video mute flag, changed only by setCameraMuted, the camera-selected callback and
     * reset.
     */
    private boolean muted;
    private Context context;

    private IRCRTCAudioDataListener localAudioListener = null;
    private IRCRTCAudioDataListener remoteAudioListener = null;
    private VideoFrameListener2 localFrameListener = null;
    /**
     * Always kept within 0..100 by setVolume; 100 until the first call.
     */
    private int volume = 100;
    private boolean mirrorEnabled = true; // 摄像头图像是否镜像，默认是镜像


    /**
     * Only Holder calls this, so there is exactly one instance.
     */
    private MediaEngine() {
        super(RCRTCMediaType.VIDEO, "RongCloudRTC");
    }

    /**
     * Holder is initialized by the JVM on first access, giving lazy, thread-safe creation without
     * locking.
     */
    public static MediaEngine getInstance() {
        return Holder.instance;
    }

    /**
     * Must run before setSpeakerphone or setAudioScenario, because getAudioManager returns null
     * while context is null.
     */
    public void init(Context context) {
        this.context = context;
        clearReleased();
    }

    /**
     * 开启本地视频采集.
     *
     * @param cameraId           摄像头.
     * @param mirror             是否对图像进行镜像处理
     * @param captureListener 采集结果的回调
     */
    public void startCapture(final int cameraId, final boolean mirror, final StateListener captureListener) {
        ReportUtil.appTask(ReportUtil.TAG.STARTCAPTURE, "cameraId", cameraId);
        // The requested camera id is stored in the shared static before selectCamera runs.
        RongRTCUtils.cameraId = cameraId;
        MediaEngine2.getInstance().createCaptures(new MediaEngine2.CameraCallback() {

            @Override
            public void onCameraSelected(boolean isFront) {
                // A successful camera selection clears the video mute flag, so isLocalVideoMuted
                // reads false afterwards.
                muted = false;
                ReportUtil.appRes(ReportUtil.TAG.STARTCAPTURE, "isFront", isFront);
                frontCamera = isFront;
                // The view may not be attached yet; setVideoView later applies mirroring from
                // frontCamera instead.
                if (videoView != null) {
                    FinLog.i("RongRTCCapture", "rtc startCameraCapture onDone mirror :" + mirror);
                    videoView.setMirror(mirror);
                }
                if (captureListener != null) {
                    captureListener.onEnabledChanged(mirror);
                }
            }

            @Override
            public void onCameraError(int error) {
                ReportUtil.appError(ReportUtil.TAG.STARTCAPTURE, error, "startCameraCapture onError");
                if (captureListener != null) {
                    captureListener.onCountChanged(error);
                }
            }
        });
        // Runs right after selectCamera returns, not inside its callback, so it attaches whatever
        // track MediaEngine2 holds at that moment.
        setTrack(MediaEngine2.getInstance().getVideoTrack());
    }

    /**
     * 设置摄像头画面是否镜像
     */
    public void setMirrorEnabled(boolean enabled) {
        this.mirrorEnabled = enabled;
    }

    public boolean isMirrorEnabled() {
        return this.mirrorEnabled;
    }

    /**
     * 切换摄像头.
     *
     * @param cameraId      摄像头 id.
     * @param isFront       是否是前置摄像头
     * @param switchHandler 摄像头切换结果回调
     */
    public void switchCamera(int cameraId, final boolean isFront, final CameraVideoCapturer.CameraSwitchHandler switchHandler) {
        ReportUtil.appTask(ReportUtil.TAG.SWITCHCAMERA, "cameraId", cameraId);
        RongRTCUtils.cameraId = cameraId;
        MediaEngine2.getInstance().switchCamera(new CameraVideoCapturer.CameraSwitchHandler() {

            @Override
            public void onCameraSwitchDone(boolean isFacing) {
                ReportUtil.appRes(ReportUtil.TAG.SWITCHCAMERA, "code|isFront", 0, isFacing);
                RCRTCVideoView view = videoView;
                frontCamera = isFront;
                if (view != null) {
                    view.setMirror(isFront);
                }
                if (switchHandler != null) {
                    switchHandler.onCameraSwitchDone(isFront);
                }
            }

            @Override
            public void onCameraSwitchError(String error) {
                ReportUtil.appError(ReportUtil.TAG.SWITCHCAMERA, "code|desc", -1, error);
                if (switchHandler != null) {
                    switchHandler.onCameraSwitchError(error);
                }

            }
        });
    }

    /**
     * 切换摄像头
     *
     * @param switchHandler 摄像头切换结果回调
     */
    public void switchCamera(final CameraVideoCapturer.CameraSwitchHandler switchHandler) {
        // No camera id is given here, so -1 is reported and RongRTCUtils.cameraId is left
        // unchanged.
        ReportUtil.appTask(ReportUtil.TAG.SWITCHCAMERA, "cameraId", -1);
        MediaEngine2.getInstance().switchCamera(new CameraVideoCapturer.CameraSwitchHandler() {

            @Override
            public void onCameraSwitchDone(boolean isFacing) {
                ReportUtil.appRes(ReportUtil.TAG.SWITCHCAMERA, "code|isFront", 0, isFacing);
                RCRTCVideoView view = videoView;
                frontCamera = isFacing;
                // Mirroring follows the new facing only when mirroring is enabled; otherwise the
                // view keeps its previous mirror setting.
                if (view != null && isMirrorEnabled()) {
                    view.setMirror(isFacing);
                }
                if (switchHandler != null) {
                    switchHandler.onCameraSwitchDone(isFacing);
                }
            }

            @Override
            public void onCameraSwitchError(String error) {
                ReportUtil.appError(ReportUtil.TAG.SWITCHCAMERA, "code|desc", -1, error);
                if (switchHandler != null) {
                    switchHandler.onCameraSwitchError(error);
                }

            }
        });
    }

    /**
     * 设置是否关闭摄像头
     *
     * @param disable true 关闭摄像头, false 开启摄像头
     */
    public void setCameraMuted(boolean disable) {
        ReportUtil.appStatus(ReportUtil.TAG.SETCAMERADISABLE, "disable", disable);
        // Same-state calls return early. muted is stored even outside a room, so repeating that
        // value later inside a room publishes nothing.
        if (disable == muted) return;
        FinLog.i("RongRTCCapture", "muteLocalVideo  isMute =  " + disable);
        this.muted = disable;
        RoomContext roomContext = RTCManager.getInstance().getRoomContext();
        if (RTCManager.getInstance().isInRoom() && roomContext != null) {
            // Capture is stopped or resumed only while in a room with a RoomContext; outside a
            // room only the flag changes.
            MediaEngine2.getInstance().setCaptureStopped(disable);
            if (!disable) {
                // When capture resumes, the current track from MediaEngine2 is attached again
                // before the new state is published.
                setTrack(MediaEngine2.getInstance().getVideoTrack());
            }
            updateVideoResource(RCRTCMediaType.VIDEO, disable, roomContext.getRoomId());
            MediaManager.getInstance().updateVideoState(roomContext.getRoomId());
        }
    }

    /**
     * update local video state;
     *
     * @param type     union resource type
     * @param isMute   is mute
     * @param roomName room name
     */
    public void updateVideoResource(RCRTCMediaType type, boolean isMute, String roomName) {
        // Updates the VIDEO resource carrying this stream's own tag to DISABLED or NORMAL and
        // republishes the list.
        updateResourceState(RCRTCMediaType.VIDEO, getTag(), isMute);
    }

    /**
     * 麦克风静音
     *
     * @param close set mute true stop push local audiostream
     *              set mute false start push local audiostream
     */
    public void setMicrophoneMuted(boolean close) {
        ReportUtil.appStatus(ReportUtil.TAG.SETMICROPHONEDISABLE, "disable", close);
        // MediaEngine2's mute state is the source of truth here; no local copy exists, so an
        // unchanged value returns early.
        if (close == MediaEngine2.getInstance().isMuted()) return;
        MediaEngine2.getInstance().setMuted(close);
        if (RTCManager.getInstance().isInRoom()) {
            // Outside a room only the local mute changes and nothing is published.
            updateResourceState(RCRTCMediaType.AUDIO, getTag(), close);
        }
    }

    public void setVolume(int volume) {
        // For example, 150 is stored as 100 and -5 is stored as 0.
        this.volume = Math.max(0, Math.min(volume, 100));
        MediaEngine2.getInstance().setVolume(AudioUtil.linearToLog(this.volume));
    }

    public int getVolume() {
        return volume;
    }

    /**
     * 静音所有远端音频
     *
     * @param mute true 静音所有人, false 取消静音所有人
     */
    public void muteAllRemoteAudio(boolean mute) {
        ReportUtil.appStatus(ReportUtil.TAG.MUTEALLREMOTEAUDIO, "mute", mute);
        MediaEngine2.getInstance().setSpeakerMute(mute);
    }

    /**
     * 更新媒体资源
     *
     * @param type          媒体资源类型
     * @param tag           媒体资源标签
     * @param isMute        是否设置为静音
     */
    private void updateResourceState(RCRTCMediaType type, String tag, final boolean isMute) {
        // The report records isOpen, the inverse of isMute.
        ReportUtil.appTask(ReportUtil.TAG.MODIFYRESOURCE, "media|isOpen", type.getValue(), !isMute);
        LocalUser localUser = RTCManager.getInstance().getLocalUser();
        if (localUser == null) {
            ReportUtil.appError(ReportUtil.TAG.MODIFYRESOURCE, "code|desc", -1, "LocalUser is Null");
            return;
        }
        List<CustomVideoStream> streams = localUser.getStreams();
        if (streams == null) {
            ReportUtil.appError(ReportUtil.TAG.MODIFYRESOURCE, "code|desc", -1, "OutputStream List is Null");
            return;
        }
        boolean isFound = false;
        MediaResourceInfo changed = null;
        List<MediaResourceInfo> resources = new ArrayList<>();
        for (CustomVideoStream stream : streams) {
            // Streams without a media URL are left out of both lists, so they are never
            // republished here.
            if (TextUtils.isEmpty(stream.getMediaUrl())) {
                continue;
            }
            // Matches by both media type and tag. If several streams match, all get the new state
            // and appear in resources, but only the last one is sent as changed.
            if (stream.getMediaType().equals(type) && stream.getTag().equals(tag)) {
                stream.setResourceState(isMute ? RCRTCResourceState.DISABLED : RCRTCResourceState.NORMAL);
                changed = new MediaResourceInfo(stream);
                resources.add(changed);
                isFound = true;
                continue;
            }
            resources.add(new MediaResourceInfo(stream));
        }
        // With no matching published stream nothing is sent and no callback runs.
        if (!isFound || changed == null) {
            return;
        }
        // all published resources, and the one whose state changed
        List<MediaResourceInfo> changedResources = new ArrayList<>();
        changedResources.add(changed);
        // The server receives the full current resource list together with the single changed
        // entry.
        RongPubSubClient.getInstance().updateUserResources(resources, changedResources,
                new AttributeCallback() {
                    @Override
                    public void onSuccess() {
                        ReportUtil.appRes(ReportUtil.TAG.MODIFYRESOURCE, "code", 0);
                        // The local user is read again because it may be gone by the time the
                        // callback runs.
                        if (RTCManager.getInstance().getLocalUser() != null){
                            RTCManager.getInstance().updateLocalStreams(RTCManager.getInstance().getLocalUser().getStreams());
                        }
                    }

                    @Override
                    public void onFailed(RTCErrorCode rtcErrorCode) {
                        ReportUtil.appError(ReportUtil.TAG.MODIFYRESOURCE, "code|desc", rtcErrorCode.getValue(), rtcErrorCode.getReason());
                    }
                });
    }

    /**
     * 是否使用扬声器播放
     *
     * @param speakerOn false:使用听筒, true：使用扬声器.
     */
    public void setSpeakerphone(boolean speakerOn) {
        ReportUtil.appStatus(ReportUtil.TAG.USESPEAKER, "useSpeaker ", speakerOn);
        // getAudioManager returns null until init has run; the error is only reported, not thrown.
        AudioManager audioManager = getAudioManager();
        if (audioManager != null) {
            audioManager.setSpeakerphoneOn(speakerOn);
        } else {
            ReportUtil.appError(ReportUtil.TAG.USESPEAKER, "code|desc", -1, "AudioManager is Null");
        }
    }

    /**
     * 设置音视频控制View，将音视频采集数据交给视频控件进行渲染
     *
     * @param videoView 视频显示控件
     */
    @Override
    public void setVideoView(RCRTCVideoView videoView) {
        // A null view is ignored, so any previously attached view stays in place.
        if (videoView == null)
            return;
        super.setVideoView(videoView);
        // The mirror is turned on only for the front camera with mirroring enabled; otherwise it
        // is set off.
        this.videoView.setMirror(frontCamera && isMirrorEnabled());
    }

    private AudioManager getAudioManager() {
        if (context == null) {
            return null;
        }
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * 关闭本地视频采集
     */
    public void stopCapture() {
        ReportUtil.appStatus(ReportUtil.TAG.STOPCAPTURE, "cameraId", -1);
        MediaEngine2.getInstance().stopCapture();
    }

    public boolean isFlashEnabled() {
        return MediaEngine2.getInstance().isFocusSupported();
    }

    public boolean isFocusEnabled() {
        return MediaEngine2.getInstance().isExposureSupported();
    }

    /**
     * Focus point in video view
     *
     * @param xInView x in view, based on left top.
     * @param yInView y in view, based on left top.
     */
    public boolean focusOnPoint(float xInView, float yInView) {
        if (videoView == null) {
            return false;
        }
        float[] point = {xInView, yInView};
        // The point array is rewritten in place to unit coordinates. focusOn runs only when the
        // touch falls on the displayed frame, otherwise the result is false.
        return mapPointToCapture(point) && MediaEngine2.getInstance().focusOn(point[0], point[1]);
    }

    /**
     * 测光
     *
     * @param xInView x in view, based on left top.
     * @param yInView y in view, based on left top.
     */
    public boolean exposureAtPoint(float xInView, float yInView) {
        if (videoView == null) {
            return false;
        }
        float[] point = {xInView, yInView};
        // Same mapping as focusOnPoint; exposureOn is never called for touches outside the
        // displayed frame.
        return mapPointToCapture(point) && MediaEngine2.getInstance().exposureOn(point[0], point[1]);
    }

    /**
     * Map point in view to point in capture, the position of the video on view depends on the scaling type
     *
     * @param point point need to be mapped
     * @return true if in capture frame.
     */
    private boolean mapPointToCapture(float[] point) {
        // Reads the field once so a concurrent setVideoView cannot swap the view partway through
        // the mapping.
        RCRTCVideoView videoView = this.videoView;
        Rect captureRect = MediaEngine2.getInstance().getAdaptedFrameSize();
        if (videoView == null || captureRect == null) {
            return false;
        }
        final int viewWidth = videoView.getWidth(), viewHeight = videoView.getHeight();
        final int videoWidth = captureRect.width(), videoHeight = captureRect.height();
        // Target of the mapping: capture coordinates normalized to 0..1 on both axes.
        RectF srcRect = new RectF(0, 0, 1, 1); // unit rect
        RectF srcRectF = new RectF();
        float videoRatio = (float) videoWidth / videoHeight;
        float viewRatio = (float) viewWidth / viewHeight;
        switch (videoView.getScalingType()) {
            case SCALE_ASPECT_FIT: {
                // Fit with a video wider than the view leaves bars above and below. For a
                // 1080x1920 view and 1280x720 video (ratio 1.778), top = (1920 - 607.5) / 2 =
                // 656.25 and bottom = 1263.75, so a touch at (540, 960) maps to (0.5, 0.5).
                if (videoRatio >= viewRatio) {
                    srcRectF.left = 0;
                    srcRectF.top = (viewHeight - viewWidth / videoRatio) / 2f;
                    srcRectF.right = viewWidth;
                    srcRectF.bottom = viewHeight - srcRectF.top;
                } else {
                    // A narrower video leaves bars left and right; the frame spans the full view
                    // height and is centred horizontally.
                    srcRectF.left = (viewWidth - viewHeight * videoRatio) / 2f;
                    srcRectF.top = 0;
                    srcRectF.right = viewWidth - srcRectF.left;
                    srcRectF.bottom = viewHeight;
                }
                break;
            }
            // Fill with a wider video crops the sides, so left becomes negative. For the same
            // 1080x1920 view and 1280x720 video, left = -(3413.3 - 1080) / 2 = -1166.7, so a touch
            // at (0, 960) maps to about (0.342, 0.5).
            case SCALE_ASPECT_FILL: {
                if (videoRatio >= viewRatio) {
                    srcRectF.left = -(viewHeight * videoRatio - viewWidth) / 2f;
                    srcRectF.top = 0;
                    srcRectF.right = viewWidth - srcRectF.left;
                    srcRectF.bottom = viewHeight;
                } else {
                    srcRectF.left = 0;
                    // A narrower video fills the width and is cropped top and bottom, so top is
                    // negative and bottom exceeds viewHeight.
                    srcRectF.top = -(viewWidth / videoRatio - viewHeight) / 2f;
                    srcRectF.right = viewWidth;
                    srcRectF.bottom = viewHeight - srcRectF.top;
                }
                break;
            }
            // Any other scaling type leaves srcRectF empty. An empty RectF contains no point, so
            // the method returns false.
            default:
                break;
        }
        // in capture frame rect
        if (srcRectF.contains(point[0], point[1])) {
            Matrix matrix = new Matrix();
            // FILL scales each axis on its own, so the frame rectangle maps exactly onto the unit
            // rectangle.
            matrix.setRectToRect(srcRectF, srcRect, Matrix.ScaleToFit.FILL);
            matrix.mapPoints(point);
            return true;
        }
        return false;
    }

    /**
     * 查询本地视频是否已关闭.
     *
     * @return 是否已关闭.
     */
    public boolean isLocalVideoMuted() {
        // Reflects the last state set here, not a query of the capturer.
        return this.muted;
    }


    /**
     * 查询麦克风是否已经关闭
     *
     * @return true or false
     */
    public boolean isMicrophoneMuted() {
        return MediaEngine2.getInstance().isMuted();
    }

    /**
     * 查询是否使用前置摄像头.
     *
     * @return 是否是前置摄像头
     */
    public boolean isFrontCamera() {
        return this.frontCamera;
    }

    @Override
    public void reset() {
        FinLog.i("RongRTCCapture", "release()");
        // The parent is reset first, then the video flag and the microphone mute in MediaEngine2
        // are both cleared.
        super.reset();

        muted = false;
        MediaEngine2.getInstance().setMuted(false);
    }

    private static class Holder {
        static MediaEngine instance = new MediaEngine();
    }

    public void setLocalAudioListener(IRCRTCAudioDataListener listener) {
        // Listeners are compared by identity only; passing null clears the stored listener.
        if (localAudioListener != listener) {
            localAudioListener = listener;
        }
    }

    public IRCRTCAudioDataListener getLocalAudioListener() {
        return this.localAudioListener;
    }

    public void setRemoteAudioListener(IRCRTCAudioDataListener listener) {
        FinLog.i("RongRTCCapture", "setRemoteAudioPCMBufferListener listener = " + listener);
        // The remote PCM listener replaces any previous one; null clears it.
        if (remoteAudioListener != listener) {
            remoteAudioListener = listener;
        }
    }

    public IRCRTCAudioDataListener getRemoteAudioListener() {
        return this.remoteAudioListener;
    }

    /**
     * 设置本地视频帧回调
     *
     * @param isTexture 是否以纹理形式回调
     * @param listener  本地视频帧回调
     */
    public void setLocalVideoFrameListener(boolean isTexture, VideoFrameListener2 listener) {
        FinLog.i("RongRTCCapture", "setLocalVideoFrameListener isTexture :" + isTexture);
        try {
            // Switches the video source between texture and buffer output. Any exception in this
            // chain is printed and ignored, so the listener is still stored.
            RTCManager.getInstance().getMediaClient().getVideoSource().setTextureOutput(isTexture);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (localFrameListener != listener) {
            localFrameListener = listener;
        }
    }

    /**
     * This overload leaves the video source's output mode unchanged.
     */
    public void setLocalVideoFrameListener(VideoFrameListener2 listener) {
        FinLog.i("RongRTCCapture", "setLocalVideoFrameListener");
        if (localFrameListener != listener) {
            localFrameListener = listener;
        }
    }

    public VideoFrameListener2 getLocalVideoFrameListener() {
        return localFrameListener;
    }

    /**
     * 设置音频通信模式
     */
    public void setAudioScenario(RongRTCAudioConfig.AudioScenario audioScenario) {
        ReportUtil.appStatus(ReportUtil.TAG.CHANGEAUDIOSCENARIO, "mode", audioScenario.getMode());
        // Passes a null callback, so the caller gets no completion notice. The AudioManager is
        // null if init has not run.
        MediaEngine2.getInstance().changeAudioScenario(getAudioManager(), audioScenario, null);
    }

    public void setAudioScenario(RongRTCAudioConfig.AudioScenario audioScenario, final RCRTCSyncCallBack callBack) {
        ReportUtil.appStatus(ReportUtil.TAG.CHANGEAUDIOSCENARIO, "mode", audioScenario.getMode());
        // Same as the single-argument form, but callBack is handed to MediaEngine2 with the
        // scenario change.
        MediaEngine2.getInstance().changeAudioScenario(getAudioManager(), audioScenario, callBack);
    }

}
