/* Stand-in for the IM client SDK (io.rong.*), which no registry serves: the notifications that pushes put up. */
package io.rong.push.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class RongNotificationInterface {
    private static final String CHANNEL = "rc_notification";
    private static final Set<Integer> SHOWN = new HashSet<>();

    static synchronized void show(Context context, int id, Notification.Builder builder) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Messages", NotificationManager.IMPORTANCE_DEFAULT));
        manager.notify(id, builder.setChannelId(CHANNEL).build());
        SHOWN.add(id);
    }

    public static synchronized void removeAllNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int id : SHOWN) {
            manager.cancel(id);
        }
        SHOWN.clear();
    }
}
