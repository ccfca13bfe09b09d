/* Stand-in for the IM client SDK (io.rong.*), which no registry serves: local files named by Uri. */
package io.rong.common;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileUtils {
    /** A file: Uri (or a plain path) of a file that exists. */
    public static boolean isValidateLocalUri(Uri uri) {
        return uri != null && (uri.getScheme() == null || "file".equals(uri.getScheme())) && uri.getPath() != null && new File(uri.getPath()).isFile();
    }

    public static FileInfo getFileInfoByUri(Context context, Uri uri) {
        if (!isValidateLocalUri(uri)) {
            return null;
        }
        File file = new File(uri.getPath());
        return new FileInfo(file.getName(), file.length());
    }

    /** Copies the file into dir/name; false when it can't. */
    public static boolean copyFileToInternal(Context context, Uri uri, String dir, String name) {
        if (!isValidateLocalUri(uri)) {
            return false;
        }
        try {
            File target = new File(dir, name);
            target.getParentFile().mkdirs();
            Files.copy(new File(uri.getPath()).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            RLog.e("FileUtils", "copy failed: " + e);
            return false;
        }
    }
}
