/*
 * Shows one shared toast that each call reuses, with its visible time set by a cancel task posted
 * on a static handler after the given milliseconds. Each call replaces the text and reschedules
 * the cancel, and shows the toast only when the top running task's activity name contains the
 * caller's package name.
 */
package om.smartdot.mobile.platform.wk.office.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import java.util.List;

public class CustomToast {
    private static Toast mToast;
    /**
     * Created when the class loads, so it posts to the looper of the thread that first loads this
     * class.
     */
    private static Handler mHandler = new Handler();
    private static Runnable cancelToastRunnable = new Runnable() {
        @Override
        public void run() {
            mToast.cancel();
        }
    };

    /**
     * 显示toast信息
     *
     * @param text     显示内容
     * @param duration 显示时长（毫秒）
     */
    public static void showToast(Context context, String text, int duration) {
        // 先取消上次的延时取消任务
        mHandler.removeCallbacks(cancelToastRunnable);
        if (mToast != null) {
            mToast.setText(text);
        } else {
            // Built from the application context because the toast is kept in a static field and
            // outlives this call.
            mToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        }
        // 设置显示时长
        mHandler.postDelayed(cancelToastRunnable, duration);

        // The cancel is already scheduled, but the toast is shown only if the top activity's
        // component string contains this package name.
        if (isActivityRunning(context.getPackageName(), context)) {
            mToast.show();
        }

    }

    /**
     * 利用ActivityManager判断栈顶activity是否包含指定名称
     */
    public static boolean isActivityRunning(String ActivityName, Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the single top task is requested; a null or empty list leads to false.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);

        String runningActivity = null;
        if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
            ComponentName topActivity = runningTaskInfos.get(0).topActivity;
            runningActivity = topActivity.toString();
        }

        if (runningActivity != null) {
            return runningActivity.contains(ActivityName);
        }

        return false;
    }
}
