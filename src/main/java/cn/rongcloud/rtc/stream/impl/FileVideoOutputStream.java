/*
 * Streams a media file as local video and audio: FrameDecoder supplies decoded frames through
 * onFrame, AudioDecoder supplies PCM through onPcm, and the PCM is buffered in an
 * AudioBufferStream that MediaEngine2 drains through onAudioBuffer. The audio read position sets
 * timestamp, which paces video frames; with no audio, a 10 ms clock thread sets it instead. state
 * runs 0 before setup, 1 once prepared, 2 while sending and 3 after stop, and start only proceeds
 * from 1. Either decoder reaching its end calls release, which stops the stream once.
 */
package cn.rongcloud.rtc.stream.impl;

import android.content.Context;
import android.media.AudioTrack;
import android.os.Build;

import cn.rongcloud.rtc.RTCManager;
import cn.rongcloud.rtc.api.callback.IRCRTCOnStreamSendListener;
import cn.rongcloud.rtc.api.stream.RCRTCFileVideoOutputStream;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.core.OnAudioBufferAvailableListener;
import cn.rongcloud.rtc.decoder.AudioDecoder;
import cn.rongcloud.rtc.decoder.FrameDecoder;
import cn.rongcloud.rtc.decoder.FrameListener;
import cn.rongcloud.rtc.decoder.PcmListener;
import cn.rongcloud.rtc.media.CustomVideoStream;
import cn.rongcloud.rtc.media.MediaEngine2;
import cn.rongcloud.rtc.utils.AudioBufferStream;
import cn.rongcloud.rtc.utils.AudioUtil;
import cn.rongcloud.rtc.utils.TimeCorrector;

import java.nio.ByteBuffer;

public class FileVideoOutputStream extends LocalVideoOutputStream implements RCRTCFileVideoOutputStream, OnAudioBufferAvailableListener, FrameListener, PcmListener {

    private FrameDecoder sourceReader;
    private AudioDecoder audioReader;

    private IRCRTCOnStreamSendListener sendListener;

    private AudioBufferStream bufferStream;
    private AudioTrack audioTrack;
    private volatile long timestamp;
    private boolean directWrite = false;
    private volatile int state = 0;
    private boolean playbackEnabled = true;
    private String filePath;

    public FileVideoOutputStream(Context context, String filePath, boolean directWrite, boolean playbackEnabled, String streamId, CustomVideoStream track) {
        super(streamId, RCRTCMediaType.VIDEO, track);
        this.filePath = filePath;
        this.directWrite = directWrite;
        this.playbackEnabled = playbackEnabled;
        initialize(context, directWrite, streamId);
    }

    /**
     * Audio is prepared before the video source, then state becomes 1 even if audio setup failed,
     * leaving audioReader null.
     */
    private void initialize(Context context, boolean directWrite, String streamId) {
        this.directWrite = directWrite;
        setupAudio(context);
        setupSource(context);
        state = 1;
    }

    private void setupSource(Context context) {
        sourceReader = FrameDecoder.create();
        if (!sourceReader.prepare(filePath, context)) {
            sourceReader.release();
            sourceReader = null;
            return;
        }
        sourceReader.setListener(this);
    }

    private void setupAudio(Context context) {
        AudioDecoder decoder = new AudioDecoder();
        // If the decoder cannot prepare the file, the method returns before registering any
        // listener, so audioReader and bufferStream stay null and video later runs on the fallback
        // clock.
        if (!FrameDecoder.prepareFile(decoder::prepare, this.filePath)) {
            notifyFailed();
            return;
        }

        // Converts from the file's rate, channel count and encoding to the configured send rate,
        // with 2 channels when stereo is set and 1 otherwise.
        AudioBufferStream stream = new AudioBufferStream(decoder.getSampleRate(), decoder.getChannelCount(), decoder.getPcmEncoding(), RTCManager.getInstance().getConfig().getAudioSampleRate(), RTCManager.getInstance().getConfig().isAudioStereo() ? 2 : 1, 2);

        stream.setOnAudioReadListener(new AudioBufferStream.OnAudioReadListener() {
            @Override
            public void onAudioRead(long pts) {
                // Each read from the buffer moves the shared clock that onFrame compares against.
                FileVideoOutputStream.this.timestamp = pts;
            }
        });

        MediaEngine2.getInstance().addAudioBufferListener(this);

        decoder.setListener(this);

        this.audioReader = decoder;
        this.bufferStream = stream;

        this.audioTrack = AudioUtil.createAudioTrack(audioReader.getFormat(), 0);
    }

    @Override
    public void onFrame(byte[] data, int width, int height, int format, long presentationTimeUs) {
        try {
            // Frames still arriving after stop are discarded.
            if (this.state == 3) {
                return;
            }
            CustomVideoStream engine = getEngine();
            if (engine == null) {
                return;
            }
            // Frames within 25 ms of the audio clock are pushed at once; late ones are dropped, early ones wait
            long diff = presentationTimeUs - timestamp;
            // For diff 10 the frame is pushed at once, for -30 it is dropped, and for 40 the
            // thread sleeps 40 before pushing.
            if (diff < -25 || diff > 25) {
                if (diff < -25) {
                    return;
                }
                Thread.sleep(diff);
                engine.pushNV21Frame(data, width, height, format);
                return;
            }
            engine.pushNV21Frame(data, width, height, format);
        } catch (InterruptedException e) {
            // An interrupt while waiting drops that frame and restores the thread's interrupt
            // flag.
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void onFrameEnd() {
        // When audio exists, onPcmEnd ends the stream instead, so video ending first leaves audio
        // playing.
        if (this.audioReader == null) {
            release();
        }
    }

    @Override
    public void onPcm(byte[] pcm, long presentationTimeUs) {
        // Fields are copied to locals because stop may set bufferStream to null while PCM is still
        // arriving.
        AudioBufferStream stream = this.bufferStream;
        if (stream != null) {
            stream.write(pcm);
        }
        AudioTrack track = this.audioTrack;
        if (track != null && playbackEnabled) {
            try {
                // On API 21 and later the ByteBuffer overload is used with mode 1,
                // AudioTrack.WRITE_NON_BLOCKING; an IllegalStateException from the track is
                // ignored so decoding continues.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    track.write(ByteBuffer.wrap(pcm), pcm.length, 1);
                } else {
                    track.write(pcm, 0, pcm.length);
                }
            } catch (IllegalStateException e) {
            }
        }
    }

    @Override
    public void onPcmEnd() {
        release();
    }

    @Override
    public void onAudioBuffer(ByteBuffer buffer, int bufferSize, int sampleRate, int channelNum, int format) {
        AudioBufferStream stream = this.bufferStream;
        if (stream == null) {
            return;
        }
        // The request is in frames of 16-bit samples: a 1920-byte stereo buffer asks for 1920 / (2
        // * 2) = 480 frames. A null result leaves the buffer untouched.
        byte[] pcm = stream.read(bufferSize / (channelNum * 2));
        if (pcm == null) {
            return;
        }
        // directWrite replaces the engine's buffer contents with the file audio; otherwise the
        // file audio is mixed into what is already there.
        if (this.directWrite) {
            buffer.clear();
            buffer.put(pcm);
        } else {
            AudioUtil.mixAsShort(pcm, buffer);
        }
    }

    @Override
    public void setOnSendListener(IRCRTCOnStreamSendListener listener) {
        this.sendListener = listener;
    }

    private void notifyFailed() {
        if (this.sendListener != null) {
            this.sendListener.onFailed();
        }
    }

    @Override
    public synchronized void start() {
        super.start();
        startSending();
    }

    private void startSending() {
        // Any state but prepared, including a second start or a start after stop, reports failure
        // and does nothing else.
        if (this.state != 1) {
            notifyFailed();
            return;
        }

        this.state = 2;
        if (this.sourceReader != null) {
            this.sourceReader.start();
        }
        if (this.audioReader != null) {
            this.audioReader.start();
        } else {
            // Without an audio track, a 10 ms clock drives the video timestamps
            new Thread() {
                @Override
                public void run() {
                    TimeCorrector timeCorrector = new TimeCorrector(10);
                    // The loop ends once stop moves state away from 2 or the thread is
                    // interrupted.
                    while (!Thread.interrupted() && FileVideoOutputStream.this.state == 2) {
                        FileVideoOutputStream.this.timestamp = timeCorrector.waitToNextInterval();
                    }
                }
            }.start();
        }
        if (this.sendListener != null) {
            this.sendListener.onStart(this);
        }
    }

    @Override
    public void release() {
        // release and stop are the same operation here; both decoders' end callbacks come through
        // this path.
        stop();
    }

    @Override
    public synchronized void stop() {
        super.stop();
        // Stopping before setup or stopping twice returns after super.stop(), so onComplete fires
        // at most once.
        if (this.state == 3 || this.state == 0) {
            return;
        }

        this.state = 3;
        if (this.sendListener != null) {
            this.sendListener.onComplete(this);
        }
        // Unregistered first so the engine stops pulling file audio before the decoders and buffer
        // are released.
        MediaEngine2.getInstance().removeAudioBufferListener(this);
        if (this.sourceReader != null) {
            this.sourceReader.release();
            this.sourceReader = null;
        }
        if (this.audioReader != null) {
            this.audioReader.stop();
            this.audioReader = null;
        }
        if (this.audioTrack != null) {
            this.audioTrack.pause();
            this.audioTrack.flush();
            this.audioTrack.release();
        }
        if (this.bufferStream != null) {
            this.bufferStream.release();
            this.bufferStream = null;
        }
    }
}
