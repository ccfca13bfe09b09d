/*
 * Runs the app's sign-in and session lifecycle end to end under Robolectric against the test
 * server and its IM service. Each test edits the server's store (users, tokens, devices, versions,
 * config) to set up a case, starts screens through TestSession, and waits with TestScreens.waitFor
 * for a popup, toast or started screen before acting again. Helpers play the parts outside the
 * app: endIdentitySessions and adminSession act as the admin, notice sends RemoteNotice messages,
 * submit fills the sign-in form, draw traces a gesture and totp computes a one-time code. Some
 * tests put server data back, since other tests expect it.
 */
package om.smartdot.mobile.platform.wk.login;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.garvotor.Outcome;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import io.realm.Realm;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.push.PushType;
import io.rong.push.notification.PushNotificationMessage;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.TestScreens;
import om.smartdot.mobile.platform.wk.TestServers;
import om.smartdot.mobile.platform.wk.TestSession;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.SealNotificationReceiver;
import om.smartdot.mobile.platform.wk.home.HomeJobsTest;
import om.smartdot.mobile.platform.wk.main.MainActivity;
import om.smartdot.mobile.platform.wk.model.RemoteNotice;

import standin.server.DataStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Start with a stored session, sign-in branches, quick unlock, notices and forced logout, upgrade, config, log out, links. */
@RunWith(RobolectricTestRunner.class)
public class SessionJobsTest {
    /** A stored session opens the user's Realm and the IM connection; a token the IM server refuses or no network stop it. */
    @Test
    public void storedSessionLandsOnMainElseSignInOrNoNetworkPopup() throws Exception {
        Activity main = TestSession.storedSession(TestSession.USER, TestSession.PASSWORD);
        assertTrue(String.valueOf(main), main instanceof MainActivity);
        // Realm's default configuration is read by reflection; its file is named after the user
        // id, so the session opened this user's database.
        Object config = ReflectionHelpers.getStaticField(Realm.class, "defaultConfiguration");
        assertEquals("u1001.realm", ((File) ReflectionHelpers.getField(config, "file")).getName());
        assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED, RongIMClient.getInstance().getCurrentConnectionStatus());

        // a new start with no network: the popup that ends the app
        RongIMClient.getInstance().logout();
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored after the offline start.
        android.net.NetworkInfo online = net.getActiveNetworkInfo();
        Shadows.shadowOf(net).setActiveNetworkInfo(null);
        // A start through the launcher intent, as when the person taps the app icon.
        TestSession.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertNotNull(TestSession.popupView(R.id.tv_no_net_confirm));
        // Restored, since otherwise later starts would also see no network.
        Shadows.shadowOf(net).setActiveNetworkInfo(online);

        // a new start whose token the server has since expired: the IM connect fails, the session is dropped
        String token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token);
        JsonArray tokens = TestServers.start().store().read("tokens").getAsJsonArray();
        for (JsonElement t : tokens) {
            if (t.getAsJsonObject().get("token").getAsString().equals(token)) {
                // Only the entry holding the cached token is set to have expired a second ago.
                t.getAsJsonObject().addProperty("expiresAt", System.currentTimeMillis() - 1000);
            }
        }
        TestServers.start().store().write("tokens", tokens);
        // Cleared so the peek below sees only starts from this launch.
        Shadows.shadowOf(app).clearNextStartedActivities();
        TestSession.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        TestScreens.waitFor(() -> { // the splash waits 100 ms before the sign-in screen
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return Shadows.shadowOf(app).peekNextStartedActivity() != null;
        });
        Activity login = TestSession.next();
        assertTrue(String.valueOf(login), login instanceof LoginActivity);
        // The IM connect is expected to fail now that the token has expired; the text is read
        // through toast() because it sits in a view of its own.
        TestScreens.waitFor(() -> "连接IM服务器失败，请检查网络".equals(toast()));
        // The stored linshi0630 entry is gone along with the dropped session.
        assertFalse(SPUtils.getInstance(Constans.SP_NAME).contains("linshi0630"));
    }

    /** The OTP second factor; no second factor; the app server's refusals of a locked account and of a device bound elsewhere. */
    @Test
    public void otpOrNoSecondFactorAndTheRefusalsTheScreenShows() throws Exception {
        DataStore store = TestServers.start().store();
        JsonArray users = store.read("users").getAsJsonArray();
        users.get(0).getAsJsonObject().addProperty("age", "2"); // zhangsan: no second factor
        users.get(1).getAsJsonObject().addProperty("age", "0"); // lisi: OTP
        store.write("users", users);

        Activity login = TestSession.signInScreen();
        submit(login, "lisi");
        // The second user gets a popup with a code field but no send-code button.
        TestScreens.waitFor(() -> TestSession.popupView(R.id.et_smscode) != null);
        assertNull(TestSession.popupView(R.id.tv_smscodebtn));
        ((EditText) TestSession.popupView(R.id.et_smscode)).setText("abcdef");
        // A non-numeric code is confirmed first, which must bring the OTP refusal toast.
        TestSession.popupView(R.id.tv_confirm).performClick();
        TestScreens.waitFor(() -> "otp验证失败".equals(toast()));
        // Finds the second user's OTP key in the server's records; if there are several matches
        // the last one wins, and if there are none the key stays null.
        String key = null;
        for (JsonElement e : store.read("epass_authinfo").getAsJsonArray()) {
            key = "u1002".equals(e.getAsJsonObject().get("userId").getAsString()) ? e.getAsJsonObject().get("otpKey").getAsString() : key;
        }
        ((EditText) TestSession.popupView(R.id.et_smscode)).setText(totp(key));
        // Confirms the current code derived from that key, which must lead to the main screen.
        TestSession.popupView(R.id.tv_confirm).performClick();
        assertTrue(TestSession.next() instanceof MainActivity);
        // The stored user_info parses to a UserEntry with the second user's id.
        assertEquals("u1002", GsonUtils.fromJson(SPUtils.getInstance(Constans.SP_NAME).getString("user_info"), UserEntry.class).getMId());

        login = TestSession.signInScreen();
        JsonObject failures = new JsonObject();
        JsonObject locked = new JsonObject();
        // A lock ten minutes ahead, keyed by the first user's account name; the refusal toast
        // states that wait.
        locked.addProperty("lockedUntil", System.currentTimeMillis() + 10 * 60_000);
        failures.add(TestSession.USER, locked);
        store.write("login_failures", failures);
        submit(login, TestSession.USER);
        // This refusal is read with ShadowToast's plain text rather than toast().
        TestScreens.waitFor(() -> "帐号已被锁定，请10分钟后再试".equals(ShadowToast.getTextOfLatestToast()));

        // The lock is cleared so that only the device binding refuses the next try.
        store.write("login_failures", new JsonObject());
        JsonArray devices = store.read("devices").getAsJsonArray();
        JsonObject bound = new JsonObject();
        bound.addProperty("userId", "u1001");
        bound.addProperty("deviceId", "another-phone");
        // A device other than this one, bound to u1001, makes the server refuse the sign-in.
        bound.addProperty("bound", true);
        devices.add(bound);
        store.write("devices", devices);
        submit(login, TestSession.USER);
        TestScreens.waitFor(() -> "帐号已在其他设备上登录，请联系管理员解绑后登录".equals(ShadowToast.getTextOfLatestToast()));

        // Removing the binding lets the same submit reach the main screen.
        devices.remove(bound);
        store.write("devices", devices);
        submit(login, TestSession.USER);
        assertTrue(TestSession.next() instanceof MainActivity);
    }

    /** The first start on a device sets up a gesture or the fingerprint; a later start whose identity check fails asks for it. */
    @Test
    public void gestureOrFingerprintSetUpThenAskedWhenTheIdentityCheckFails() throws Exception {
        Activity main = TestSession.storedSession(TestSession.USER, TestSession.PASSWORD);
        Outcome.signIn(main, TestSession.USER, TestSession.PASSWORD); // as signed in on the sign-in screen
        // After sign-in a popup offers the quick-unlock choices; radio_button2 opens the gesture
        // lock screen in add mode.
        TestScreens.waitFor(() -> TestSession.popupView(R.id.rg_yanzheng) != null);
        TestSession.popupView(R.id.radio_button2).performClick();
        Activity add = TestSession.next();
        assertEquals("add", add.getIntent().getStringExtra("mode"));
        // The same four nodes are drawn twice, as set-up takes the pattern twice.
        draw(add, 0, 1, 2, 5);
        draw(add, 0, 1, 2, 5);
        // Read with a default of 1, so 0 proves the set-up stored it.
        assertEquals(0, SPUtils.getInstance().getInt("isshoushi", 1));

        // With the identity sessions ended, the next stored-session start fails its identity check
        // and opens the lock in auth mode.
        endIdentitySessions();
        main = TestSession.storedSession(TestSession.USER, TestSession.PASSWORD);
        Activity unlock = TestSession.next();
        assertEquals("auth", unlock.getIntent().getStringExtra("mode"));
        // The set-up pattern unlocks and finishes that screen.
        draw(unlock, 0, 1, 2, 5);
        assertTrue(unlock.isFinishing());

        // Fingerprint hardware with one enrolled print, so the fingerprint choice can be taken.
        ShadowFingerprintManager finger = Shadow.extract(main.getSystemService(FingerprintManager.class));
        finger.setIsHardwareDetected(true);
        finger.setDefaultFingerprints(1);
        Outcome.signIn(main, TestSession.USER, TestSession.PASSWORD);
        ViewGroup tabs = main.findViewById(R.id.alphaIndicator);
        // The last tab, where ll_kuaijie opens the same choice popup; radio_button1 is the
        // fingerprint option there.
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.ll_kuaijie).performClick();
        TestScreens.waitFor(() -> TestSession.popupView(R.id.radio_button1) != null);
        TestSession.popupView(R.id.radio_button1).performClick();
        // The biometric prompt succeeds; the stored flags then swap, with iszhiwen becoming 0 and
        // isshoushi going back to 1.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        TestScreens.waitFor(() -> "指纹验证成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, SPUtils.getInstance().getInt("iszhiwen", 1));
        assertEquals(1, SPUtils.getInstance().getInt("isshoushi", 0));

        endIdentitySessions();
        TestSession.storedSession(TestSession.USER, TestSession.PASSWORD);
        // With fingerprint chosen, the failed identity check now shows a biometric prompt.
        TestScreens.waitFor(() -> ShadowBiometricPrompt.getCurrentPrompt() != null);
    }

    /** The admin ends the user's identity sessions: their JWTs no longer verify. */
    private static void endIdentitySessions() throws Exception {
        // Sets every identity token record inactive; nothing is deleted.
        DataStore store = TestServers.start().store();
        JsonArray sessions = store.read("epass_tokens").getAsJsonArray();
        for (JsonElement e : sessions) {
            e.getAsJsonObject().addProperty("active", false);
        }
        store.write("epass_tokens", sessions);
    }

    /** Touches the 3x3 nodes of the gesture lock in order (a 300x300 lock view). */
    private static void draw(Activity activity, int... nodes) {
        View lock = activity.findViewById(R.id.gesture_lock_view);
        // Given a fixed 300x300 layout so the node coordinates below land on the nodes.
        lock.layout(0, 0, 300, 300);
        for (int i = 0; i < nodes.length; i++) {
            // Node n sits at column n % 3 and row n / 3 in 100 px cells, touched at the cell
            // centre: node 5 gives x 250, y 150.
            float x = 50 + 100 * (nodes[i] % 3);
            float y = 50 + 100 * (nodes[i] / 3);
            // The first node is sent as the down and the rest as moves; the up after the loop
            // closes the pattern.
            lock.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        lock.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** The admin's notices (notice, refresh into SYS_INFO and the screenshot policy, check_updates, logout); a sign-in elsewhere pushes this one off. */
    @Test
    public void adminNoticesAndSignInElsewhereEndTheSession() throws Exception {
        DataStore store = TestServers.start().store();
        Activity main = TestSession.storedSession(TestSession.USER, TestSession.PASSWORD);
        // This admin IM session sends every notice in this test.
        String admin = adminSession(store);
        notice(admin, "notice", "周五晚系统维护");
        TestScreens.waitFor(() -> TestSession.popupView(R.id.tv_logout_content) != null
                && "周五晚系统维护".contentEquals(((TextView) TestSession.popupView(R.id.tv_logout_content)).getText()));
        TestSession.popupView(R.id.tv_confirm).performClick();
        // A plain notice only shows its text, and the session stays open.
        assertFalse(main.isFinishing());

        JsonObject config = store.read("config").getAsJsonObject();
        config.addProperty("CLIENT_ALLOW_RECORDING_SCREENSHOT", "off");
        store.write("config", config);
        // A refresh notice makes the app fetch the config again into SYS_INFO; a new splash then
        // applies the screenshot policy as FLAG_SECURE.
        notice(admin, "refresh", "");
        TestScreens.waitFor(() -> SPUtils.getInstance(Constans.SP_NAME).getString("SYS_INFO").contains("\"CLIENT_ALLOW_RECORDING_SCREENSHOT\":\"off\""));
        Application app = RuntimeEnvironment.getApplication();
        Activity splash = TestSession.start(new Intent(app, SplashActivity.class));
        assertTrue((splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);

        JsonArray versions = store.read("versions").getAsJsonArray();
        // A version above the 3.2.0.0.19 the store holds, so check_updates brings the upgrade
        // popup.
        versions.get(0).getAsJsonObject().addProperty("client_upgrade_version", "3.2.0.0.20");
        store.write("versions", versions);
        notice(admin, "check_updates", "");
        TestScreens.waitFor(() -> TestSession.popupView(R.id.tv_upgrade_content) != null);
        versions.get(0).getAsJsonObject().addProperty("client_upgrade_version", "3.2.0.0.19"); // as the other tests expect
        store.write("versions", versions);

        notice(admin, "logout", "账号已停用");
        TestScreens.waitFor(() -> TestSession.popupView(R.id.tv_logout_content) != null
                && "账号已停用".contentEquals(((TextView) TestSession.popupView(R.id.tv_logout_content)).getText()));
        // Cleared so next() returns the sign-in screen that the logout opens.
        Shadows.shadowOf(app).clearNextStartedActivities();
        TestSession.popupView(R.id.tv_confirm).performClick();
        assertTrue(TestSession.next() instanceof LoginActivity);
        // The cached token is removed on logout.
        assertFalse(SPUtils.getInstance(Constans.SP_NAME).contains(Constans.Cache_Token));

        main = TestSession.storedSession(TestSession.USER, TestSession.PASSWORD);
        Shadows.shadowOf(app).clearNextStartedActivities();
        // Signing in again through the API gives a new token, and connecting IM with it pushes off
        // this app's connection.
        LoginBean elsewhere = SignInServerTest.login(TestSession.USER, TestSession.PASSWORD);
        TestServers.im("connect", new JSONObject().put("token", elsewhere.getAccessToken()));
        assertTrue(TestSession.next() instanceof LoginActivity);
        assertTrue(main.isFinishing());
        assertEquals("您的账号在其他地方登录,请确保是否本人操作", toast());
    }

    /** A newer version on the app server brings a forced update popup; a package that is not signed as the app is refused. */
    @Test
    public void newVersionIsOfferedAndAPackageOfAnotherSignerRefused() throws Exception {
        DataStore store = TestServers.start().store();
        JsonArray versions = store.read("versions").getAsJsonArray();
        // A copy, so editing it leaves the first version entry unchanged and the copy can be
        // removed afterwards.
        JsonObject next = versions.get(0).getAsJsonObject().deepCopy();
        next.addProperty("client_upgrade_version", "3.2.0.0.20");
        next.addProperty("client_upgrade_desc", "修复若干问题");
        // Mode 1, which the test expects to hide the cancel button.
        next.addProperty("client_upgrade_mode", 1);
        // The filepath names the package written below into the store's files directory.
        next.addProperty("client_upgrade_package", "{base}admin_api/api/liteapp/liteapp_file_download?filepath=app-3.2.0.0.20.apk");
        versions.add(next);
        store.write("versions", versions);
        File files = new File(store.dir(), "files");
        files.mkdirs();
        // A zip with one entry and no signature, so the app's signer check must fail.
        try (ZipOutputStream apk = new ZipOutputStream(new FileOutputStream(new File(files, "app-3.2.0.0.20.apk")))) {
            apk.putNextEntry(new ZipEntry("classes.dex")); // an unsigned package
            apk.write(new byte[]{'d', 'e', 'x'});
        }

        Activity main = TestSession.storedSession(TestSession.USER, TestSession.PASSWORD);
        TestScreens.waitFor(() -> TestSession.popupView(R.id.tv_upgrade_content) != null);
        assertEquals("修复若干问题", ((TextView) TestSession.popupView(R.id.tv_upgrade_content)).getText().toString());
        View update = (View) TestSession.popupView(R.id.tv_upgrade_content).getParent();
        assertEquals(View.GONE, update.findViewById(R.id.tv_cancel).getVisibility()); // forced: no cancel
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        update.findViewById(R.id.tv_confirm).performClick();
        TestScreens.waitFor(() -> "安装包校验失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the refused check no .apk is left in external storage, and no install screen has
        // been started.
        File[] left = Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.endsWith(".apk"));
        assertEquals(0, left == null ? 0 : left.length);
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(main.isFinishing());
        versions.remove(next); // as the other tests expect
        store.write("versions", versions);
    }

    /** An identity session that has ended makes a home app ask to log out; logging out ends the app server token and IM, clears storage. */
    @Test
    public void endedIdentitySessionLogsOutFromHome() throws Exception {
        DataStore store = TestServers.start().store();
        Activity main = TestSession.storedSession(TestSession.USER, TestSession.PASSWORD);
        // Signed in as from the sign-in screen; the identity sessions are then ended so the to-do
        // app's check fails.
        Outcome.signIn(main, TestSession.USER, TestSession.PASSWORD);
        String token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token);
        endIdentitySessions();
        TestScreens.waitFor(() -> TestScreens.visibleTexts(main).contains("待办"));
        HomeJobsTest.tap(main.findViewById(R.id.topBarRecyclerview), "待办");
        // The popup asking to log out has a cancel button; confirming it logs out.
        TestScreens.waitFor(() -> TestSession.popupView(R.id.tv_cancel) != null);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        TestSession.popupView(R.id.tv_confirm).performClick();

        assertTrue(TestSession.next() instanceof LoginActivity);
        assertTrue(main.isFinishing());
        // Every entry in the SP_NAME preferences is cleared, while the default preferences keep
        // isshoushi at 1.
        assertTrue(SPUtils.getInstance(Constans.SP_NAME).getAll().isEmpty());
        assertEquals(1, SPUtils.getInstance().getInt("isshoushi"));
        assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.UNCONNECTED, RongIMClient.getInstance().getCurrentConnectionStatus());
        // The app server no longer holds the old token.
        TestScreens.waitFor(() -> !store.read("tokens").toString().contains(token));
    }

    /** The app's link opens the splash (sign-in with its fields), a push click the messages tab, a message notification its chat. */
    @Test
    public void linksAndNotificationClicksOpenTheirScreens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity main = TestSession.storedSession(TestSession.USER, TestSession.PASSWORD);
        Shadows.shadowOf(app).clearNextStartedActivities();

        // The conversation-list link that a push carries; the component is resolved from the
        // manifest, as the system would do.
        Intent push = new Intent(Intent.ACTION_VIEW, Uri.parse("rong://om.smartdot.mobile.platform.wk/conversationlist?isFromPush=true"));
        TestSession.start(push.setComponent(app.getPackageManager().resolveActivity(push, 0).activityInfo.getComponentName()));
        Activity messages = TestSession.next();
        // tab_index -1 and page 0 together mean the messages tab.
        assertEquals(-1, messages.getIntent().getIntExtra("tab_index", 0));
        assertEquals(0, ((ViewPager) messages.findViewById(R.id.mViewPager)).getCurrentItem());

        // A push click with an empty bundle also opens main with tab_index -1.
        new SealNotificationReceiver().onNotificationMessageClicked(app, PushType.RONG, new PushNotificationMessage(new Bundle()));
        assertEquals(-1, TestSession.next().getIntent().getIntExtra("tab_index", 0));

        // With the only process cached, the app counts as in the background, so an incoming
        // message is expected as a system notification.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED; // the person went to the home screen
        Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        // The second user connects to IM and sends a text to u1001.
        String lisi = TestServers.im("connect", new JSONObject().put("token", SignInServerTest.login("lisi", TestSession.PASSWORD).getAccessToken())).getString("session");
        TestServers.im("send", new JSONObject().put("session", lisi).put("type", 1).put("target", "u1001").put("objectName", "RC:TxtMsg")
                .put("content", new JSONObject().put("content", "下午开会").toString()).put("flag", 3));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        TestScreens.waitFor(() -> !Shadows.shadowOf(notifications).getAllNotifications().isEmpty());
        Notification shown = Shadows.shadowOf(notifications).getAllNotifications().get(0);
        // Starting the notification's saved intent opens the chat with the message's sender.
        Activity chat = TestSession.start(Shadows.shadowOf(shown.contentIntent).getSavedIntent());
        assertEquals("u1002", chat.getIntent().getStringExtra("target_id"));

        // Signed out with the preferences cleared, so the link leads to sign-in.
        RongIMClient.getInstance().logout();
        SPUtils.getInstance(Constans.SP_NAME).clear();
        // The app's own scheme link carries userid, and the sign-in screen receives it as an
        // extra.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("huijiayuan://open?userid=zhangsan&userpass=x"));
        TestSession.start(link.setComponent(app.getPackageManager().resolveActivity(link, 0).activityInfo.getComponentName()));
        Activity login = TestSession.next();
        assertTrue(login instanceof LoginActivity);
        assertEquals("zhangsan", login.getIntent().getStringExtra("userid"));
    }

    /** Another app over the sign-in screen: the warning shows, and the thread that checked ends. */
    @Test
    public void coveredSignInScreenWarns() throws Exception {
        LoginActivity login = (LoginActivity) TestSession.signInScreen();
        // An empty process list, so the app is not found in the foreground.
        Shadows.shadowOf((ActivityManager) login.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.emptyList());
        // onPause starts the covered-screen check on a thread.
        login.onPause();
        // Waits for the warning and for no thread still running code of LoginActivity's inner
        // classes (class names after $).
        TestScreens.waitFor(() -> "您的登陆界面被覆盖，请确认登陆环境是否安全".equals(ShadowToast.getTextOfLatestToast())
                && Thread.getAllStackTraces().keySet().stream().noneMatch(thread -> Arrays.stream(thread.getStackTrace())
                        .anyMatch(frame -> frame.getClassName().startsWith(LoginActivity.class.getName() + "$"))));
    }

    /** The admin's part: an IM session of its own (a token entry like a service account's). */
    private static String adminSession(DataStore store) throws Exception {
        // Adds a never-expiring token entry for user admin, connects IM with it and returns the
        // session id.
        JsonArray tokens = store.read("tokens").getAsJsonArray();
        JsonObject issued = new JsonObject();
        issued.addProperty("token", "admin-notices");
        issued.addProperty("userId", "admin");
        issued.addProperty("expiresAt", Long.MAX_VALUE);
        tokens.add(issued);
        store.write("tokens", tokens);
        return TestServers.im("connect", new JSONObject().put("token", "admin-notices")).getString("session");
    }

    /** Sends the app's RemoteNotice message type to zhangsan. */
    private static void notice(String session, String type, String content) throws Exception {
        // The content is the notice type and its text as JSON.
        String body = new JSONObject().put("type", type).put("content", content).toString();
        // The objectName is RemoteNotice's MessageTag value, so the app decodes the message as
        // that type.
        TestServers.im("send", new JSONObject().put("session", session).put("type", 1).put("target", "u1001")
                .put("objectName", RemoteNotice.class.getAnnotation(MessageTag.class).value()).put("content", body).put("flag", 0));
    }

    /**
     * Fills the account and the shared test password, ticks ck_yinsi and taps sign-in.
     */
    private static void submit(Activity login, String user) {
        ((EditText) login.findViewById(R.id.et_account_x)).setText(user);
        ((EditText) login.findViewById(R.id.et_password_x)).setText(TestSession.PASSWORD);
        ((CheckBox) login.findViewById(R.id.ck_yinsi)).setChecked(true);
        login.findViewById(R.id.btn_login_x).performClick();
    }

    /** The code an authenticator app shows for a base32 key (RFC 6238: HMAC-SHA1, 30 s, 6 digits). */
    private static String totp(String base32) throws Exception {
        // Base32 decoding: each character adds 5 bits to buffer, and whenever 8 or more are held
        // the top 8 are written as a byte, so 16 characters give 80 bits, which is 10 bytes. Older
        // bits shift out of the int, but only the low bits are ever read.
        java.io.ByteArrayOutputStream key = new java.io.ByteArrayOutputStream();
        int buffer = 0;
        int bits = 0;
        for (char c : base32.toCharArray()) {
            buffer = (buffer << 5) | "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567".indexOf(c);
            bits += 5;
            if (bits >= 8) {
                key.write(buffer >> (bits - 8) & 0xff);
                bits -= 8;
            }
        }
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.toByteArray(), "HmacSHA1"));
        // The counter is the number of 30-second steps since the epoch, as 8 big-endian bytes.
        byte[] h = mac.doFinal(ByteBuffer.allocate(8).putLong(System.currentTimeMillis() / 30_000).array());
        // The last byte's low four bits pick an offset; the four bytes there, with the top bit
        // masked, form a 31-bit number whose last six digits, zero-padded, are the code.
        int o = h[h.length - 1] & 0x0f;
        int bin = ((h[o] & 0x7f) << 24) | ((h[o + 1] & 0xff) << 16) | ((h[o + 2] & 0xff) << 8) | (h[o + 3] & 0xff);
        return String.format(Locale.US, "%06d", bin % 1_000_000);
    }

    /** The latest toast's text (ToastUtils shows it in a view of its own). */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // With no toast or no message view, the shadow's plain text is used instead.
        View view = toast == null || toast.getView() == null ? null : toast.getView().findViewById(android.R.id.message);
        return view == null ? ShadowToast.getTextOfLatestToast() : ((TextView) view).getText().toString();
    }
}
