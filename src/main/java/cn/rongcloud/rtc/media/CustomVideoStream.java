/*
 * Feeds frames the app captures itself, as OES textures or NV21 arrays, into the SDK through a
 * SenderVideoCapture that getCapturer creates once with an observer; pushes made before that are
 * dropped. The tag constructor starts a HandlerThread whose handler goes, with the YuvConverter,
 * into every texture buffer. One lock guards the capturer across both push methods and reset, so
 * once reset stops and clears it, later pushes return at once. setTrack and setVideoView, in
 * either order, render a VideoTrack into the view once both are present. Resolution and fps also
 * yield the default bitrate range.
 */
package cn.rongcloud.rtc.media;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import cn.rongcloud.rtc.RTCManager;
import cn.rongcloud.rtc.api.stream.RCRTCVideoView;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.core.CapturerObserver;
import cn.rongcloud.rtc.core.MediaStreamTrack;
import cn.rongcloud.rtc.core.NV21Buffer;
import cn.rongcloud.rtc.core.OnAudioBufferAvailableListener;
import cn.rongcloud.rtc.core.RendererCommon;
import cn.rongcloud.rtc.core.SenderVideoCapture;
import cn.rongcloud.rtc.core.TextureBufferImpl;
import cn.rongcloud.rtc.core.VideoFrame;
import cn.rongcloud.rtc.core.VideoTrack;
import cn.rongcloud.rtc.core.YuvConverter;
import cn.rongcloud.rtc.engine.view.RongRTCVideoViewManager;
import cn.rongcloud.rtc.publish.BaseStream;
import cn.rongcloud.rtc.utils.AudioBufferStream;
import cn.rongcloud.rtc.utils.FinLog;

import java.util.concurrent.TimeUnit;

/**
 * 自定义流,用于承载自采集数据
 */
@Deprecated
public class CustomVideoStream extends BaseStream {
    // 自采集 视频帧分发器
    private SenderVideoCapture capturer;

    private int fpsLimit = 5;
    // 视频流预览视图
    protected RCRTCVideoView videoView;
    /**
     * Shared by every pushed texture buffer and released in reset.
     */
    private YuvConverter yuvConverter = new YuvConverter();
    private RCRTCParamsType.RCRTCVideoResolution videoResolution = RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_360_640;
    private RCRTCParamsType.RCRTCVideoFps videoFps = RCRTCParamsType.RCRTCVideoFps.Fps_15;
    /**
     * A negative value means getMaxBitRate derives it from fps and resolution.
     */
    private int maxBitRate = -1;
    /**
     * Defaults to 0, which getMinBitRate returns as is; only a negative value is derived.
     */
    private int minBitRate;
    private Boolean released = false;
    private final Object lock = new Object();
    /**
     * Stays null when the no-argument constructor is used, so texture buffers then get a null
     * handler.
     */
    private Handler handler;
    private AudioBufferStream audioBufferStream;
    private OnAudioBufferAvailableListener audioBufferListener;


    public CustomVideoStream() {
        super();
    }

    public CustomVideoStream(RCRTCMediaType mediaType, String tag) {
        super(null, mediaType);
        // One thread per stream, named after the tag; reset quits its looper.
        HandlerThread t = new HandlerThread("Thread_" + tag);
        t.start();
        handler = new Handler(t.getLooper());
        setTag(tag);
    }

    /**
     * 设置 {@link MediaStreamTrack} 流轨道。
     *
     * @param mediaStreamTrack 媒体流轨迹
     */
    public void setTrack(MediaStreamTrack mediaStreamTrack) {
        // A null or already attached track is ignored, which also keeps the kind() call in the log
        // from seeing null.
        if (null == mediaStreamTrack || (track != null && track == mediaStreamTrack)) return;
        FinLog.v("RongRTCAVOutputStream", "setTrack() " + videoView + "videoTrack: " + track + "  type: " + mediaStreamTrack.kind());
        this.track = mediaStreamTrack;

        // Renders only if a view is already set; otherwise setVideoView renders the track when the
        // view arrives.
        if (track instanceof VideoTrack && videoView != null) {
            RongRTCVideoViewManager.getInstance().renderLocalVideoView((VideoTrack) track, videoView, RTCManager.getInstance().getLocalUserId(), "RongCloudRTC");
        }
    }


    protected void clearReleased() {
        this.released = false;
    }

    public void setVideoView(RCRTCVideoView view) {
        FinLog.v("RongRTCAVOutputStream", "setRongRTCVideoView() mediaStreamTrack: " + track + " videoView: " + view);
        // The first view wins; later calls are ignored until reset clears it.
        if (videoView != null) {
            return;
        }
        this.videoView = view;
        if (track != null && track instanceof VideoTrack) {
            RongRTCVideoViewManager.getInstance().
                    renderLocalVideoView((VideoTrack) track, videoView, RTCManager.getInstance().getLocalUserId(), "RongCloudRTC");
        }

    }

    @Override
    public void reset() {
        this.released = true;
        super.reset();

        if (this.videoView != null) {
            videoView.release();
            videoView = null;
        }
        CustomStreamManager.getInstance().releaseCustomStream(this);
        if (this.audioBufferListener != null) {
            CustomStreamManager.getInstance().removeAudioBufferListener(audioBufferListener);
        }
        track = null;
        if (this.audioBufferStream != null) {
            this.audioBufferStream.release();
        }
        // Cleared and released under the same lock as the push methods, so a frame being pushed
        // finishes before onCapturerStopped, the looper quits and the converter is released, and
        // later pushes find null and return.
        synchronized (lock) {
            if (capturer != null) {
                capturer.onCapturerStopped();
                capturer = null;
            }
            if (handler != null) {
                handler.getLooper().quit();
            }
            if (this.yuvConverter != null) {
                this.yuvConverter.release();
            }
        }
    }

    /**
     * 获取视频帧分发器。
     */
    SenderVideoCapture getCapturer(CapturerObserver observer) {
        // Created once; later calls return the same capturer and ignore the observer passed in.
        if (null == capturer) {
            capturer = new SenderVideoCapture(observer);
        }
        return capturer;
    }

    /**
     * 向 sdk 内部推送纹理。
     *
     * @param width     纹理宽度
     * @param height    纹理高度
     * @param textureId 纹理 id
     * @param matrix    纹理矩阵, 包括旋转、翻转、缩放、平移
     * @param rotation  需要渲染的方向角度
     * @param timestamp 时间戳（单位：ns）
     */
    public void pushTextureFrame(int width, int height, int textureId, float[] matrix, int rotation, long timestamp) {
        synchronized (lock) {
            if (capturer == null) {
                return;
            }
            // The empty release callback means freeing this buffer never frees the caller's
            // texture; the caller keeps ownership.
            TextureBufferImpl textureBuffer = new TextureBufferImpl(
                    width, height,
                    VideoFrame.TextureBuffer.Type.OES,
                    textureId,
                    RendererCommon.convertMatrixToAndroidGraphicsMatrix(matrix),
                    handler, yuvConverter, new Runnable() {
                @Override
                public void run() {

                }
            });
            VideoFrame frame = new VideoFrame(textureBuffer, rotation, timestamp);
            capturer.onFrameCaptured(frame);
            // Drops this method's reference once onFrameCaptured returns; consumers that keep the
            // frame must hold their own.
            frame.release();
        }
    }

    /**
     * 向 sdk 内部推送 NV21 数据
     *
     * @param data            NV21 数据
     * @param width           数据宽度
     * @param height          数据高度
     * @param rotationDegrees 数据角度
     */
    public void pushNV21Frame(byte[] data, int width, int height, int rotationDegrees) {
        synchronized (lock) {
            if (capturer == null) {
                return;
            }
            NV21Buffer nv21Buffer = new NV21Buffer(data, width, height, new Runnable() {
                @Override
                public void run() {

                }
            });
            // The timestamp comes from elapsedRealtime in milliseconds, unlike pushTextureFrame,
            // which takes the caller's; 12345 ms becomes 12345000000 ns.
            long timestampNs = TimeUnit.MILLISECONDS.toNanos(SystemClock.elapsedRealtime());
            VideoFrame frame = new VideoFrame(nv21Buffer, rotationDegrees, timestampNs);
            capturer.onFrameCaptured(frame);
            frame.release();
        }
    }

    /**
     * 获取视频分辨率.
     *
     * @return 分辨率
     */
    public RCRTCParamsType.RCRTCVideoResolution getVideoResolution() {
        return videoResolution;
    }

    /**
     * 设置视频分辨率
     *
     * @param videoResolution 分辨率
     */
    public void setVideoResolution(RCRTCParamsType.RCRTCVideoResolution videoResolution) {
        this.videoResolution = videoResolution;
    }

    /**
     * 获取当前视频分辨率宽
     *
     * @return 像素
     */
    public int getVideoWidth() {
        return this.videoResolution.getWidth();
    }

    /**
     * 获取当前视频分辨率高
     *
     * @return 像素
     */
    public int getVideoHeight() {
        return this.videoResolution.getHeight();
    }

    public VideoTrack getVideoTrack() {
        // Throws ClassCastException if the track is not a VideoTrack; returns null when no track
        // is set.
        return (VideoTrack) this.track;
    }

    public RCRTCParamsType.RCRTCVideoFps getVideoFps() {
        return videoFps;
    }

    /**
     * 设置帧率。
     */
    public void setVideoFps(RCRTCParamsType.RCRTCVideoFps videoFps) {
        this.videoFps = videoFps;
    }



    /**
     * Stored as given; a negative value makes the matching getter derive a default.
     */
    public void setBitRateRange(int minBitRate, int maxBitRate) {
        this.minBitRate = minBitRate;
        this.maxBitRate = maxBitRate;
    }


    public int getMinBitRate() {
        if (this.minBitRate < 0) {
            // The derived value is stored back, so later fps or resolution changes no longer
            // affect it; a multiplier of 1.5 and a resolution minimum of 200 give 300.
            return minBitRate = (int) (getVideoFps().getMultiplier()
                            * getVideoResolution().getMinBitRate());
        }
        return minBitRate;
    }

    public int getMaxBitRate() {
        if (this.maxBitRate < 0) {
             // Same derivation and caching as getMinBitRate, using the resolution maximum.
             return maxBitRate = (int) (getVideoFps().getMultiplier()
                            * getVideoResolution().getMaxBitRate());
        }
        return maxBitRate;
    }


}
