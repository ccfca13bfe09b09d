/*
 * Tells apart the ways the login screen can leave the foreground by reading the running processes
 * marked foreground. checkActivity looks for this app's package, and isHome looks for any package
 * that answers the home intent. isReflectScreen reads the lock and power state instead. Process
 * names are compared with package names, which works where a process keeps its default name, the
 * package name.
 */
package om.smartdot.mobile.platform.wk.office.utils;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.PowerManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录页防界面劫持：登录页离开前台时，分辨是被别的应用盖住，还是回了桌面或锁了屏
 */
public class AntiHijackingUtil {

    /** 本应用仍在前台 */
    public static boolean checkActivity(Context context) {
        return foregroundProcesses(context).contains(context.getPackageName());
    }

    /** 前台是桌面 */
    public static boolean isHome(Context context) {
        List<String> foreground = foregroundProcesses(context);
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        // Every app that answers the home intent is checked, so with several launchers installed,
        // whichever one is in front still matches.
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(home, PackageManager.MATCH_DEFAULT_ONLY)) {
            if (foreground.contains(info.activityInfo.packageName)) {
                return true;
            }
        }
        return false;
    }

    /** 屏幕已关或已锁 */
    public static boolean isReflectScreen(Context context) {
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Either a shown keyguard or a non-interactive screen counts; a missing service is treated
        // as not locked.
        return (keyguard != null && keyguard.isKeyguardLocked()) || (power != null && !power.isInteractive());
    }

    private static List<String> foregroundProcesses(Context context) {
        List<String> names = new ArrayList<>();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A null manager or a null process list yields an empty list, which makes checkActivity
        // and isHome return false.
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Only IMPORTANCE_FOREGROUND counts; visible and service processes are left out.
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    names.add(process.processName);
                }
            }
        }
        return names;
    }
}
