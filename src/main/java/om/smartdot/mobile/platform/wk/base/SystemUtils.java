/*
 * Small device and app queries plus a lookup of file-type icons by resource name, with a fallback
 * icon when no match exists.
 */
package om.smartdot.mobile.platform.wk.base;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;
import java.util.Locale;

import om.smartdot.mobile.platform.wk.R;

/**
 * 设备与应用状态，文件类型图标
 */
public class SystemUtils {

    /** 文件扩展名对应的图标：mipmap 里的 file_&lt;类型&gt;_x，没有时用 file_unknown_x */
    public static int getDrawableId(String suffix) {
        // Prefix matching folds variants: doc and docx map to word, xls and xlsx to excel, ppt and
        // pptx to ppt; other extensions, e.g. pdf, are used as they are, and null becomes empty.
        String kind = suffix == null ? "" : suffix.toLowerCase(Locale.ROOT);
        if (kind.startsWith("doc")) {
            kind = "word";
        } else if (kind.startsWith("xls")) {
            kind = "excel";
        } else if (kind.startsWith("ppt")) {
            kind = "ppt";
        }
        Context context = SmartDotApplication.getAppLocationContext();
        int id = context.getResources().getIdentifier("file_" + kind + "_x", "mipmap", context.getPackageName());
        // getIdentifier returns 0 when no such resource exists.
        return id != 0 ? id : R.mipmap.file_unknown_x;
    }

    /** 设备唯一号（与请求里的设备号相同） */
    public static String getUDIDNum(Context context) {
        return OkUtils.getDeviceId();
    }

    public static boolean isWifi(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // False with no connection manager, no active network, or a network that is not Wi-Fi.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        // Empty when Wi-Fi info is unavailable.
        return info == null ? "" : info.getMacAddress();
    }

    /** 应用进程不在前台时为 true */
    public static boolean isInBackground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Only the process named after the package is checked.
                if (process.processName.equals(context.getPackageName())) {
                    // Any importance other than foreground, visible included, counts as
                    // background.
                    return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        // Also true when the process list is missing or has no match.
        return true;
    }
}
