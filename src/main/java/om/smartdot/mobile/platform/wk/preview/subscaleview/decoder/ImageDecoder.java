package om.smartdot.mobile.platform.wk.preview.subscaleview.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.NonNull;

/**
 * 接口，用于实现加载图像的自定义解码器。
 *
 * @see DecoderFactory
 */
public interface ImageDecoder {

    /**
     * 利用提供的uri加载位图
     * @param context The {@link Context}.
     * @param uri The URI pointing to the image
     * @return The loaded bitmap.
     * @throws Exception error.
     */
    @NonNull
    Bitmap decode(Context context, @NonNull Uri uri) throws Exception;
}
