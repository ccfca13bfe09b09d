/*
 * Posts new-message notifications on one high-importance channel and clears them. The constructor
 * keeps the application context and creates the channel through BaseNotificationUtils. Each
 * sendNotificationCompat builds an auto-cancelling, high-priority notification and attaches the
 * most recently set content intent. clearNotification removes all notifications shown by the app.
 */
package om.smartdot.mobile.platform.wk.chat;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import om.smartdot.mobile.platform.wk.base.BaseNotificationUtils;

/**
 * 新消息通知：点开时走 setContentIntent 给的 PendingIntent；回到应用时 clearNotification 清掉全部
 */
public class NotificationUtils {
    private static final String CHANNEL_ID = "smartdotim";
    private final Context context;
    private final NotificationManager manager;
    private PendingIntent contentIntent;

    public NotificationUtils(Context context) {
        // The application context is kept so a stored instance does not hold an Activity alive.
        this.context = context.getApplicationContext();
        this.manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications sent with CHANNEL_ID rely on this channel existing. Creating it in the
        // constructor covers every send.
        BaseNotificationUtils.createNotificationChannel(CHANNEL_ID, "消息", NotificationManager.IMPORTANCE_HIGH, this.context);
    }

    public NotificationUtils setContentIntent(PendingIntent contentIntent) {
        // The intent stays in effect for every later notification until it is replaced. With none
        // set, a tap only dismisses the notification.
        this.contentIntent = contentIntent;
        return this;
    }

    /** 以 id 发通知，同一 id 的新通知替换旧的 */
    public void sendNotificationCompat(int id, String title, String content, int icon) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true);
        if (contentIntent != null) {
            builder.setContentIntent(contentIntent);
        }
        manager.notify(id, builder.build());
    }

    public void clearNotification() {
        // cancelAll clears every notification the app has shown, not only those posted by this
        // class.
        manager.cancelAll();
    }
}
