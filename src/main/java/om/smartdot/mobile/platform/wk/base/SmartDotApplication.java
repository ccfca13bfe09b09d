package om.smartdot.mobile.platform.wk.base;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Providers$$app;
import com.alibaba.android.arouter.routes.ARouter$$Root$$app;
import com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi;
import com.blankj.utilcode.util.Utils;
import com.garvotor.epassbase.api.EpassBaseSDK;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import io.realm.Realm;
import io.rong.calllib.RongCallClient;
import io.rong.imlib.RongIMClient;
import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.model.BurnNoticeMessage;
import om.smartdot.mobile.platform.wk.model.ForwardFileMessage;
import om.smartdot.mobile.platform.wk.model.LocalNoticeMessage;
import om.smartdot.mobile.platform.wk.model.MyGifMessage;
import om.smartdot.mobile.platform.wk.model.PersonalMessage;
import om.smartdot.mobile.platform.wk.model.RemoteNotice;
import om.smartdot.mobile.platform.wk.model.ServiceScheduleNotice;

/**
 * 应用入口：路由、工具类、本地库与IM在任何页面之前初始化
 */
public class SmartDotApplication extends Application {
    /** The servers' base address, a setting: the system property below, else this machine. */
    public static final String SERVER_PROPERTY = "smartdot.server";
    private static SmartDotApplication instance;

    public static Context getAppLocationContext() {
        return instance;
    }

    public static String getServerBase() {
        String base = System.getProperty(SERVER_PROPERTY, "http://127.0.0.1:8090/");
        return base.endsWith("/") ? base : base + "/";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Utils.init(this);
        initRouter();
        Realm.init(this);
        RongIMClient.init(this, getString(R.string.rong_app_key));
        initEpass();
        initIm();
    }

    /** The app's own message types and listeners, registered with the IM client before any connection. */
    private void initIm() {
        RongIMClient.registerMessageType(BurnNoticeMessage.class);
        RongIMClient.registerMessageType(ForwardFileMessage.class);
        RongIMClient.registerMessageType(LocalNoticeMessage.class);
        RongIMClient.registerMessageType(ServiceScheduleNotice.class);
        RongIMClient.registerMessageType(MyGifMessage.class);
        RongIMClient.registerMessageType(PersonalMessage.class);
        RongIMClient.registerMessageType(RemoteNotice.class);
        RongIMClient.setOnReceiveMessageListener(new SmartReceiveOffMessageListener(this));
        RongIMClient.setConnectionStatusListener(new SmartConnectionStatusListener());
        RongIMClient.setReadReceiptListener(new SmartdotReadReceiptListener());
        RongIMClient.setSyncConversationReadStatusListener(new SmartdotSyncConversationReadStatusListener());
        RongCallClient.setSignalSender(new SmartCallSignalSender());
    }

    /** The identity SDK: its context, the identity server under the servers' base address, and the app's
     *  identity (the same application, operator and key that LoginActivity sends to that server). */
    private void initEpass() {
        EpassBaseSDK.Builder().init(this).setBaseUrl(getServerBase() + "epass-api/")
                .setAppID("YOUR_APP_ID").setOperator("YOUR_OPERATOR").setAuthKey("YOUR_OPERATOR");
    }

    /** ARouter finds no route table by itself here (it scans dex files): each group of the root tables is registered first,
     *  and the providers table (services found by type) as the arouter-auto-register plugin's code registers it. */
    private void initRouter() {
        Map<String, Class<? extends IRouteGroup>> groups = new HashMap<>();
        for (IRouteRoot root : new IRouteRoot[]{new ARouter$$Root$$arouterapi(), new ARouter$$Root$$app()}) {
            root.loadInto(groups);
        }
        try {
            for (Map.Entry<String, Class<? extends IRouteGroup>> group : groups.entrySet()) {
                LogisticsCenter.addRouteGroupDynamic(group.getKey(), group.getValue().getConstructor().newInstance());
            }
            Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            register.invoke(null, ARouter$$Providers$$app.class.getName());
        } catch (Exception e) {
            throw new IllegalStateException("route table", e);
        }
        ARouter.init(this);
    }
}
