/*
 * Drives the main screen through a stored session and the test server. The first test opens apps
 * from the home dashboard and checks the pages they open, then opens a chat. The second test
 * registers a service account, sends rich messages through the IM endpoint, and opens them from
 * home. tap and shows find a list item by its visible text, recursing through view groups.
 */
package om.smartdot.mobile.platform.wk.home;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.garvotor.Outcome;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import androidx.recyclerview.widget.RecyclerView;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.TestScreens;
import om.smartdot.mobile.platform.wk.TestSession;
import om.smartdot.mobile.platform.wk.TestServers;
import om.smartdot.mobile.platform.wk.base.Constans;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Home tab jobs from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest extends FreshStart {

    @Test
    public void homeShowsDashboardAndOpensApps() throws Exception {
        Activity main = TestSession.storedSession(TestSession.USER, TestSession.PASSWORD);
        // The dashboard loads asynchronously, so the test waits until its "公文" entry is visible
        // before reading any texts.
        TestScreens.waitFor(() -> TestScreens.visibleTexts(main).contains("公文"));
        List<String> texts = TestScreens.visibleTexts(main);
        assertTrue(texts.contains("待办"));

        tap(main.findViewById(R.id.rv_home_l), "公文");
        String url = TestSession.next().getIntent().getStringExtra("url");
        String token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token);
        // The opened url is the server's base url, then the page, the cached token, and
        // "%23%23%23a1", which is "###a1" percent-encoded.
        assertEquals(TestServers.start().baseUrl() + "web/oa.html?token=" + token + "%23%23%23a1", url);

        // Opening the app must be logged to the server's "mobilelog" record with the app id "a1"
        // before the test goes on.
        TestScreens.waitFor(() -> TestServers.start().store().read("mobilelog").toString().contains("\"a1\""));
        Outcome.signIn(main, TestSession.USER, TestSession.PASSWORD);
        tap(main.findViewById(R.id.topBarRecyclerview), "待办");
        url = TestSession.next().getIntent().getStringExtra("url");
        // The to-do link must open with a token filled in and no "%" left, so no placeholder or
        // encoded part remains in the url.
        assertTrue(url, url.startsWith(TestServers.start().baseUrl() + "web/todo.html?token=") && !url.contains("%"));

        main.findViewById(R.id.text5).performClick();
        Activity chat = TestSession.next();
        assertEquals("itdesk@corp", chat.getIntent().getStringExtra("target_id"));
        assertTrue(TestScreens.visibleTexts(chat).contains("王小明"));
    }

    @Test
    public void serviceNumberMessageOpensFromHome() throws Exception {
        // The same started server is used for the direct store access and for the base url in the
        // asserts.
        StandInServer server = TestServers.start();
        JsonArray tokens = server.store().read("tokens").getAsJsonArray();
        JsonObject issued = new JsonObject();
        issued.addProperty("token", "service-s3001");
        issued.addProperty("userId", "s3001");
        // Long.MAX_VALUE as expiresAt means the added token does not expire during the test.
        issued.addProperty("expiresAt", Long.MAX_VALUE);
        tokens.add(issued);
        server.store().write("tokens", tokens);
        // The service account connects with the token just registered, and the returned session is
        // used to send as that account.
        String session = TestServers.im("connect", new JSONObject().put("token", "service-s3001")).getString("session");
        // Each row holds a title, a link path with a token placeholder, and a unique message id.
        String[][] messages = {{"停电通知", "web/notice.html?t=%access_token%", "m1"}, {"停水通知", "web/notice.html?a=%4A_token%", "m2"}};
        for (String[] message : messages) {
            // The extra JSON carries the link, the service number "s3001" and the message's unique
            // id.
            String extra = new JSONObject().put("msg_android_url", server.baseUrl() + message[1])
                    .put("service_no_id", "s3001").put("msg_only_id", message[2]).toString();
            String content = new JSONObject().put("title", message[0]).put("content", "周六停电").put("imgUrl", "").put("url", "").put("extra", extra).toString();
            TestServers.im("send", new JSONObject().put("session", session).put("type", 1).put("target", "u1001")
                    .put("objectName", "RC:RichMsg").put("content", content).put("flag", 3));
        }

        Activity main = TestSession.storedSession(TestSession.USER, TestSession.PASSWORD);
        TestScreens.waitFor(() -> TestScreens.visibleTexts(main).contains("停电通知"));
        // Both messages appear under the view pager, and each is found by its title.
        tap(main.findViewById(R.id.viewpager), "停电通知");
        String token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token);
        // The placeholder "%access_token%" is replaced by the cached token, and "###s3001"
        // (encoded) carries the service number.
        assertEquals(server.baseUrl() + "web/notice.html?t=" + token + "%23%23%23s3001", TestSession.next().getIntent().getStringExtra("url"));
        // a link that needs the 4A token gets it from the identity SDK before the page opens
        Outcome.signIn(main, TestSession.USER, TestSession.PASSWORD);
        tap(main.findViewById(R.id.viewpager), "停水通知");
        String url = TestSession.next().getIntent().getStringExtra("url");
        // The expected result is that every placeholder is filled, so no "%" is left in the url.
        assertTrue(url, url.startsWith(server.baseUrl() + "web/notice.html?a=") && !url.contains("%"));
    }

    /** Taps the list item that shows a text, in the first list under a view that holds it. */
    public static void tap(View view, String text) {
        // In a list, only the direct children currently bound are searched, and the first one that
        // shows the text is clicked.
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (shows(list.getChildAt(i), text)) {
                    list.getChildAt(i).performClick();
                    return;
                }
            }
        } else if (view instanceof ViewGroup && shows(view, text)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    tap(((ViewGroup) view).getChildAt(i), text);
                    return;
                }
            }
        }
        // This is reached when a list has no matching child, when the view is no group, or when no
        // child shows the text.
        throw new AssertionError("no item " + text);
    }

    private static boolean shows(View view, String text) {
        // contentEquals compares the characters of any CharSequence, so a styled or spanned text
        // still matches plain text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        // The search is depth-first and stops at the first descendant TextView whose text is
        // equal.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
