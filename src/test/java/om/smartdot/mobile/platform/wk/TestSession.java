package om.smartdot.mobile.platform.wk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.JsonArray;
import com.blankj.utilcode.util.SPUtils;

import org.greenrobot.eventbus.EventBus;

import butterknife.internal.DebouncingOnClickListener;

import io.rong.imlib.MD5;
import io.rong.imlib.RongIMClient;
import om.smartdot.mobile.platform.wk.address.activity.AddressFragmentActivity;
import om.smartdot.mobile.platform.wk.base.AESUtil;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.OkUtils;
import om.smartdot.mobile.platform.wk.base.RetrofitManager;
import om.smartdot.mobile.platform.wk.login.LoginActivity;
import om.smartdot.mobile.platform.wk.login.LoginApi;
import om.smartdot.mobile.platform.wk.login.LoginBean;

/** Signs in as a person does: the launcher, the sign-in screen, account and password, the privacy box, 登录. */
public final class TestSession {
    public static final String USER = "zhangsan";
    public static final String PASSWORD = "Passw0rd!";

    private static final List<ActivityController<? extends Activity>> STARTED = new ArrayList<>();

    private TestSession() {
    }

    /** Starts the activity that an intent names, as the system would; the person has allowed the app's permissions. */
    public static Activity start(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // ARouter initialises once per JVM (a static guard); each test has its own Application to start from
        ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext", app);
        String[] permissions = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
        Shadows.shadowOf(app).grantPermissions(permissions);
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        STARTED.add(controller);
        return controller.get();
    }

    /** As a new process: the screens and the IM client of an earlier test are gone. */
    private static void newProcess() {
        for (ActivityController<? extends Activity> controller : STARTED) {
            try {
                controller.pause().stop().destroy();
            } catch (Throwable alreadyGone) {
                // finished or destroyed by the app itself
            }
        }
        STARTED.clear();
        RongIMClient.getInstance().logout();
        AddressFragmentActivity.userEntryMap.clear(); // the picker's static choice
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null); // subscribers and sticky events
        // the click debounce re-enables through the main looper, whose queue the test's end dropped
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);

    }

    /** The next activity that the app started, started. */
    public static Activity next() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AtomicReference<Intent> intent = new AtomicReference<>();
        TestScreens.waitFor(() -> {
            intent.set(Shadows.shadowOf(app).getNextStartedActivity());
            return intent.get() != null;
        });
        return start(intent.get());
    }

    /**
     * The way in with a stored session: a session stored as the app's password sign-in stores it (token from the app server's
     * api/sys/login through the app's own LoginApi), then the launcher; returns the screen the app lands on.
     */
    public static Activity storedSession(String user, String password) throws Exception {
        TestServers.start();
        newProcess();
        String secretKey = MD5.encrypt(OkUtils.getDeviceId() + "#" + user).substring(8, 24);
        LoginBean bean = RetrofitManager.getInstance().createReq(LoginApi.class)
                .login(user, AESUtil.Encrypt(password, secretKey), OkUtils.getDeviceId(), OkUtils.getBrandName(), OkUtils.getUserAgent())
                .execute().body();
        if (bean == null || !"000000".equals(bean.getCode())) {
            throw new AssertionError("sign-in refused: " + (bean == null ? null : bean.getCode()));
        }
        SPUtils sp = SPUtils.getInstance(Constans.SP_NAME);
        sp.put("linshi0630", "1");
        sp.put("user_info", GsonUtils.toJson(bean.getUserEntry()));
        sp.put("SYS_INFO", GsonUtils.toJson(bean.getSysParamConfig()));
        sp.put(Constans.Cache_Token, bean.getAccessToken());
        sp.put("smartlastTime", bean.getExpiresIn());
        Application app = RuntimeEnvironment.getApplication();
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return next();
    }

    /** From the launcher, with no stored session, to the sign-in screen. */
    public static Activity signInScreen() throws Exception {
        TestServers.start();
        newProcess();
        Application app = RuntimeEnvironment.getApplication();
        SPUtils.getInstance(Constans.SP_NAME).clear(); // no stored session
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        TestScreens.waitFor(() -> { // the splash waits 100 ms before the sign-in screen
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return Shadows.shadowOf(app).peekNextStartedActivity() != null;
        });
        Activity login = next();
        if (!(login instanceof LoginActivity)) {
            throw new AssertionError("expected the sign-in screen, got " + login);
        }
        return login;
    }

    /** From the launcher to the sign-in screen, signed in there; returns the screen the app lands on. */
    public static Activity signIn(String user, String password) throws Exception {
        Activity login = signInScreen();
        ((EditText) login.findViewById(R.id.et_account_x)).setText(user);
        ((EditText) login.findViewById(R.id.et_password_x)).setText(password);
        ((CheckBox) login.findViewById(R.id.ck_yinsi)).setChecked(true);
        login.findViewById(R.id.btn_login_x).performClick();
        Application app = RuntimeEnvironment.getApplication();
        AtomicReference<View> smsButton = new AtomicReference<>();
        TestScreens.waitFor(() -> {
            smsButton.set(popupView(R.id.tv_smscodebtn));
            return smsButton.get() != null || Shadows.shadowOf(app).peekNextStartedActivity() != null;
        });
        if (smsButton.get() != null) { // the SMS second factor: the code the server wrote to sms.json
            JsonArray sms = TestServers.start().store().read("sms").getAsJsonArray();
            int sent = sms.size();
            smsButton.get().performClick();
            TestScreens.waitFor(() -> TestServers.start().store().read("sms").getAsJsonArray().size() > sent);
            sms = TestServers.start().store().read("sms").getAsJsonArray();
            ((EditText) popupView(R.id.et_smscode)).setText(sms.get(sms.size() - 1).getAsJsonObject().get("code").getAsString());
            popupView(R.id.tv_confirm).performClick();
        }
        return next();
    }

    /** A view of a shown popup (the dialogs of the sign-in screen are popup windows). */
    public static View popupView(int id) throws Exception {
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        java.lang.reflect.Field views = global.getClass().getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> roots = new ArrayList<>((List<View>) views.get(global));
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = find(roots.get(i), id);
            if (found != null && found.isShown()) {
                return found;
            }
        }
        return null;
    }

    /** The popup's root hides its children from findViewById: walks them. */
    private static View find(View view, int id) {
        if (view.getId() == id) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
