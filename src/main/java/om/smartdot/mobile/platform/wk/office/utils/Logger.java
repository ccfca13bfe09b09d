/*
 * Writes a debug line; String.valueOf turns a null message into the text "null".
 */
package om.smartdot.mobile.platform.wk.office.utils;

import android.util.Log;

/**
 * 调试日志
 */
public class Logger {

    public static void logD(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
