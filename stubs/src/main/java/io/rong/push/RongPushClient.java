/* Stand-in for the IM client SDK (io.rong.*), which no registry serves: the push notifications' entry. */
package io.rong.push;

import android.content.Context;

import io.rong.push.notification.RongNotificationInterface;

public class RongPushClient {
    public static void clearAllNotifications(Context context) {
        RongNotificationInterface.removeAllNotification(context);
    }
}
