/*
 * Static helpers over local files. They build directories under the app's external files dir,
 * falling back to internal storage, and read extensions and existence. They also format sizes,
 * open or copy files, resolve Uris to paths, save bitmaps and open the dialer. openFile,
 * saveBitmap and copyFile return false or null on failure instead of throwing.
 */
package om.smartdot.mobile.platform.wk.base;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

/**
 * 文件工具
 */
public class FileUtils {

    /** 应用文件目录下的子目录（不存在则创建），以分隔符结尾 */
    public static String getDirZX(String name) {
        Context context = SmartDotApplication.getAppLocationContext();
        // getExternalFilesDir returns null when shared storage is unavailable, and the internal
        // files dir is used then.
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The trailing separator lets callers append a file name directly, as in
        // getDirZX("download") + "a.pdf".
        return dir.getAbsolutePath() + File.separator;
    }

    /** 与 getDirZX 同一目录的路径，但不创建目录（删除文件时用） */
    public static String getDir(String name) {
        Context context = SmartDotApplication.getAppLocationContext();
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        return new File(root, name).getAbsolutePath() + File.separator;
    }

    /** 文件名的扩展名（不含点），没有扩展名时返回原文件名 */
    public static String getExtensionName(String filename) {
        if (filename != null) {
            int dot = filename.lastIndexOf('.');
            // Example: "a.pdf" gives "pdf", while "a." or "a" gives the whole name back.
            // "x.tar.gz" gives "gz" because the last dot wins.
            if (dot > -1 && dot < filename.length() - 1) {
                return filename.substring(dot + 1);
            }
        }
        return filename;
    }

    public static boolean fileIsExists(String path) {
        // A null or empty path counts as missing without any File being built.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** 字节数转成 B/KB/MB/GB 文字，两位小数 */
    public static String formateFileSize(double size) {
        DecimalFormat df = new DecimalFormat("#0.00");
        // Example: 1536 gives 1536/1024 = "1.50KB", and 500 gives "500.00B". The int thresholds
        // stay in range, since 1024*1024*1024 = 1073741824 fits in an int.
        if (size < 1024) {
            return df.format(size) + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024 * 1024)) + "MB";
        }
        return df.format(size / (1024 * 1024 * 1024)) + "GB";
    }

    /** 用系统里能打开该类型的应用打开文件，没有可用应用时返回 false */
    public static boolean openFile(Context context, String path) {
        if (!fileIsExists(path)) {
            return false;
        }
        // OpenFileUtils builds the intent for the path. FLAG_ACTIVITY_NEW_TASK lets it start from
        // a context that is not an activity.
        Intent intent = OpenFileUtils.openFile(path);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** file 或 content 类 Uri 对应的本地路径，取不到时为 null */
    public static String getRealFilePathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri without a scheme is treated as a plain path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // Queries the provider for the DATA column, and try-with-resources closes the cursor.
            // When the cursor lacks that column, getColumnIndex gives -1 and the method returns
            // null.
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        return cursor.getString(index);
                    }
                }
            }
        }
        return null;
    }

    /** 打开拨号界面并填入号码 */
    public static void callPhone(Context context, String phone) {
        // ACTION_DIAL only fills the number into the dialer, so it places no call by itself.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        context.startActivity(intent);
    }

    /** 保存为 JPEG（文件名取当前毫秒），返回路径；失败时为 null */
    public static String saveBitmap(Bitmap bitmap, String dir) {
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 100 is the highest JPEG quality. The stream is closed before the path is
            // returned.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    /** 复制文件；目标已存在且不覆盖时不复制 */
    public static boolean copyFile(File source, File target, boolean overwrite) {
        // A target that exists while overwrite is false returns false and is left unchanged.
        if (source == null || !source.exists() || (target.exists() && !overwrite)) {
            return false;
        }
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            // Missing parent directories are created so FileOutputStream can open the target.
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KB chunks until read returns -1 at end of file.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
