/* 16-bit PCM helpers: volume, mixing, the volume curve, and a player for a file's audio. */
package cn.rongcloud.rtc.utils;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.media.MediaFormat;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AudioUtil {
    /** Scales each 16-bit sample in place, clipped to the 16-bit range. */
    public static void adjustVolumeAsShort(ByteBuffer buffer, float volume) {
        if (volume == 1f) {
            return;
        }
        ByteBuffer b = buffer.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        b.rewind();
        for (int i = 0; i + 1 < b.limit(); i += 2) {
            b.putShort(i, clip(b.getShort(i) * volume));
        }
    }

    /** Adds the PCM into the buffer's samples, clipped. */
    public static void mixAsShort(byte[] pcm, ByteBuffer buffer) {
        ByteBuffer in = ByteBuffer.wrap(pcm).order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer out = buffer.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        int n = Math.min(pcm.length, out.limit());
        for (int i = 0; i + 1 < n; i += 2) {
            out.putShort(i, clip(out.getShort(i) + in.getShort(i)));
        }
    }

    private static short clip(float v) {
        return (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, v));
    }

    /** A 0-100 volume as a gain on a logarithmic curve (100 is 1, 0 is 0). */
    public static float linearToLog(int volume) {
        if (volume <= 0) {
            return 0f;
        }
        return (float) Math.pow(10, (Math.min(volume, 100) - 100) / 50.0);
    }

    public static AudioTrack createAudioTrack(MediaFormat format, int sessionId) {
        int rate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
        int size = AudioTrack.getMinBufferSize(rate, channels, AudioFormat.ENCODING_PCM_16BIT);
        return new AudioTrack(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build(),
                new AudioFormat.Builder().setSampleRate(rate).setChannelMask(channels).setEncoding(AudioFormat.ENCODING_PCM_16BIT).build(),
                Math.max(size, 1024), AudioTrack.MODE_STREAM, sessionId);
    }
}
