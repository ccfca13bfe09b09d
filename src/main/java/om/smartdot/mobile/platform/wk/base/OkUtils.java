/*
 * Supplies device details for request headers, drawing on the application context, Build fields
 * and the http.agent system property.
 */
package om.smartdot.mobile.platform.wk.base;

import android.annotation.SuppressLint;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * 请求里带的设备信息：设备号、品牌、User-Agent
 */
public class OkUtils {

    /** 设备号：系统的 ANDROID_ID，取不到时用设备型号信息拼成 */
    @SuppressLint("HardwareIds")
    public static String getDeviceId() {
        // Needs SmartDotApplication.onCreate to have run, since the context comes from its static
        // instance.
        String id = Settings.Secure.getString(SmartDotApplication.getAppLocationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            id = Build.BRAND + Build.MODEL + Build.SERIAL;
        }
        return id;
    }

    public static String getBrandName() {
        return Build.BRAND;
    }

    /** 系统 http.agent，去掉请求头不允许的字符 */
    public static String getUserAgent() {
        String agent = System.getProperty("http.agent");
        if (agent == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : agent.toCharArray()) {
            // Keeps printable ASCII 0x20 to 0x7E and turns everything else, tabs and non-ASCII
            // included, into '_', as OkHttp rejects such characters in header values.
            sb.append(c > '\u001f' && c < '\u007f' ? c : '_');
        }
        return sb.toString();
    }
}
