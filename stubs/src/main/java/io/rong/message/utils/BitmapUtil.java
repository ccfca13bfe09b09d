/* Stand-in for the IM client SDK (io.rong.*), which no registry serves: a picture file as a bitmap. */
package io.rong.message.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

public class BitmapUtil {
    /** The picture at a local Uri, or null when it is none. */
    public static Bitmap getFactoryBitmap(Context context, Uri uri) {
        return uri == null || uri.getPath() == null ? null : BitmapFactory.decodeFile(uri.getPath());
    }
}
