/* Small helpers: the chosen camera, division with a scale, and whether streams are already known. */
package cn.rongcloud.rtc.utils;

import cn.rongcloud.rtc.remote.video.StateVideoInputStream;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class RongRTCUtils {
    /** The camera the app picked, -1 for the default. */
    public static volatile int cameraId = -1;
    private static volatile String deviceName;

    /** The camera device name the app picked, null for the default (front) one. */
    public static String getDeviceName() {
        return deviceName;
    }

    public static void setDeviceName(String name) {
        deviceName = name;
    }

    public static double div(double value, int divisor) {
        return BigDecimal.valueOf(value).divide(BigDecimal.valueOf(divisor), 2, RoundingMode.HALF_UP).doubleValue();
    }

    /** True when a stream asked for is not among the user's streams. */
    public static boolean resourceNotExist(List<StateVideoInputStream> known, List<StateVideoInputStream> asked) {
        for (StateVideoInputStream stream : asked) {
            if (!known.contains(stream)) {
                return true;
            }
        }
        return false;
    }
}
