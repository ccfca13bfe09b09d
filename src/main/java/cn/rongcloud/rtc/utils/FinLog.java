/* The SDK's log: android.util.Log under the SDK's tag prefix. */
package cn.rongcloud.rtc.utils;

import android.util.Log;

public class FinLog {
    /**
     * Added in front of every tag, so a tag of Report logs as RTC-Report.
     */
    private static final String PREFIX = "RTC-";

    public static void v(String tag, String msg) {
        // String.valueOf turns a null message into the text null, so Log never receives null as
        // the message.
        Log.v(PREFIX + tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(PREFIX + tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }
}
