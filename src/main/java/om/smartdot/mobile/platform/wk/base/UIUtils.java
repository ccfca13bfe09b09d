/*
 * Answers two page-level questions for callers: whether an activity can still be drawn into, and
 * how to alert the user to a new message with the system notification sound plus one short
 * vibration.
 */
package om.smartdot.mobile.platform.wk.base;

import android.app.Activity;
import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;

/**
 * 页面状态与新消息提醒
 */
public class UIUtils {

    /** 页面为空、正在关闭或已销毁时为 true（此时不要再加载图片） */
    public static boolean isDestroy(Activity activity) {
        // isDestroyed needs API 17 or higher, so every caller relies on a minimum SDK at or above
        // that level.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /** 新消息提醒：系统通知音加一次短振动 */
    public static void soundAndVibrate() {
        Context context = SmartDotApplication.getAppLocationContext();
        // Ringtone and Vibrator can each be unavailable on a device, so each is checked for null
        // independently. A missing speaker or motor skips only its own half of the alert.
        Ringtone ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        if (ringtone != null) {
            ringtone.play();
        }
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(200);
        }
    }
}
