/*
 * Limits GIF selection in the Matisse picker. Files whose names do not end in ".gif"
 * (case-insensitive) always pass. A GIF is rejected with a message if its decoded width or height
 * is below the minimum, or if its byte length exceeds the maximum. Returning null means the file
 * is accepted.
 */
package om.smartdot.mobile.platform.wk.chat;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.zhihu.matisse.filter.Filter;

import java.io.File;

/**
 * 选图时限制GIF：宽高不小于给定值，大小不超过给定字节数
 */
public class GifSizeFilter extends Filter {
    private final int minWidth;
    private final int minHeight;
    private final int maxSize;

    public GifSizeFilter(int minWidth, int minHeight, int maxSizeInBytes) {
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        this.maxSize = maxSizeInBytes;
    }

    @Override
    public String filter(Context context, File file) {
        if (!file.getName().toLowerCase().endsWith(".gif")) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, so the check gets the dimensions without allocating pixels. If
        // decoding fails, outWidth and outHeight stay -1 and fail any non-negative minimum.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        if (options.outWidth < minWidth || options.outHeight < minHeight) {
            return "GIF图片宽高不能小于" + minWidth + "×" + minHeight;
        }
        if (file.length() > maxSize) {
            // Megabytes come from integer division by Filter.K twice. With K of 1024, a
            // 5,242,880-byte limit reads "5M" and a 1.5 MB limit reads "1M".
            return "GIF图片不能大于" + maxSize / Filter.K / Filter.K + "M";
        }
        return null;
    }
}
