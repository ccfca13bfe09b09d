package om.smartdot.mobile.platform.wk.base;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * 扩展名或路径对应的 MIME 类型
 */
public class MineTypeUtils {

    /** 扩展名（不含点）对应的 MIME 类型，不认识的为通配类型 */
    public static String getMineType(String suffix) {
        if (!TextUtils.isEmpty(suffix)) {
            // Locale.ROOT keeps the lowering free of device-locale rules, so "MP4" looks up "mp4".
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix.toLowerCase(Locale.ROOT));
            if (type != null) {
                return type;
            }
        }
        return "*/*";
    }

    public static boolean isVideo(String path) {
        return getMineType(FileUtils.getExtensionName(path)).startsWith("video/");
    }
}
