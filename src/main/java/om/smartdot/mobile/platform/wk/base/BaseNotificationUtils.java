/*
 * Helpers for posting local notifications. createNotificationChannel registers a channel on
 * Android 8.0 and later and does nothing on earlier versions. sendChatMsg builds a
 * maximum-priority notification with the given title and text and posts it under a new ID. On 8.0
 * and later it targets the channel id "smartdotim", so a channel with that id must already have
 * been created through createNotificationChannel, or the system will not display it.
 */
package om.smartdot.mobile.platform.wk.base;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import om.smartdot.mobile.platform.wk.R;

public class BaseNotificationUtils {
    @TargetApi(26)
    public static void createNotificationChannel(String channelId, String channelName, int importance,Context context){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel=new NotificationChannel(channelId,channelName,importance);
            NotificationManager manager=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
        }
    }

    /**
     * Here content is the message body text and context is the Android context used for resources
     * and the system service.
     */
    public static void sendChatMsg(String title, String content, Context context) {
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.mipmap.bg_splash_title);//从资源文件——>bitmap
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The current time in milliseconds, cast to int, gives each message its own ID, so a new
        // message does not replace an earlier one unless both arrive in the same millisecond.
        int notifyID = (int) System.currentTimeMillis(); //每次消息的ID不一样
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification notification = new NotificationCompat.Builder(context,"smartdotim")
                    .setLargeIcon(bm)//设置下拉图标
                    .setContentTitle(title)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setContentText(content)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.ic_launcher_x_two)//设置小图标
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .build();
            notificationManager.notify(notifyID, notification);
        }else{
            // Earlier versions have no channels, so the builder takes no channel id; priority and
            // defaults alone control sound, vibration and heads-up display there.
            Notification notification = new NotificationCompat.Builder(context)
                    .setLargeIcon(bm)//设置下拉图标
                    .setContentTitle(title)
                    .setContentText(content)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.ic_launcher_x_two)//设置小图标
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .setFullScreenIntent(null,true)
                    .build();
            notificationManager.notify(notifyID, notification);
        }
    }
}
