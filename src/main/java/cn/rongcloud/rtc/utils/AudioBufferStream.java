/* A PCM buffer between a file's decoder and the sender: written at the file's format, read at the send format
   (rate and channels converted by nearest sample); each read moves the read clock. */
package cn.rongcloud.rtc.utils;

import java.io.ByteArrayOutputStream;

public class AudioBufferStream {
    private final int inRate;
    private final int inChannels;
    private final int outRate;
    private final int outChannels;
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private long samplesRead;
    private OnAudioReadListener listener;

    public interface OnAudioReadListener {
        void onAudioRead(long pts);
    }

    public AudioBufferStream(int inRate, int inChannels, int inEncoding, int outRate, int outChannels, int outBytes) {
        this.inRate = inRate;
        this.inChannels = inChannels;
        this.outRate = outRate;
        this.outChannels = outChannels;
    }

    public void setOnAudioReadListener(OnAudioReadListener listener) {
        this.listener = listener;
    }

    public synchronized void write(byte[] pcm) {
        pending.write(pcm, 0, pcm.length);
    }

    /** Reads up to this many output samples (per channel); null when nothing is buffered. */
    public synchronized byte[] read(int samples) {
        byte[] in = pending.toByteArray();
        int inFrames = in.length / (2 * inChannels);
        int outFrames = Math.min(samples, (int) ((long) inFrames * outRate / inRate));
        if (outFrames <= 0) {
            return null;
        }
        byte[] out = new byte[outFrames * 2 * outChannels];
        for (int f = 0; f < outFrames; f++) {
            int src = (int) ((long) f * inRate / outRate);
            for (int c = 0; c < outChannels; c++) {
                int at = (src * inChannels + Math.min(c, inChannels - 1)) * 2;
                out[(f * outChannels + c) * 2] = in[at];
                out[(f * outChannels + c) * 2 + 1] = in[at + 1];
            }
        }
        int used = (int) ((long) outFrames * inRate / outRate) * 2 * inChannels;
        pending.reset();
        pending.write(in, used, in.length - used);
        samplesRead += outFrames;
        if (listener != null) {
            listener.onAudioRead(samplesRead * 1000 / outRate);
        }
        return out;
    }

    public synchronized void release() {
        pending.reset();
        listener = null;
    }
}
