/*
 * Stand-in for the IM client SDK (io.rong.*), which no registry serves: the app's hooks for pushes. The IM client
 * broadcasts ACTION_ARRIVED for a message that came while the app was offline; unless the hook takes it, a
 * notification goes up whose tap broadcasts ACTION_CLICKED.
 */
package io.rong.push.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.rong.common.RLog;
import io.rong.push.PushType;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_ARRIVED = "io.rong.push.intent.MESSAGE_ARRIVED";
    public static final String ACTION_CLICKED = "io.rong.push.intent.MESSAGE_CLICKED";

    @Override
    public void onReceive(Context context, Intent intent) {
        PushType type = PushType.valueOf(intent.getStringExtra("pushType"));
        PushNotificationMessage message = new PushNotificationMessage(intent.getExtras());
        if (ACTION_CLICKED.equals(intent.getAction())) {
            onNotificationMessageClicked(context, type, message);
        } else if (ACTION_ARRIVED.equals(intent.getAction()) && !onNotificationMessageArrived(context, type, message)) {
            int id = (message.getConversationType() + message.getTargetId()).hashCode();
            Intent click = new Intent(ACTION_CLICKED).setPackage(context.getPackageName()).putExtras(message.toBundle());
            PendingIntent tap = PendingIntent.getBroadcast(context, id, click, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            RongNotificationInterface.show(context, id, new Notification.Builder(context)
                    .setSmallIcon(context.getApplicationInfo().icon).setContentTitle(message.getSenderId())
                    .setContentText(message.getPushContent()).setContentIntent(tap).setAutoCancel(true));
        }
    }

    /** True when the app shows the notification itself. */
    public abstract boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage message);

    /** True when the app handled the tap. */
    public abstract boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage message);

    /** A vendor push channel's registration result (no vendor channel runs here). */
    public void onThirdPartyPushState(PushType pushType, String action, long resultCode) {
        RLog.i("PushMessageReceiver", pushType + " " + action + ": " + resultCode);
    }
}
