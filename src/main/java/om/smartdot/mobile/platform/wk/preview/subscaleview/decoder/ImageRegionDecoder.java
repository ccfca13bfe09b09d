package om.smartdot.mobile.platform.wk.preview.subscaleview.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

import androidx.annotation.NonNull;

/**
 * 这是一个接口，用于实现按区域解码图像的自定义解码器
 *
 * @see DecoderFactory
 */
public interface ImageRegionDecoder {

    /**
     * 初始化decoder方法。应该加载图片但不返回bitmap
     *
     * @param context The {@link Context}.
     * @param uri     The URI of the image.
     * @return 指示图片宽度和高度的point
     * @throws Exception if an error occurred. 抛出一个异常
     */
    @NonNull
    Point init(Context context, @NonNull Uri uri) throws Exception;

    /**
     * Decode a region of the image with the given sample size.
     *
     * @param sRect The region to decode.
     * @param sampleSize The sample size.
     * @return A bitmap containing the region.
     */
    @NonNull
    Bitmap decodeRegion(@NonNull Rect sRect, int sampleSize);

    /**
     * @return 如果这个decoder已准备好使用decodeRegion，返回true
     */
    boolean isReady();

    /**
     * 回收图片和清除资源的Image decoder
     */
    void recycle();

}
