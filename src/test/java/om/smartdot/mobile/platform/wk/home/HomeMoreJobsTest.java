/*
 * Drives the signed-in home page against the test server in two Robolectric scenarios. The first
 * edits the server's stored lite-app and home data, pulls the page to refresh, then taps the new
 * banner, two native apps and three fixed shortcuts, checking each started screen's url and the
 * server's click log. The second registers and subscribes a service number, connects to IM as that
 * number, and sends a rich message followed by two schedule notices that relabel the message and
 * then remove it from the home page. Each step waits on visible text or the store before going on.
 */
package om.smartdot.mobile.platform.wk.home;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.net.URL;

import cn.bingoogolapple.bgabanner.BGABanner;
import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.TestScreens;
import om.smartdot.mobile.platform.wk.TestServers;
import om.smartdot.mobile.platform.wk.TestSession;
import om.smartdot.mobile.platform.wk.base.Constans;
import standin.server.StandInServer;

import static om.smartdot.mobile.platform.wk.home.HomeJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Home jobs beyond HomeJobsTest: pull to refresh, banner, native apps, schedule notices, fixed shortcuts. */
@RunWith(RobolectricTestRunner.class)
public class HomeMoreJobsTest extends FreshStart {
    /** A service number's IM id: 16 characters, as the app tells service numbers from people. */
    private static final String SERVICE = "svcNo0000000s9ab";

    @Test
    public void pullToRefreshBannerNativeAppsAndShortcuts() throws Exception {
        StandInServer server = TestServers.start();
        Activity main = TestSession.storedSession(TestSession.USER, TestSession.PASSWORD);
        // Waits for the first home app name before the server data changes, so the new entries can
        // only come from the refresh below.
        TestScreens.waitFor(() -> TestScreens.visibleTexts(main).contains("公文"));

        // the admin adds two native apps and a banner; the person pulls the home page down
        JsonObject apps = server.store().read("liteapps").getAsJsonObject();
        // The two entries go into the first category of the stored lite-app list, and the home
        // data lists them by id, so both stores change for the apps to show.
        JsonArray entries = apps.getAsJsonArray("classifyApps").get(0).getAsJsonObject().getAsJsonArray("liteAppInfoEntries");
        entries.add(app("n1", "邮件", "com.corp.mail", "{base}web/mail.html"));
        entries.add(app("n2", "会议", "meeting://room/7", "{base}web/meeting.html"));
        server.store().write("liteapps", apps);
        JsonObject home = server.store().read("home").getAsJsonObject();
        home.getAsJsonArray("apps").add("n1");
        home.getAsJsonArray("apps").add("n2");
        // A banner with id t3 whose link holds %access_token%; the assertion after the tap expects
        // that replaced by the cached token and {base} by the server base URL.
        home.getAsJsonArray("topImgEntrys").add(JsonParser.parseString("{\"lite_app_topimg_id\":\"t3\",\"lite_app_topimg_img\":\"{base}admin_api/api/liteapp/liteapp_file_download?filepath=banner_t2.png\","
                + "\"lite_app_topimg_url\":\"{base}web/news.html?t=%access_token%\",\"lite_app_topimg_domain\":\"smartdot\"}"));
        server.store().write("home", home);
        SmartRefreshLayout refresh = main.findViewById(R.id.srf);
        // A down at y 0 and an up at y 1000, 100 ms later, is the pull the refresh layout reads;
        // the wait then holds until the mail app's name shows.
        refresh.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        refresh.onTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 0, 1000, 0));
        TestScreens.waitFor(() -> TestScreens.visibleTexts(main).contains("邮件"));

        BGABanner banner = main.findViewById(R.id.banner_guide_content);
        // Two banners: the one the home data already had and the added t3.
        assertEquals(2, banner.getItemCount());
        banner.setCurrentItem(1); // the person swipes to the new banner and taps it
        banner.getItemImageView(1).performClick();
        String token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token);
        // The web screen gets the banner link with {base} expanded and %access_token% replaced by
        // the token cached at sign-in.
        assertEquals(server.baseUrl() + "web/news.html?t=" + token, TestSession.next().getIntent().getStringExtra("url"));
        // The banner click is logged on the server under its id, t3.
        TestScreens.waitFor(() -> server.store().read("mobilelog").toString().contains("\"t3\""));

        tap(main.findViewById(R.id.rv_home_l), "邮件");
        // The first app's url is a package name, and the launch intent is expected to name that
        // package's MainActivity class.
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.corp.mail.MainActivity", started.getComponent().getClassName());
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no such app on this phone
        // With unresolvable starts now failing, the second app's scheme URI has no handler, and
        // the app is expected to open its download page as a web screen instead.
        tap(main.findViewById(R.id.rv_home_l), "会议");
        assertEquals(server.baseUrl() + "web/meeting.html", TestSession.next().getIntent().getStringExtra("url"));
        // That click is logged under the app id n2.
        TestScreens.waitFor(() -> server.store().read("mobilelog").toString().contains("\"n2\""));

        // Each shortcut's url ends with the cached token; %23 is the percent-encoding of #, so the
        // second carries an encoded ### followed by YOUR_APP_ID.
        assertTrue(shortcutUrl(main.findViewById(R.id.text)).endsWith("service_no_id=I6i06ij3EXw99L2c&access_token=" + token));
        assertTrue(shortcutUrl(main.findViewById(R.id.text1)).endsWith("ssologin?access_token=" + token + "%23%23%23YOUR_APP_ID"));
        assertTrue(shortcutUrl(main.findViewById(R.id.text3)).endsWith("cloudfile/auth?access_token=" + token));
    }

    @Test
    public void scheduleNoticesMarkAndRemoveServiceMessages() throws Exception {
        StandInServer server = TestServers.start();
        // The service number, its subscription by u1001 and an IM token for it are all written
        // before the session starts; the wait below then expects the number's name on the home
        // page.
        JsonArray numbers = server.store().read("servicenumbers").getAsJsonArray();
        numbers.add(JsonParser.parseString("{\"SERVICE_NO_ID\":\"" + SERVICE + "\",\"SERVICE_NO_NAME\":\"审批\",\"SERVICE_NO_HOME_PUSH\":\"1\"}"));
        server.store().write("servicenumbers", numbers);
        JsonArray subscriptions = server.store().read("subscriptions").getAsJsonArray();
        subscriptions.add(JsonParser.parseString("{\"userId\":\"u1001\",\"serviceNoId\":\"" + SERVICE + "\"}"));
        server.store().write("subscriptions", subscriptions);
        JsonArray tokens = server.store().read("tokens").getAsJsonArray();
        // The token never expires (Long.MAX_VALUE) and its user id is the service number, so the
        // IM connect below acts as that number.
        tokens.add(JsonParser.parseString("{\"token\":\"service-" + SERVICE + "\",\"userId\":\"" + SERVICE + "\",\"expiresAt\":" + Long.MAX_VALUE + "}"));
        server.store().write("tokens", tokens);

        Activity main = TestSession.storedSession(TestSession.USER, TestSession.PASSWORD);
        TestScreens.waitFor(() -> TestScreens.visibleTexts(main).contains("审批"));
        String session = TestServers.im("connect", new JSONObject().put("token", "service-" + SERVICE)).getString("session");
        // The extra carries msg_only_id m9, the same id both notices name, which ties each notice
        // to this message.
        String extra = new JSONObject().put("msg_android_url", server.baseUrl() + "web/leave.html").put("service_no_id", SERVICE)
                .put("service_no_name", "审批").put("msg_only_id", "m9").toString();
        send(session, "RC:RichMsg", new JSONObject().put("title", "请假待批").put("content", "李四请假").put("imgUrl", "")
                .put("url", "").put("extra", extra), 3);
        TestScreens.waitFor(() -> TestScreens.visibleTexts(main).contains("请假待批"));

        // Schedule type 1 with text is expected to show that text for the message; type 0 with no
        // text removes it, leaving the empty-list text.
        send(session, "mplatfrom:service_schedule", notice("1", "已办理"), 0);
        TestScreens.waitFor(() -> TestScreens.visibleTexts(main).contains("已办理"));
        send(session, "mplatfrom:service_schedule", notice("0", ""), 0);
        TestScreens.waitFor(() -> !TestScreens.visibleTexts(main).contains("请假待批"));
        assertTrue(TestScreens.visibleTexts(main).contains("暂无数据..."));
    }

    /**
     * One lite-app entry as the stored list holds it: url is what a tap tries to open, and
     * download is the web page the test expects when that fails. The icon is left empty.
     */
    private static JsonObject app(String id, String name, String url, String download) {
        JsonObject app = new JsonObject();
        app.addProperty("lite_app_id", id);
        app.addProperty("lite_app_name", name);
        app.addProperty("lite_app_icon", "");
        app.addProperty("lite_app_url", url);
        app.addProperty("lite_app_download", download);
        app.addProperty("lite_app_maximize", "0");
        app.addProperty("lite_app_system_back", "1");
        return app;
    }

    /**
     * A schedule notice for message m9 of the service number; only the type and the schedule text
     * vary between the two sends.
     */
    private static JSONObject notice(String type, String schedule) throws Exception {
        return new JSONObject().put("service_no_id", SERVICE).put("service_no_name", "审批").put("msg_only_id", "m9")
                .put("msg_schedule_type", type).put("msg_schedule", schedule);
    }

    /** Taps a fixed shortcut: the URL of the web page it opens (not loaded: it names a host that isn't here). */
    private static String shortcutUrl(View shortcut) throws Exception {
        ShadowLooper.idleMainLooper(); // taps come frames apart: the shortcuts' click guard is open again
        shortcut.performClick();
        // Peeks so the queued start stays in place; getNextStartedActivity then takes it, leaving
        // the queue empty for the next shortcut.
        TestScreens.waitFor(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("url");
    }

    /** The service platform's part: a message from the service number to zhangsan. */
    private static void send(String session, String type, JSONObject content, int flag) throws Exception {
        // Sent as type 1 to u1001 through the IM control call, with the content serialised to a
        // string.
        TestServers.im("send", new JSONObject().put("session", session).put("type", 1).put("target", "u1001")
                .put("objectName", type).put("content", content.toString()).put("flag", flag));
    }
}
