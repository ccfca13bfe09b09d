/*
 * Shrinks an image for sending: a bounds-only decode gives the size, a sampled decode loads it
 * cheaply, an exact scale fits it, and the JPEG goes to the cache dir; any failure returns the
 * original file.
 */
package om.smartdot.mobile.platform.wk.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 发送图片前的压缩
 */
public class ImageUtils {

    /**
     * 按比例缩到不超过 maxWidth x maxHeight 的 JPEG，存进缓存目录；原图已足够小时也另存一份。
     * 原图读不出时返回原文件
     */
    public static File getImageThumbFile(String path, float maxWidth, float maxHeight, Context context) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return new File(path);
        }
        // Never above 1, so small images keep their size; e.g. 4000x3000 into 1280x1280 gives
        // min(0.32, 0.427) = 0.32.
        float scale = Math.min(1f, Math.min(maxWidth / bounds.outWidth, maxHeight / bounds.outHeight));
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 1/0.32 truncates to 3; the decoder rounds sample sizes down to a power of two, so it
        // loads 2000x1500, and createScaledBitmap then makes 1280x960.
        options.inSampleSize = Math.max(1, (int) (1 / scale));
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        if (decoded == null) {
            return new File(path);
        }
        int width = Math.max(1, Math.round(bounds.outWidth * scale));
        int height = Math.max(1, Math.round(bounds.outHeight * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(decoded, width, height, true);
        File out = new File(context.getCacheDir(), "thumb_" + (int) maxWidth + "_" + System.nanoTime() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 85, stream);
        } catch (IOException e) {
            return new File(path);
        }
        return out;
    }
}
