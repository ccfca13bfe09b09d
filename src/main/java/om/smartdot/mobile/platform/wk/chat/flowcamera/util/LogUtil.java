/*
 * Thin wrappers over Android Log; String.valueOf logs a null message as the text "null".
 */
package om.smartdot.mobile.platform.wk.chat.flowcamera.util;

import android.util.Log;

/**
 * 聊天相机与媒体下载的日志
 */
public class LogUtil {

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
