/*
 * Opens from a push notification link. When the intent's data uses the "rong" scheme with
 * isFromPush=true, it clears all push notifications and goes to the main screen if a token, a
 * stored time and user info are all cached, or to the splash screen otherwise, then finishes.
 */
package om.smartdot.mobile.platform.wk.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;

import io.rong.push.RongPushClient;

import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.login.UserEntry;

public class HwNotifyActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dealHwPush();
    }

    /**
     * The isFromPush query parameter must be present and exactly "true" for anything to happen.
     */
    private void dealHwPush() {
        Intent intent = getIntent();
        // only handle push notifications opened through the "rong" scheme
        if (intent.getData().getScheme().equals("rong") && intent.getData().getQueryParameter("isFromPush") != null
                && intent.getData().getQueryParameter("isFromPush").equals("true")) {
            String pushData = getIntent().getStringExtra("options");
            try {
                RongPushClient.clearAllNotifications(this);
                String token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "");
                long lastTime = SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime");
                UserEntry userEntry = GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME).getString("user_info"), UserEntry.class);
                // Any one of a missing token, a zero stored time or user info that parses to null
                // sends the user to the splash screen.
                if (token.equals("") || lastTime == 0 || userEntry == null) {
                    ARouter.getInstance().build("/login/SplashActivity").navigation();
                } else {
                    ARouter.getInstance().build("/login/mainactivity").withInt("tab_index", -1).navigation();
                }
                finish();
            } catch (Exception e) {
                RongPushClient.clearAllNotifications(this);
                String token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token, "");
                long lastTime = SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime");
                UserEntry userEntry = null;
                if (token.equals("") || lastTime == 0 || userEntry == null) {
                    ARouter.getInstance().build("/login/SplashActivity").navigation();
                } else {
                    ARouter.getInstance().build("/login/mainactivity").withInt("tab_index", -1).navigation();
                }
                finish();
            }
        }
    }
}
