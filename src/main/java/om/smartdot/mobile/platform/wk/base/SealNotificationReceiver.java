/*
 * Handles Rong push notification events. Arrivals are left to the default handling. A tap sends
 * the user to the login screen or the main screen, depending on the cached token, and then clears
 * all notifications.
 */
package om.smartdot.mobile.platform.wk.base;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;

import io.rong.push.PushType;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;
import io.rong.push.notification.RongNotificationInterface;

public class SealNotificationReceiver extends PushMessageReceiver {

    @Override
    public boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
        // Returning false means this receiver does not claim the arrived notification.
        return false;
    }

    @Override
    public boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
        if (pushNotificationMessage != null) {
            // A missing token reads as the default "0", so a token that was never stored and a
            // stored "0" both count as logged out; either way every preference in Constans.SP_NAME
            // is cleared before login opens.
            if ("0".equals(SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "0"))) {
                SPUtils.getInstance(Constans.SP_NAME).clear();
                ARouter.getInstance().build("/login/loginactivity").navigation();
            } else {
                jumpChatActivity(pushNotificationMessage);

            }
        }
        // Runs even when the push message is null; returning true marks the click as handled.
        RongNotificationInterface.removeAllNotification(Utils.getApp());
        return true;
    }

    @Override
    public void onThirdPartyPushState(PushType pushType, String action, long resultCode) {
        super.onThirdPartyPushState(pushType, action, resultCode);
        if (pushType == PushType.HUAWEI) {
            if (resultCode != 1) {
                int result = 1;
                if (resultCode < 2) {
                    result = -1;
                } else if (resultCode == 2) {
                    result = 0;
                }
            }
        }
    }


    private void jumpChatActivity(PushNotificationMessage pushNotificationMessage) {
        // Opens the main activity with tab_index -1; the notification's content does not choose
        // the screen.
        ARouter.getInstance().build("/login/mainactivity").withInt("tab_index", -1).navigation();
    }
}
