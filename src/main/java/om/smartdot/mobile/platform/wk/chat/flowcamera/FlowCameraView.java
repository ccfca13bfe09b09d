/*
 * Hosts a full-size camera preview with a back button and one shutter button, and turns shutter
 * gestures into photos or videos through the Camera and MediaRecorder APIs. A tap takes a photo
 * and a long press starts recording, each allowed or blocked by captureMode. Recording ends
 * through stopRecord when the finger lifts, the lifecycle pauses or the time limit is reached. The
 * camera, the recorder and the video file are shared state: the camera must be open before a
 * capture or a recording, and the recorder is non-null only while recording. Results and failures
 * go to the FlowCameraListener, and every failure carries code 0.
 */
package om.smartdot.mobile.platform.wk.chat.flowcamera;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.chat.flowcamera.listener.ClickListener;
import om.smartdot.mobile.platform.wk.chat.flowcamera.listener.FlowCameraListener;

/**
 * 聊天里的拍照/录像界面：后置相机预览，下方"返回"和快门键。点快门拍照，长按快门录像（松开或到最长时间停止）。
 * captureMode：257 只拍照，258 只录像，259 两者都可。照片、视频存到 Constans 的照片、视频目录。
 * 相机随绑定的生命周期打开（onResume）和释放（onPause）
 */
public class FlowCameraView extends FrameLayout implements SurfaceHolder.Callback {
    public static final int BUTTON_STATE_ONLY_CAPTURE = 257;
    public static final int BUTTON_STATE_ONLY_RECORDER = 258;
    public static final int BUTTON_STATE_BOTH = 259;
    private final SurfaceView preview;
    /**
     * Defaults to allowing both photos and video.
     */
    private int captureMode = BUTTON_STATE_BOTH;
    /**
     * Recording limit in seconds. It is converted to milliseconds when recording starts, so a
     * change applies from the next recording.
     */
    private int recordVideoMaxTime = 10;
    private FlowCameraListener flowCameraListener;
    private ClickListener leftClickListener;
    /**
     * Null whenever the camera is closed; openCamera, releaseCamera and both shutter actions test
     * it.
     */
    private Camera camera;
    /**
     * Non-null only between a successful start and stopRecord. The touch handler uses it as its
     * is-recording flag.
     */
    private MediaRecorder recorder;
    /**
     * Path of the current or last recording, which recordSuccess receives.
     */
    private File videoFile;

    public FlowCameraView(Context context) {
        this(context, null);
    }

    public FlowCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        preview = new SurfaceView(context);
        // The surface callbacks attach the preview when the surface appears after the camera has
        // already been opened.
        preview.getHolder().addCallback(this);
        addView(preview, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout bar = new LinearLayout(context);
        Button back = new Button(context);
        back.setText("返回");
        back.setOnClickListener(v -> {
            if (leftClickListener != null) {
                leftClickListener.onClick();
            }
        });
        Button shutter = new Button(context);
        shutter.setText("拍摄");
        shutter.setOnClickListener(v -> {
            if (captureMode != BUTTON_STATE_ONLY_RECORDER) {
                capture();
            }
        });
        shutter.setOnLongClickListener(v -> {
            if (captureMode != BUTTON_STATE_ONLY_CAPTURE) {
                startRecord();
            }
            // Consuming the long press stops Android from also firing the click on release, so a
            // recording never takes a photo as well.
            return true;
        });
        shutter.setOnTouchListener((v, event) -> {
            // Returning false below lets the button still detect clicks and long presses; only a
            // release during recording stops it.
            if (event.getAction() == android.view.MotionEvent.ACTION_UP && recorder != null) {
                stopRecord();
            }
            return false;
        });
        bar.addView(back);
        bar.addView(shutter);
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void setBindToLifecycle(LifecycleOwner owner) {
        // openCamera is reached only through this observer, so the camera opens on resume and is
        // held only until pause.
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_RESUME) {
                openCamera();
            } else if (event == Lifecycle.Event.ON_PAUSE) {
                releaseCamera();
            }
        });
    }

    public void setCaptureMode(int captureMode) {
        this.captureMode = captureMode;
    }

    public void setRecordVideoMaxTime(int seconds) {
        this.recordVideoMaxTime = seconds;
    }

    public void setFlowCameraListener(FlowCameraListener listener) {
        this.flowCameraListener = listener;
    }

    public void setLeftClickListener(ClickListener listener) {
        this.leftClickListener = listener;
    }

    private void openCamera() {
        // Resume can repeat, so an already-open camera is kept.
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            // If the surface is not ready yet, surfaceCreated starts the preview later.
            if (camera != null && preview.getHolder().getSurface().isValid()) {
                camera.setPreviewDisplay(preview.getHolder());
                camera.startPreview();
            }
        } catch (RuntimeException | IOException e) {
            error("相机打开失败", e);
        }
    }

    private void releaseCamera() {
        // A live recording is stopped first, so its file is delivered before the camera goes away.
        if (recorder != null) {
            stopRecord();
        }
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void capture() {
        if (camera == null) {
            error("相机不可用", null);
            return;
        }
        camera.takePicture(null, null, (data, cam) -> {
            // Each photo is named by the current time in milliseconds.
            File file = new File(Constans.PHOTO_SAVE_DIR, System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
            } catch (IOException e) {
                error("照片保存失败", e);
                // A failed write reports an error and skips captureSuccess.
                return;
            }
            if (flowCameraListener != null) {
                flowCameraListener.captureSuccess(file);
            }
        });
    }

    private void startRecord() {
        if (camera == null) {
            error("相机不可用", null);
            return;
        }
        // Each recording gets a new file, named by the current time in milliseconds.
        videoFile = new File(Constans.VIDEO_SAVE_DIR, System.currentTimeMillis() + ".mp4");
        try {
            // MediaRecorder can use the camera only after it is unlocked. The setters then follow
            // MediaRecorder's required order: sources, output format, encoders, output, then
            // prepare and start.
            camera.unlock();
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            // The default of 10 seconds becomes 10000 ms.
            recorder.setMaxDuration(recordVideoMaxTime * 1000);
            recorder.setOutputFile(videoFile.getAbsolutePath());
            recorder.setPreviewDisplay(preview.getHolder().getSurface());
            recorder.setOnInfoListener((mr, what, extra) -> {
                // Reaching the limit ends the recording as if the finger had lifted.
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    stopRecord();
                }
            });
            recorder.prepare();
            recorder.start();
        } catch (RuntimeException | IOException e) {
            // On failure the half-built recorder is freed and the field is cleared, so the touch
            // handler will not stop it. The camera is locked back for preview and photos.
            if (recorder != null) {
                recorder.release();
            }
            recorder = null;
            camera.lock();
            error("录像失败", e);
        }
    }

    private void stopRecord() {
        MediaRecorder current = recorder;
        // Clearing the field before stopping means a later finger lift finds no recorder and does
        // not stop a second time.
        recorder = null;
        try {
            // MediaRecorder.stop throws when no usable data was recorded, for example after a very
            // short press, and that case reports an error instead of a file.
            current.stop();
        } catch (RuntimeException e) {
            error("录像太短", e);
            return;
        } finally {
            // Runs on both paths, so the recorder is freed and the camera relocked even after a
            // failed stop.
            current.release();
            if (camera != null) {
                camera.lock();
            }
        }
        if (flowCameraListener != null) {
            flowCameraListener.recordSuccess(videoFile);
        }
    }

    /**
     * Every error is reported with code 0; without a listener, errors are dropped.
     */
    private void error(String message, Throwable cause) {
        if (flowCameraListener != null) {
            flowCameraListener.onError(0, message, cause);
        }
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        // Re-attaches only when the camera was opened before the surface existed; otherwise
        // openCamera starts the preview.
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (IOException e) {
                error("相机预览失败", e);
            }
        }
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        if (camera != null) {
            // The preview stops with the surface, but the camera stays open until the lifecycle
            // pauses.
            camera.stopPreview();
        }
    }
}
