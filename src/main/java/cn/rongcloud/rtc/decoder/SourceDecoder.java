/*
 * Base for decoders that take their media from a path: setSource turns the path into a file
 * descriptor plus an offset and length and hands them to the subclass's prepare. Subclasses then
 * drive decoding through start and stop.
 */
package cn.rongcloud.rtc.decoder;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.File;
import java.io.FileDescriptor;

public abstract class SourceDecoder {

    /**
     * Asset URIs are opened from the app's assets with their start offset and declared length; any
     * other path is opened read-only with offset 0 and the file length. An empty path or any
     * exception gives false. The descriptors are closed in finally, so they stay open only while
     * prepare runs.
     */
    public boolean setSource(String path, Context context) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        AssetFileDescriptor afd = null;
        ParcelFileDescriptor pfd = null;
        try {
            if (path.startsWith("file:///android_asset/")) {
                String assetPath = path.substring("file:///android_asset/".length());
                afd = context.getAssets().openFd(assetPath);
                return prepare(afd.getFileDescriptor(), afd.getStartOffset(), afd.getDeclaredLength());
            }
            File file = new File(path);
            pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            return prepare(pfd.getFileDescriptor(), 0, file.length());
        } catch (Exception e) {
            return false;
        } finally {
            try {
                if (pfd != null) {
                    pfd.close();
                }
                if (afd != null) {
                    afd.close();
                }
            } catch (Exception ignore) {

            }
        }
    }

    public abstract boolean prepare(FileDescriptor fd, long offset, long length);

    public abstract void start();

    public abstract void stop();

}
