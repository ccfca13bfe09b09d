/*
 * Keeps a process-wide singleton list of weak references to activities. addActivity appends one
 * entry per call. finishAllActivity finishes every live activity that is not already finishing,
 * then empties the list.
 */
package om.smartdot.mobile.platform.wk.base;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 已打开页面的栈：退出登录等场合一次关闭全部页面（只持弱引用，已销毁的页面自然脱落）
 */
public class AppManager {
    private static AppManager instance;
    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        activities.add(new WeakReference<>(activity));
    }

    public synchronized void finishAllActivity() {
        for (WeakReference<Activity> reference : activities) {
            Activity activity = reference.get();
            // A null from get() means the activity was already collected. The isFinishing check
            // skips activities already closing, so finish is not called on them again.
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
