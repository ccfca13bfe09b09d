/*
 * Returns true when the manufacturer or brand is Huawei, or the brand is Honor, ignoring letter
 * case.
 */
package om.smartdot.mobile.platform.wk.chat.emoji;

import android.os.Build;

/**
 * 厂商系统判断（华为桌面角标）
 */
public class RomUtils {

    public static boolean isHuawei() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "huawei".equalsIgnoreCase(Build.BRAND)
                || "honor".equalsIgnoreCase(Build.BRAND);
    }
}
