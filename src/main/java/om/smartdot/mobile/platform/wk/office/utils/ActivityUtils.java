/*
 * Returns false for a null Activity, or for one that is finishing or already destroyed.
 */
package om.smartdot.mobile.platform.wk.office.utils;

import android.app.Activity;

/**
 * 页面是否还在（未关闭、未销毁）
 */
public class ActivityUtils {

    public static boolean isActivityIsAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
