/*
 * Robolectric tests that sign in with the stored test user, wait for the work tab to list its
 * apps, tap one by its label and check the WorkWebViewActivity it opens. The first test covers the
 * page's URL, user agent and title bar, the back key and several bridge calls. The second covers a
 * download that the page starts, which the test follows through the download screen,
 * DownloadService and the Realm record. prompt builds the bridge call string that both this class
 * and WebAppMoreJobsTest feed to the page.
 */
package om.smartdot.mobile.platform.wk.work;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.webkit.JsPromptResult;

import com.blankj.utilcode.util.EncryptUtils;
import com.garvotor.Outcome;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import io.realm.Realm;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.TestScreens;
import om.smartdot.mobile.platform.wk.TestServers;
import om.smartdot.mobile.platform.wk.TestSession;
import om.smartdot.mobile.platform.wk.base.BaseUtils;
import om.smartdot.mobile.platform.wk.base.FileUtils;
import om.smartdot.mobile.platform.wk.download.DownloadService;
import om.smartdot.mobile.platform.wk.download.FileRealmUtil;
import om.smartdot.mobile.platform.wk.home.FreshStart;

import static om.smartdot.mobile.platform.wk.home.HomeJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Work tab jobs from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class WorkJobsTest extends FreshStart {

    @Test
    public void workAppOpensInWebViewWithBridge() throws Exception {
        Activity main = TestSession.storedSession(TestSession.USER, TestSession.PASSWORD);
        Outcome.signIn(main, TestSession.USER, TestSession.PASSWORD);
        // Apps load after sign-in, so the test polls until the label shows.
        TestScreens.waitFor(() -> TestScreens.visibleTexts(main).contains("食堂"));

        tap(main.findViewById(R.id.rv_work_l), "食堂");
        WorkWebViewActivity web = (WorkWebViewActivity) TestSession.next();
        android.webkit.WebView page = (android.webkit.WebView) web.mWebView.getView();
        String md5 = EncryptUtils.encryptMD5ToString(BaseUtils.getMeInfo().getMId());
        // The page URL carries the MD5 of the signed-in user's id as its id parameter.
        assertEquals(TestServers.start().baseUrl() + "web/canteen.html?id=" + md5, web.mWebView.getUrl());
        assertTrue(web.mWebView.getSettings().getUserAgentString().startsWith("huijiayuan/3.2.0.0.19"));
        assertEquals(View.GONE, web.findViewById(R.id.tl_bar_l).getVisibility());
        // On this page the back key is handed to the page's goBack script.
        web.onBackPressed();
        assertEquals("javascript:goBack()", Shadows.shadowOf(page).getLastLoadedUrl());

        prompt(page, "getNetworkStatus", "{}");
        // Only the start of the reply is checked.
        assertTrue(Shadows.shadowOf(page).getLastLoadedUrl().startsWith("javascript:ok(eval({name:'NETWORK_"));
        prompt(page, "minWindow", "{}");
        // minWindow brings back the title bar that this page hides.
        assertEquals(View.VISIBLE, web.findViewById(R.id.tl_bar_l).getVisibility());
        prompt(page, "chatWithUser", "{\"userId\":\"u1002\"}");
        Activity chat = TestSession.next();
        assertEquals("u1002", chat.getIntent().getStringExtra("target_id"));
        prompt(page, "selectUsers", "{\"multiSelect\":\"false\"}");
        // The user picker is started for a result, and its type extra tells which picker is
        // opened.
        Intent picker = Shadows.shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(6, picker.getIntExtra("type", 0));
        prompt(page, "closeWindow", "{}");
        assertTrue(web.isFinishing());
    }

    @Test
    public void pageDownloadsAFileIntoTheDownloadManager() throws Exception {
        Activity main = TestSession.storedSession(TestSession.USER, TestSession.PASSWORD);
        Outcome.signIn(main, TestSession.USER, TestSession.PASSWORD);
        TestScreens.waitFor(() -> TestScreens.visibleTexts(main).contains("公文"));
        tap(main.findViewById(R.id.rv_work_l), "公文");
        WorkWebViewActivity web = (WorkWebViewActivity) TestSession.next();
        String link = TestServers.start().baseUrl() + "admin_api/api/liteapp/liteapp_file_download?filepath=app_a1.png";
        prompt((android.webkit.WebView) web.mWebView.getView(), "filedownloadserver", "{\"followup\":true,\"fileInfo\":[{\"fmid\":\"f1\","
                + "\"header\":{\"access_token\":\"t\"},\"link\":\"" + link + "\",\"name\":\"会议纪要\",\"suffix\":\"png\"}]}");
        Activity downloads = TestSession.next();
        Intent service = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Robolectric records a started service without running it, so the test builds
        // DownloadService from the captured intent and runs its start command itself.
        Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
        // The download counts as done once its Realm record for this link reads "1".
        TestScreens.waitFor(() -> "1".equals(FileRealmUtil.getIsFinish(link, Realm.getDefaultInstance())));
        TestScreens.waitFor(() -> TestScreens.visibleTexts(downloads).contains("会议纪要"));
        // The saved file is named from the fmid plus the suffix and lies in the user's download
        // folder; its size must match the file the test server serves.
        File file = new File(FileUtils.getDirZX(BaseUtils.getMeInfo().getMId()) + "f1.png");
        assertEquals(new File("../stubs/data/files/app_a1.png").length(), file.length());
    }

    /** The page's part: a bridge call through prompt(). */
    static void prompt(android.webkit.WebView page, String method, String json) {
        // NO_WRAP keeps newlines out of the JSON's Base64, so nothing breaks up the ###-separated
        // call: prefix, method, arguments, ok callback, fail callback.
        String call = "smartdotim###" + method + "###" + Base64.encodeToString(json.getBytes(), Base64.NO_WRAP) + "###ok###fail";
        // The call goes in as the prompt's default value with an empty message, and the
        // JsPromptResult listener does nothing.
        Shadows.shadowOf(page).getWebChromeClient().onJsPrompt(page, page.getUrl(), "", call, new JsPromptResult(r -> { }));
    }
}
