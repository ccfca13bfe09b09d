/*
 * Keeps one static Toast. showToast cancels the current one before showing a new short toast, and
 * cancelToast hides it and drops the reference. It uses the application context and must be called
 * on a thread with a Looper, normally the main thread.
 */
package om.smartdot.mobile.platform.wk.office.utils;

import android.widget.Toast;

import om.smartdot.mobile.platform.wk.base.SmartDotApplication;

/**
 * 全应用共用一个 Toast：新提示替换正在显示的提示
 */
public class ToastUtil {
    private static Toast toast;

    public static void showToast(String text) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(SmartDotApplication.getAppLocationContext(), text, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
