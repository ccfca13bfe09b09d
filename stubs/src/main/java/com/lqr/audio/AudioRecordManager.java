// Stand-in for the audio record and play library (com.lqr.audio), which no registry serves: records a voice
// message from the microphone with Android's MediaRecorder into the save directory. The listener is told when to
// show the recording, cancel and count-down tips and the sound level; at the end (stopRecord, or the longest
// duration reached) it gets the file and its length in seconds, unless the user chose to cancel or the
// recording is shorter than a second, in which case the file is deleted.
package com.lqr.audio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

public class AudioRecordManager {
    private static final int COUNTDOWN_SECONDS = 10;
    @SuppressLint("StaticFieldLeak")
    private static AudioRecordManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IAudioRecordListener listener;
    private int maxDuration = 60;
    private String savePath;
    private MediaRecorder recorder;
    private File file;
    private long startTime;
    private boolean cancel;

    private AudioRecordManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AudioRecordManager getInstance(Context context) {
        if (instance == null) {
            instance = new AudioRecordManager(context);
        }
        return instance;
    }

    public void setMaxVoiceDuration(int seconds) {
        maxDuration = seconds;
    }

    public void setAudioSavePath(String path) {
        savePath = path;
    }

    public void setAudioRecordListener(IAudioRecordListener listener) {
        this.listener = listener;
    }

    public void startRecord() {
        if (recorder != null) {
            return;
        }
        File dir = savePath != null ? new File(savePath) : context.getCacheDir();
        dir.mkdirs();
        file = new File(dir, System.currentTimeMillis() + ".voice");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            recorder.release();
            recorder = null;
            return;
        }
        cancel = false;
        startTime = SystemClock.elapsedRealtime();
        if (listener != null) {
            listener.initTipView();
            listener.setRecordingTipView();
            listener.onStartRecord();
        }
        handler.postDelayed(tick, 1000);
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (recorder == null) {
                return;
            }
            int left = maxDuration - (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
            if (left <= 0) {
                stopRecord();
                destroyRecord();
                return;
            }
            if (listener != null) {
                listener.onAudioDBChanged(recorder.getMaxAmplitude() / 600);
                if (left <= COUNTDOWN_SECONDS && !cancel) {
                    listener.setTimeoutTipView(left);
                }
            }
            handler.postDelayed(this, 1000);
        }
    };

    /** The finger left the button: a release now cancels the recording. */
    public void willCancelRecord() {
        cancel = true;
        if (listener != null) listener.setCancelTipView();
    }

    /** The finger came back: a release now sends the recording. */
    public void continueRecord() {
        cancel = false;
        if (listener != null) listener.setRecordingTipView();
    }

    public void stopRecord() {
        if (recorder == null) {
            return;
        }
        handler.removeCallbacks(tick);
        try {
            recorder.stop();
        } catch (RuntimeException ignored) {
            // nothing was recorded
        }
        recorder.release();
        recorder = null;
        int seconds = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
        if (cancel || seconds < 1) {
            file.delete();
            if (!cancel && listener != null) listener.setAudioShortTipView();
        } else if (listener != null) {
            listener.onFinish(Uri.fromFile(file), Math.min(seconds, maxDuration));
        }
    }

    /** Ends any recording without sending it and takes the tip view down. */
    public void destroyRecord() {
        if (recorder != null) {
            cancel = true;
            stopRecord();
        }
        if (listener != null) listener.destroyTipView();
    }
}
