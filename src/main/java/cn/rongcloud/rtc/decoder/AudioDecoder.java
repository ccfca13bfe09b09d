/*
 * Decodes the first audio track of a file-descriptor range into PCM byte arrays for a PcmListener,
 * with optional looping and seeking. prepare starts a handler thread, opens the extractor and
 * configures the codec, then moves the state from created to initialized. startAt posts codec
 * start onto that handler thread, and that step spawns a worker thread. The worker alternates
 * feeding input and draining output for as long as the state stays started. seekTo only records a
 * target, which the worker applies on its next input buffer; stop switches the state so the worker
 * leaves its loop and releases everything.
 */
package cn.rongcloud.rtc.decoder;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import cn.rongcloud.rtc.utils.FinLog;

import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.ByteBuffer;

public class AudioDecoder extends SourceDecoder {
    private static final int STATE_CREATED = 1;
    private static final int STATE_INITIALIZED = 2;
    private static final int STATE_STARTED = 3;
    private static final int STATE_FINISHING = 4;

    private MediaExtractor extractor = null;
    private MediaCodec codec = null;
    private MediaFormat format = null;
    private PcmListener listener;
    private ByteBuffer inputBuffer;
    private ByteBuffer outputBuffer;
    private Handler handler;
    private HandlerThread thread = new HandlerThread("AudioDecoder");

    /**
     * Written by caller threads and read on every pass of the worker loop, hence volatile.
     */
    private volatile int state = STATE_CREATED;
    /**
     * Total number of plays; -1 repeats forever, and the default plays once.
     */
    private int loopCount = 1;
    private boolean seeking = false;
    /**
     * Absolute extractor time, in microseconds, to jump to when the pending seek is applied.
     */
    private long seekOffset = 0;
    /**
     * Timestamp of the first sample; it is subtracted from every queued timestamp so that output
     * times start near zero.
     */
    private long startTime = 0;

    @Override
    public boolean prepare(FileDescriptor fd, long offset, long length) {
        // The thread is started before anything can fail, which is why each failure path quits it.
        thread.start();
        handler = new Handler(thread.getLooper());
        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(fd, offset, length);
            // select audio track
            int trackIndex = selectAudioTrack(extractor);
            if (trackIndex < 0) {
                FinLog.d("MediaAudioDecoder", "Audio track not found, index=" + trackIndex);
                extractor.release();
                thread.quit();
                return false;
            }
            // Rewinding to 0 and reading the sample time gives the timestamp base that later loops
            // and seeks return to.
            extractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            startTime = extractor.getSampleTime();
            // prepare media codec
            format = extractor.getTrackFormat(trackIndex);
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            // No surface or crypto is passed because the output is read back as raw PCM bytes.
            codec.configure(format, null, null, 0);
        } catch (IOException e) {
            FinLog.d("MediaAudioDecoder", ("Init failed: " + e.getMessage()));
            if (extractor != null) {
                extractor.release();
            }
            if (codec != null) {
                codec.release();
            }
            thread.quit();
            return false;
        }
        // The state becomes initialized only on success, and startAt requires that state.
        state = STATE_INITIALIZED;
        return true;
    }

    /**
     * Returns -1 before a successful prepare. After an output format change these getters read the
     * decoder's output format instead of the track format.
     */
    public int getChannelCount() {
        if (format == null) {
            return -1;
        }
        return format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
    }

    public int getSampleRate() {
        if (format == null) {
            return -1;
        }
        return format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
    }

    public MediaFormat getFormat() {
        return format;
    }

    public int getPcmEncoding() {
        if (format == null) {
            return -1;
        }
        // Falls back to 16-bit PCM when the format has no pcm-encoding key.
        return format.containsKey("pcm-encoding") ? format.getInteger("pcm-encoding") : AudioFormat.ENCODING_PCM_16BIT;
    }

    public long getDurationUs() {
        if (format == null) {
            return -1;
        }
        // Reports 0 when the format carries no duration.
        return format.containsKey(MediaFormat.KEY_DURATION) ?
                format.getLong(MediaFormat.KEY_DURATION) : 0;
    }

    /**
     * The offset is relative to the stream start: with startTime 1000 and offset 5000000, the
     * extractor later seeks to 5001000. This call throws unless the decoder has been started.
     */
    public void seekTo(long offset) {
        if (state != STATE_STARTED) {
            throw new IllegalStateException("seekTo() called on state " + state);
        }
        seekOffset = startTime + offset;
        seeking = true;
    }

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    @Override
    public void start() {
        startAt(0);
    }

    /**
     * startPosition goes straight to the extractor in absolute microseconds, not relative to
     * startTime. The state turns started on the caller's thread before the posted task runs, so
     * seekTo and stop are accepted at once.
     */
    public void startAt(final long startPosition) {
        if (state != STATE_INITIALIZED) {
            throw new IllegalStateException("start() called on uninitialized MediaAudioDecoder.");
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                extractor.seekTo(startPosition, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                codec.start();
                startProcessLoop();
            }
        });
        state = STATE_STARTED;
    }

    @Override
    public void stop() {
        if (state != STATE_STARTED) {
            FinLog.e("MediaAudioDecoder", "stop() called on state " + state);
        }
        // The state becomes finishing whatever it was; the worker notices this after its current
        // feed-and-drain pass.
        state = STATE_FINISHING;
    }

    public void setListener(PcmListener listener) {
        this.listener = listener;
    }

    /**
     * API 21 and later give per-index buffer access; older versions fall back to the buffer array.
     */
    private ByteBuffer getInputBuffer(MediaCodec codec, int index) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return codec.getInputBuffer(index);
        }
        return codec.getInputBuffers()[index];
    }

    private ByteBuffer getOutputBuffer(MediaCodec codec, int index) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return codec.getOutputBuffer(index);
        }
        return codec.getOutputBuffers()[index];
    }

    private void startProcessLoop() {
        new Thread("ProcessInputOutput") {
            @Override
            public void run() {
                // Each pass waits up to 10 ms for an input buffer and up to 10 ms for an output
                // buffer.
                while (state == STATE_STARTED) {
                    tryFeedInput();
                    tryDrainOutput();
                }
                // Cleanup runs on this worker thread once the loop exits.
                release();
            }
        }.start();
    }

    private void resetCodec() {
        // Flushing returns every queued and pending buffer to the codec, so decoded audio from
        // before the seek is discarded.
        codec.flush();
        extractor.seekTo(seekOffset, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
    }

    private void feedInputBuffer(MediaCodec codec, int index) {
        // A pending seek is applied before filling the buffer just dequeued. Because the flush
        // invalidates that index, the buffer lookup below may throw, and the buffer is then
        // dropped.
        if (seeking) {
            resetCodec();
            seeking = false;
        }
        try {
            inputBuffer = getInputBuffer(codec, index);
        } catch (IllegalStateException e) {
            Log.e("MediaAudioDecoder", "MediaCodec.flush() may be called.");
            return;
        }
        // Clearing resets position and limit so that readSampleData writes from offset 0.
        inputBuffer.clear();
        int sampleSize = extractor.readSampleData(inputBuffer, 0);
        // At end of data a positive count is decremented and the stream rewinds while the count
        // stays above zero. With loopCount 3, the first end goes 3 to 2 and rewinds, the second
        // goes 2 to 1 and rewinds, and the third goes 1 to 0 and ends. A value of -1 always
        // rewinds.
        if (sampleSize < 0 &&
                (loopCount > 0 && --loopCount > 0 || loopCount == -1)) {
            extractor.seekTo(startTime, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            // Refills the same buffer index from the rewound position.
            feedInputBuffer(codec, index);
            return;
        }
        if (sampleSize >= 0) {
            // readSampleData set the limit to the sample size, and the timestamp is rebased by
            // startTime.
            codec.queueInputBuffer(index, 0, inputBuffer.limit(),
                    extractor.getSampleTime() - startTime, extractor.getSampleFlags());
            extractor.advance();
        } else {
            // When no loops remain, an empty end-of-stream buffer is queued.
            codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }
    }

    private void handleOutputBuffer(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
        // While a seek is pending, output is skipped; the flush in resetCodec reclaims the buffer.
        if (seeking) {
            return;
        }
        try {
            outputBuffer = getOutputBuffer(codec, index);
        } catch (IllegalStateException e) {
            Log.e("MediaAudioDecoder", "MediaCodec.flush() may be called.");
            return;
        }
        // Copies only the valid region given by the buffer info's offset and size.
        byte[] frameData = new byte[info.size];
        outputBuffer.position(info.offset);
        outputBuffer.limit(info.offset + info.size);
        outputBuffer.get(frameData);
        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            if (listener != null) {
                FinLog.e("MediaAudioDecoder", "T-onOutputBufferAvailable: onPcmEnd");
                listener.onPcmEnd();
            }
        } else {
            if (listener != null) {
                listener.onPcm(frameData, info.presentationTimeUs);
            }
            codec.releaseOutputBuffer(index, false);
        }
    }

    /**
     * Replacing the field makes the public getters report the decoder's actual output format.
     */
    private void updateFormat(MediaCodec codec, MediaFormat format) {
        this.format = format;
    }

    private boolean tryFeedInput() {
        int inputBufferId = codec.dequeueInputBuffer(10000);
        if (inputBufferId >= 0) {
            feedInputBuffer(codec, inputBufferId);
            return true;
        }
        return false;
    }

    private boolean tryDrainOutput() {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int outputBufferId = codec.dequeueOutputBuffer(info, 10000);
        // A format change is handled here. Other negative codes, such as try-again-later, return
        // false.
        if (outputBufferId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            updateFormat(codec, codec.getOutputFormat());
            return true;
        }
        if (outputBufferId < 0) {
            return false;
        }
        handleOutputBuffer(codec, outputBufferId, info);
        return true;
    }

    private void release() {
        // The codec is stopped and released before the extractor. Quitting the looper ends the
        // handler thread started in prepare.
        codec.stop();
        codec.release();
        extractor.release();
        extractor = null;
        listener = null;
        handler.getLooper().quit();
        handler = null;
    }

    private int selectAudioTrack(MediaExtractor extractor) {
        int trackCount = extractor.getTrackCount();
        Log.i("MediaAudioDecoder", "selectAudioTrack: " + trackCount);
        for (int i = 0; i < trackCount; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            // Picks the first track whose MIME contains "audio/" and selects it, so readSampleData
            // returns only that track's samples.
            if (mime.contains("audio/")) {
                extractor.selectTrack(i);
                return i;
            }
        }
        return -1;
    }

}
