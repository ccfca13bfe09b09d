/*
 * Runs two office jobs: clocking in on the geofence map, and previewing documents with
 * PreviewActivity. Map positions are fed in by calling GeoMapActivity.onLocationResult with
 * AMapLocation values built by place(). The liveness screen is passed by tapping its start button,
 * which button() finds by searching the view tree. The PDF test relies on the class-level
 * ShadowPdfRenderer, which counts the page objects in twoPages(). Its pages are reached through a
 * Cordova prompt helper like the one in OfficeJobsTest. A text file written into the server's
 * files directory is then previewed by its address alone.
 */
package om.smartdot.mobile.platform.wk.office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.amap.api.location.AMapLocation;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.TestScreens;
import om.smartdot.mobile.platform.wk.TestServers;
import om.smartdot.mobile.platform.wk.TestSession;
import om.smartdot.mobile.platform.wk.base.SmartDotApplication;
import om.smartdot.mobile.platform.wk.home.HomeJobsTest;
import om.smartdot.mobile.platform.wk.office.map.ClocKResultActivity;
import om.smartdot.mobile.platform.wk.office.map.GeoMapActivity;
import om.smartdot.mobile.platform.wk.office.preview.PreviewActivity;

/** An office app from the work list: punching the clock on the geofence map; previewing a remote PDF. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowPdfRenderer.class, ShadowPdfRenderer.ShadowPage.class})
public class OfficeMoreJobsTest {

    /** The attendance app in the work list opens the map; away from the site it refuses, at the site the face check clocks in. */
    @Test
    public void punchTheClockOnTheMap() throws Exception {
        Activity main = TestSession.storedSession(TestSession.USER, TestSession.PASSWORD);
        // The work list fills in asynchronously, so the test waits for the attendance app's label
        // before tapping it.
        TestScreens.waitFor(() -> shows(main, "考勤"));
        HomeJobsTest.tap(main.findViewById(R.id.rv_work_l), "考勤");
        Activity map = TestSession.next();
        assertTrue(map instanceof GeoMapActivity);
        // The map screen must first show today's punch count, zero here, before any location is
        // fed in.
        TestScreens.waitFor(() -> shows(map, "今日已打卡 0 次"));

        ((GeoMapActivity) map).onLocationResult(place(39.95, 116.397, "北四环"));
        // A position away from the site marks the screen as out of range. The clock button then
        // refuses with a toast instead of starting the face check.
        assertTrue(shows(map, "不在考勤范围内"));
        map.findViewById(R.id.btn_geo_clock).performClick();
        assertEquals("不在考勤范围内", ShadowToast.getTextOfLatestToast());

        ((GeoMapActivity) map).onLocationResult(place(39.909, 116.398, "总部大楼东门"));
        // A position near the site enters the range and names the site. The result screen later
        // shows the reported street address instead.
        assertTrue(shows(map, "已进入考勤范围：总部大楼"));
        map.findViewById(R.id.btn_geo_clock).performClick();
        // In range, clocking in opens the liveness check, and its start button leads on to the
        // result screen.
        Activity liveness = TestSession.next();
        button(liveness.getWindow().getDecorView(), "开始检测").performClick();
        Activity result = TestSession.next();
        assertTrue(result instanceof ClocKResultActivity);
        assertTrue(shows(result, "总部大楼东门"));
        // The newest punch on the server records the site name, not the address reported with the
        // location.
        JsonArray punches = TestServers.start().store().read("punches").getAsJsonArray();
        assertEquals("总部大楼", punches.get(punches.size() - 1).getAsJsonObject().get("site").getAsString());
    }

    /** A Cordova page previews a two-page PDF; the pager counts and turns its pages. */
    @Test
    public void remotePdfPreview() throws Exception {
        // Only the stored session is needed, because the Cordova page is opened directly by
        // intent.
        TestSession.storedSession(TestSession.USER, TestSession.PASSWORD);
        Activity cordova = TestSession.start(new android.content.Intent(SmartDotApplication.getAppLocationContext(),
                om.smartdot.mobile.platform.wk.cordova.CordovaWebViewActivity.class)
                .putExtra("url", "file:///android_asset/TestWeb/www/index.html"));
        // gap_init:0 gets the bridge secret that the following gap: call must carry.
        String secret = prompt(cordova, "", "gap_init:0");
        String pdf = Base64.encodeToString(twoPages(), Base64.NO_WRAP);
        prompt(cordova, "[{\"fileName\":\"周报.pdf\",\"type\":\"pdf\",\"url\":\"" + pdf + "\"}]",
                "gap:[" + secret + ",\"PDFPlugin\",\"preview\",\"cb1\"]");
        Activity preview = TestSession.next();
        assertTrue(preview instanceof PreviewActivity);
        // The page count is 2 because ShadowPdfRenderer found two page objects in twoPages().
        assertEquals("2", ((TextView) preview.findViewById(R.id.all_page)).getText().toString());
        // The pager is the root layout's second child. Turning to index 1 must set the 1-based
        // page label to 2.
        ViewPager pages = (ViewPager) ((ViewGroup) preview.findViewById(R.id.root)).getChildAt(1);
        pages.setCurrentItem(1);
        assertEquals("2", ((TextView) preview.findViewById(R.id.page)).getText().toString());

        // a text file by its address alone
        File notes = new File(TestServers.start().store().dir(), "files/notes.txt");
        // report.pdf in WebAppJobsTest is served by this same download API from the store's files
        // directory, so writing notes.txt there makes it reachable by filepath.
        notes.getParentFile().mkdirs();
        Files.write(notes.toPath(), "会议纪要".getBytes(StandardCharsets.UTF_8));
        PreviewActivity.startPreViewActivity(preview, SmartDotApplication.getServerBase()
                + "admin_api/api/liteapp/liteapp_file_download?filepath=notes.txt");
        Activity text = TestSession.next();
        // The preview shows the text with a trailing newline, so the exact string checked ends in
        // \n.
        TestScreens.waitFor(() -> TestScreens.visibleTexts(text).contains("会议纪要\n"));
    }

    // A minimal PDF with a header, a catalog, a page tree with Count 2 and two page objects. It is
    // only scanned, never drawn, so it has no xref table. ISO-8859-1 keeps one byte per character.
    private static byte[] twoPages() {
        return ("%PDF-1.4\n1 0 obj <</Type /Catalog /Pages 2 0 R>> endobj\n"
                + "2 0 obj <</Type /Pages /Kids [3 0 R 4 0 R] /Count 2>> endobj\n"
                + "3 0 obj <</Type /Page /Parent 2 0 R /MediaBox [0 0 612 792]>> endobj\n"
                + "4 0 obj <</Type /Page /Parent 2 0 R /MediaBox [0 0 612 792]>> endobj\n"
                + "trailer <</Root 1 0 R>>\n%%EOF\n").getBytes(StandardCharsets.ISO_8859_1);
    }

    /** What a Cordova page's prompt() gets back. */
    private static String prompt(Activity activity, String message, String defaultValue) {
        WebView view = activity.findViewById(R.id.cordova_webview);
        AtomicReference<String> answer = new AtomicReference<>();
        // Works like the OfficeJobsTest helper, but passes the view's current URL as the page URL.
        // The answer stays null if the bridge did not confirm before returning.
        JsPromptResult result = new JsPromptResult(r -> answer.set(((JsPromptResult) r).getStringResult()));
        Shadows.shadowOf(view).getWebChromeClient().onJsPrompt(view, view.getUrl(), message, defaultValue, result);
        return answer.get();
    }

    /** A location as the location service reports it. */
    private static AMapLocation place(double latitude, double longitude, String address) {
        // Builds a location from the gps provider with only latitude, longitude and address filled
        // in.
        AMapLocation location = new AMapLocation("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAddress(address);
        return location;
    }

    private static boolean shows(Activity screen, String text) {
        return TestScreens.visibleTexts(screen).contains(text);
    }

    // Depth-first search of the view tree for the first Button whose text equals the given text.
    // It returns null when nothing matches, so a missing button fails with a NullPointerException
    // at the click.
    private static View button(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return view;
        }
        // The loop condition doubles as the type check: for a view that is not a group the loop
        // never runs.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = button(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
