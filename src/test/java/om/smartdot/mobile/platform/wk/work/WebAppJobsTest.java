/*
 * Tests WorkWebViewActivity, the work web-app screen that openApp reaches by restoring a session,
 * signing in through Outcome and tapping the named app. The first test drives the web view and
 * chrome clients: tel and sms links, in-page navigation, the file chooser, back, and cookie
 * clearing on close. The second calls bridge methods through WorkJobsTest.prompt and checks the
 * javascript:ok(...) answers or the screens they start. The third runs DownloadService by hand
 * with runDownloadService through failure, retry, open, share, preview and delete.
 * freshFileProvider clears FileProvider's cached roots before each test.
 */
package om.smartdot.mobile.platform.wk.work;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garvotor.Outcome;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.TestScreens;
import om.smartdot.mobile.platform.wk.TestServers;
import om.smartdot.mobile.platform.wk.TestSession;
import om.smartdot.mobile.platform.wk.base.BaseUtils;
import om.smartdot.mobile.platform.wk.base.FileUtils;
import om.smartdot.mobile.platform.wk.base.OkUtils;
import om.smartdot.mobile.platform.wk.download.DownloadService;
import om.smartdot.mobile.platform.wk.home.FreshStart;
import standin.server.StandInServer;

import static om.smartdot.mobile.platform.wk.home.HomeJobsTest.tap;
import static om.smartdot.mobile.platform.wk.work.WorkJobsTest.prompt;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Web-app jobs beyond WorkJobsTest: links, file input, back, cookies; the bridge's methods; the download manager. */
@RunWith(RobolectricTestRunner.class)
public class WebAppJobsTest extends FreshStart {

    /** As a new process: FileProvider keeps the roots of the first test's directories. */
    @Before
    public void freshFileProvider() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @Test
    public void pageLinksFileInputBackAndCookies() throws Exception {
        WorkWebViewActivity web = openApp("公文");
        WebView page = (WebView) web.mWebView.getView();
        // The first URL is kept so it can be pushed into the history and given a cookie later.
        String first = page.getUrl();

        // tel: and sms: links are not loaded in the page. They are handed to the system as
        // activity intents with the link as data.
        Shadows.shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tel:10086");
        assertEquals("tel:10086", Shadows.shadowOf(web).getNextStartedActivity().getDataString());
        Shadows.shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "sms:10086");
        assertEquals("sms:10086", Shadows.shadowOf(web).getNextStartedActivity().getDataString());
        String next = TestServers.start().baseUrl() + "web/oa-detail.html";
        // An http link stays in the web view and becomes its current URL.
        Shadows.shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, next);
        assertEquals(next, page.getUrl());
        Shadows.shadowOf(page).pushEntryToHistory(first); // the page's part: both pages loaded
        Shadows.shadowOf(page).pushEntryToHistory(next);

        // A one-element array, so the lambda can store the chosen URIs.
        Uri[][] chosen = new Uri[1][];
        // The chooser wraps a GET_CONTENT intent in EXTRA_INTENT. Answering the chooser with a
        // content URI must reach the page's callback as a one-element array.
        Shadows.shadowOf(page).getWebChromeClient().onShowFileChooser(page, value -> chosen[0] = value, null);
        ShadowActivity.IntentForResult chooser = Shadows.shadowOf(web).getNextStartedActivityForResult();
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        Shadows.shadowOf(web).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(photo));
        assertArrayEquals(new Uri[]{photo}, chosen[0]);

        web.onBackPressed(); // back within the page first
        // With two history entries, back goes back once in the page and leaves the screen open.
        assertEquals(1, Shadows.shadowOf(page).getGoBackInvocations());
        assertFalse(web.isFinishing());
        // A cookie is set for the first page so that its clearing can be checked after the close.
        CookieManager.getInstance().setCookie(first, "sid=s1");
        ((ViewGroup) web.findViewById(R.id.tl_bar_l)).getChildAt(0).performClick();
        // The title bar's first child closes the screen, and by the time it is finishing the
        // cookie for the first page is gone.
        assertTrue(web.isFinishing());
        assertNull(CookieManager.getInstance().getCookie(first));
    }

    @Test
    public void bridgeMethodsDoTheirWork() throws Exception {
        WorkWebViewActivity web = openApp("公文");
        WebView page = (WebView) web.mWebView.getView();

        // Each prompt sends a bridge method name with JSON arguments. Most answers arrive as a
        // loaded javascript:ok(...) URL.
        prompt(page, "getAppUUID", "{}");
        assertEquals("javascript:ok('" + OkUtils.getDeviceId() + "')", Shadows.shadowOf(page).getLastLoadedUrl());
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        // The SSID contains a quote, which the answer must escape as \' inside the JavaScript
        // string.
        Shadows.shadowOf(wifi).setSSID("Joe's");
        Shadows.shadowOf((WifiManager) web.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        prompt(page, "getWifiSSIDs", "{}");
        assertTrue(Shadows.shadowOf(page).getLastLoadedUrl().startsWith("javascript:ok(eval({ssid:'Joe\\'s'"));
        prompt(page, "getMac", "{}");
        // getMac answers through evaluateJavascript rather than loadUrl, so it is checked with the
        // other getter.
        assertTrue(Shadows.shadowOf(page).getLastEvaluatedJavascript().startsWith("javascript:ok(eval({\"mac\":"));
        prompt(page, "maxWindow", "{}");
        assertEquals(View.GONE, web.findViewById(R.id.tl_bar_l).getVisibility());

        prompt(page, "showInfo", "{\"userId\":\"u1002\"}");
        Activity card = TestSession.next();
        // showInfo opens the user card with the requested id inside its userEntry extra.
        assertTrue(card.getIntent().getStringExtra("userEntry").contains("u1002"));

        prompt(page, "selectUsers", "{\"multiSelect\":\"true\",\"selectedUsers\":\"u1003\"}");
        ShadowActivity.IntentForResult picker = Shadows.shadowOf(web).getNextStartedActivityForResult();
        // selectUsers opens the user picker for a result with type 7 and the preselected ids. The
        // picked users come back in strtemp and are passed unchanged to ok(eval(...)).
        assertEquals(7, picker.intent.getIntExtra("type", 0));
        assertTrue(picker.intent.getStringExtra("addressBookChecked").contains("u1003"));
        String chosen = "{users:[{userId:'u1002',username:'李四'}]}";
        Shadows.shadowOf(web).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("strtemp", chosen));
        assertEquals("javascript:ok(eval(" + chosen + "))", Shadows.shadowOf(page).getLastLoadedUrl());

        prompt(page, "tdcode", "{}");
        ShadowActivity.IntentForResult scan = Shadows.shadowOf(web).getNextStartedActivityForResult();
        // tdcode starts the zxing capture screen. The scanned text {code:'A1'} comes back as JSON
        // with quoted keys.
        assertEquals(com.king.zxing.CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        Shadows.shadowOf(web).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "{code:'A1'}"));
        assertEquals("javascript:ok({\"code\":\"A1\"})", Shadows.shadowOf(page).getLastLoadedUrl());

        prompt(page, "filedownloadlist", "{}");
        // filedownloadlist starts the download list from the application context, so the start is
        // recorded on the application's shadow and not on the activity's.
        assertEquals(FileDownLoadActivity.class.getName(), Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        String upload = TestServers.start().baseUrl() + "admin_api/api/org/orguser_current_userhead_upload"; // the page's upload URL
        prompt(page, "capture", "{\"posturl\":\"" + upload + "\"}");
        TestSession.popupView(R.id.tv_ablum).performClick(); // a photo from the album
        // With capture, choosing the album starts PictureSelectorActivity. The picker's result is
        // delivered by calling its static listener directly.
        assertEquals(PictureSelectorActivity.class.getName(), Shadows.shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        LocalMedia photo = new LocalMedia();
        photo.setCutPath(new File("../stubs/data/files/app_a1.png").getAbsolutePath());
        PictureSelectionConfig.listener.onResult(Collections.singletonList(photo)); // the picker's part: the cropped photo
        // The upload to the given posturl answers with code 000000, and the server then holds the
        // user's head file.
        TestScreens.waitFor(() -> "javascript:ok(eval({\"code\":\"000000\"}))".equals(Shadows.shadowOf(page).getLastLoadedUrl()));
        assertTrue(new File(TestServers.start().store().dir(), "files/head_u1001.png").exists());

        prompt(page, "tdcodeclose", "{}"); // scan, then the page closes when the scan is left
        scan = Shadows.shadowOf(web).getNextStartedActivityForResult();
        // Cancelling the scan, with no result intent, finishes the screen.
        Shadows.shadowOf(web).receiveResult(scan.intent, Activity.RESULT_CANCELED, null);
        assertTrue(web.isFinishing());
    }

    @Test
    public void downloadResumesThenOpensSharesAndDeletes() throws Exception {
        StandInServer server = TestServers.start();
        WorkWebViewActivity web = openApp("公文");
        WebView page = (WebView) web.mWebView.getView();
        String link = server.baseUrl() + "admin_api/api/liteapp/liteapp_file_download?filepath=report.pdf";
        String file = "{\"fmid\":\"f2\",\"header\":{},\"link\":\"" + link + "\",\"name\":\"年报\",\"suffix\":\"pdf\"}";
        // fmid f2 and suffix pdf name the saved file f2.pdf in the user's download directory.
        // followup opens the download list at once.
        prompt(page, "filedownloadserver", "{\"followup\":true,\"fileInfo\":[" + file + "]}");
        Activity downloads = TestSession.next();
        // The list first shows that nothing is being downloaded, until the service is run.
        TestScreens.waitFor(() -> TestScreens.visibleTexts(downloads).contains("暂无文件下载"));
        runDownloadService();
        TestScreens.waitFor(() -> TestScreens.visibleTexts(downloads).contains("下载失败")); // not on the server yet

        // Any bytes can stand for the report; a PNG is used, and the download is compared only by
        // length.
        byte[] report = Files.readAllBytes(new File("../stubs/data/files/app_a1.png").toPath());
        new File(server.store().dir(), "files").mkdirs();
        Files.write(new File(server.store().dir(), "files/report.pdf").toPath(), report);
        downloads.findViewById(R.id.down_state).performClick(); // try again
        // The retry starts the service again, so it has to be run by hand again.
        runDownloadService();
        File saved = new File(FileUtils.getDirZX(BaseUtils.getMeInfo().getMId()) + "f2.pdf");
        // The download counts as complete when the saved file reaches the full length of the
        // served bytes.
        TestScreens.waitFor(() -> saved.length() == report.length);

        ViewPager pager = downloads.findViewById(R.id.viewPager);
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the page slides in
        TestScreens.waitFor(() -> TestScreens.visibleTexts(downloads).contains("打开"));
        // The pager holds both lists, and the downloaded one is picked by its
        // FileDownLoadedAdapter, not by position.
        RecyclerView done = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView list = pager.getChildAt(i).findViewById(R.id.recycleView);
            done = list.getAdapter() instanceof FileDownLoadedAdapter ? list : done;
        }
        tap(done, "年报");
        // Tapping the file opens it with ACTION_VIEW and the PDF MIME type that follows from the
        // pdf suffix.
        Intent open = Shadows.shadowOf(downloads).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        done.getChildAt(0).performLongClick();
        TestSession.popupView(R.id.tv_share_x).performClick();
        // The long-click popup's share item starts a chooser whose inner intent targets a fixed
        // package.
        Intent share = Shadows.shadowOf(downloads).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.tencent.mm", share.getPackage());

        prompt(page, "filepreview", file); // the page asks for a file that is already here
        // For a file already downloaded, filepreview opens the same data URI as the list did.
        assertEquals(open.getData(), Shadows.shadowOf(web).getNextStartedActivity().getData());
        prompt(page, "fileshare", file);
        share = Shadows.shadowOf(web).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.tencent.mm", share.getPackage());

        done.getChildAt(0).performLongClick();
        // Delete removes the saved file and leaves the downloaded list showing its empty text.
        TestSession.popupView(R.id.tv_delete_x).performClick();
        TestScreens.waitFor(() -> !saved.exists() && TestScreens.visibleTexts(downloads).contains("暂无已下载文件"));
    }

    /** From the main screen, signed in, a work app tapped: its web page. */
    static WorkWebViewActivity openApp(String name) throws Exception {
        Activity main = TestSession.storedSession(TestSession.USER, TestSession.PASSWORD);
        // Also signs in through Outcome before waiting for the work list to show the app's name.
        Outcome.signIn(main, TestSession.USER, TestSession.PASSWORD);
        TestScreens.waitFor(() -> TestScreens.visibleTexts(main).contains(name));
        tap(main.findViewById(R.id.rv_work_l), name);
        // The tapped app must open a WorkWebViewActivity, otherwise the cast fails.
        return (WorkWebViewActivity) TestSession.next();
    }

    /** The system starts the download service that the app asked for. */
    private static void runDownloadService() {
        // Robolectric only records startService calls. The recorded intent is used to build,
        // create and start DownloadService, with flags 0 and start id 1.
        Intent service = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
    }
}
