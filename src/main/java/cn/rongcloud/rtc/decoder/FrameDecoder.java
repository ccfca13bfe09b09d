/* A media file's frame decoder: opens the file, picks its video track and hands decoded frames to its listener. */
package cn.rongcloud.rtc.decoder;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

public abstract class FrameDecoder {
    protected FrameListener frameListener;
    private FileInputStream input;

    /** Prepares a decoder on an open file. */
    public interface Preparer {
        boolean prepare(FileDescriptor fd, long offset, long length);
    }

    public static FrameDecoder create() {
        return new VideoDecoder();
    }

    /** Opens the file and prepares the decoder on all of it; false when the file cannot be read. */
    public static boolean prepareFile(Preparer preparer, String path) {
        try (FileInputStream in = new FileInputStream(path)) {
            return preparer.prepare(in.getFD(), 0, in.getChannel().size());
        } catch (IOException e) {
            return false;
        }
    }

    public boolean prepare(String path, Context context) {
        try {
            input = new FileInputStream(path);
            return prepare(input.getFD(), 0, input.getChannel().size());
        } catch (IOException e) {
            return false;
        }
    }

    public abstract boolean prepare(FileDescriptor fd, long offset, long length);

    public abstract void start();

    public abstract void stop();

    public void setListener(FrameListener listener) {
        frameListener = listener;
    }

    /** The index of the first video track, -1 if none. */
    protected int selectVideoTrack(MediaExtractor extractor) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith("video/")) {
                extractor.selectTrack(i);
                return i;
            }
        }
        return -1;
    }

    public void release() {
        stop();
        frameListener = null;
        if (input != null) {
            try {
                input.close();
            } catch (IOException ignored) {
            }
            input = null;
        }
    }
}
