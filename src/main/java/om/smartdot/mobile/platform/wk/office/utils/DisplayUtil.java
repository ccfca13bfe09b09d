/*
 * Lowers an activity's configuration density to the default display's initial density when the
 * current value is higher. The initial density comes from reflection into the window manager
 * service. It is -1 on any failure, and then the configuration is left unchanged. Only live
 * activities on versions above M are touched, and density is never raised.
 */
package om.smartdot.mobile.platform.wk.office.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.view.Display;

import java.lang.reflect.Method;

public class DisplayUtil {

    private final static String TAG = "DisplayUtil";

    /*
     * 当前 densityDpi 大于系统初始密度时，恢复为系统初始密度
     * */
    public static void setDefaultDisplay(Activity activity) {
        if (!ActivityUtils.isActivityIsAlive(activity)) {
            return;
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            Configuration configuration = activity.getResources().getConfiguration();
            int densityDpi = 0;
            if (configuration != null) {
                densityDpi = configuration.densityDpi;
                int density = getDefaultDisplayDensity();
                // For example, a current 480 with an initial 420 becomes 420 and is applied
                // through updateConfiguration, while a current 400 is kept.
                if (density > 0 && densityDpi > density) {
                    densityDpi = density;
                    configuration.densityDpi = densityDpi;
                    activity.getResources().updateConfiguration(configuration, activity.getResources().getDisplayMetrics());
                }
            }
        }
    }

    /**
     * 通过反射获取默认屏幕的初始密度，失败时返回 -1
     */
    public static int getDefaultDisplayDensity() {
        try {
            Class<?> clazz = Class.forName("android.view.WindowManagerGlobal");
            Method getWmServiceMethod = clazz.getMethod("getWindowManagerService");
            getWmServiceMethod.setAccessible(true);
            // The receiver argument is ignored because the invoked method is static.
            Object iWindowManager = getWmServiceMethod.invoke(clazz);

            Method getInitialDisplayDensityMethod = iWindowManager.getClass().getMethod(
                    "getInitialDisplayDensity", int.class);
            getInitialDisplayDensityMethod.setAccessible(true);
            // Asks for the default display's initial density; the boxed result is unboxed to int.
            return (int) getInitialDisplayDensityMethod.invoke(iWindowManager, Display.DEFAULT_DISPLAY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }
}
