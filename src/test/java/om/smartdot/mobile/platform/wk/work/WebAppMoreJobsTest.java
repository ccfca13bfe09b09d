/*
 * Robolectric tests that drive a work web app through the calls its page would make, checking what
 * the activity sends back as the last javascript: URL loaded into the web view. Each bridge call
 * goes through WorkJobsTest.prompt, so results come back through the page's ok and fail callbacks.
 * Location results are fed in by hand through ShadowAMapLocationClient, installed by @Config.
 * Recording is faked by record, which starts a recording, writes bytes into the recorder's own
 * file and lets two seconds of main-looper time pass. Steps within each test depend on earlier
 * ones, such as the last loaded URL and the started activities.
 */
package om.smartdot.mobile.platform.wk.work;

import android.app.Activity;
import android.net.Uri;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.lqr.audio.AudioRecordManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.TestScreens;
import om.smartdot.mobile.platform.wk.TestServers;
import om.smartdot.mobile.platform.wk.TestSession;
import om.smartdot.mobile.platform.wk.home.FreshStart;

import static om.smartdot.mobile.platform.wk.work.WorkJobsTest.prompt;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Web-app jobs beyond WebAppJobsTest: voice collection, location, a page that fails to load. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAMapLocationClient.class)
public class WebAppMoreJobsTest extends FreshStart {

    /** Voice: the page gets the recording as base64, or has it uploaded; a recording slid away is dropped. */
    @Test
    public void pageCollectsVoice() throws Exception {
        // mWebView.getView() gives the real WebView, which Robolectric's shadow needs for the
        // chrome and view clients and the last loaded URL.
        WorkWebViewActivity web = WebAppJobsTest.openApp("公文");
        WebView page = (WebView) web.mWebView.getView();
        // The two recordings here differ, so the second assert on the last URL can show that the
        // dropped recording never reached the page.
        byte[] sound = "#!AMR\n voice".getBytes();

        record(web, page, sound);
        // With isupload false the recording is returned inline: its bytes, Base64-encoded with
        // DEFAULT flags, passed to the ok callback.
        prompt(page, "closeVoiceCollect", "{\"isupload\":false}");
        assertEquals("javascript:ok('" + Base64.encodeToString(sound, Base64.DEFAULT) + "')", Shadows.shadowOf(page).getLastLoadedUrl());

        // record returns the recorder's file so the test can check that sliding away deletes it.
        File dropped = record(web, page, "#!AMR\n no".getBytes());
        prompt(page, "slideVoiceCollect", "{}");
        prompt(page, "closeVoiceCollect", "{\"isupload\":false}");
        assertFalse(dropped.exists());
        // The last URL is still the first recording's, so closing after a slide made no new ok
        // call.
        assertEquals("javascript:ok('" + Base64.encodeToString(sound, Base64.DEFAULT) + "')", Shadows.shadowOf(page).getLastLoadedUrl());

        // The test server keeps what this endpoint receives under files/head_u1001.png, which is
        // read back at the end.
        String upload = TestServers.start().baseUrl() + "admin_api/api/org/orguser_current_userhead_upload"; // the page's upload URL
        record(web, page, sound);
        prompt(page, "slideVoiceCollect", "{}");
        prompt(page, "continueVoiceCollect", "{}"); // the finger came back: it is sent
        prompt(page, "closeVoiceCollect", "{\"posturl\":\"" + upload + "\",\"isupload\":true}");
        // The upload is asynchronous, so the test polls until the server's reply reaches the ok
        // callback wrapped in eval.
        TestScreens.waitFor(() -> "javascript:ok(eval({\"code\":\"000000\"}))".equals(Shadows.shadowOf(page).getLastLoadedUrl()));
        // The stored bytes match the recording, so the upload sent the file unchanged.
        assertArrayEquals(sound, Files.readAllBytes(new File(TestServers.start().store().dir(), "files/head_u1001.png").toPath()));
    }

    /**
     * Location: the page gets the place; other failures go to the page; without permission or location service
     * the settings open. A page that hides the title bar shows it again when it fails to load; its back runs the
     * page's script.
     */
    @Test
    public void pageGetsLocationAndShowsTitleBarOnLoadError() throws Exception {
        WorkWebViewActivity web = WebAppJobsTest.openApp("食堂"); // a page that hides the title bar (maxCode 1)
        WebView page = (WebView) web.mWebView.getView();

        // The result is asserted right after report, so the shadow client hands it to the activity
        // at once.
        prompt(page, "getLocation", "{}");
        AMapLocation place = new AMapLocation("gps");
        place.setLatitude(39.909);
        place.setLongitude(116.398);
        place.setCountry("中国");
        place.setProvince("北京市");
        place.setCity("北京市");
        place.setDistrict("东城区");
        place.setStreet("长安街");
        place.setAddress("北京市东城区长安街1号");
        place.setBuildingId("B1");
        ShadowAMapLocationClient.report(place);
        // Both coordinate pairs carry the reported latitude and longitude, and buildname comes
        // from the building id.
        assertEquals("javascript:ok(eval({\"bd_latitude\":39.909,\"bd_longitude\":116.398,\"latitude\":39.909,"
                + "\"longitude\":116.398,\"city\":\"北京市\",\"buildname\":\"B1\",\"address\":\"北京市东城区长安街1号\","
                + "\"district\":\"东城区\",\"street\":\"长安街\",\"country\":\"中国\",\"province\":\"北京市\"}))",
                Shadows.shadowOf(page).getLastLoadedUrl());

        prompt(page, "getLocation", "{}");
        // Code 4 goes to the fail callback with its code and info; only the start of the URL is
        // checked.
        ShadowAMapLocationClient.report(failure(4, "#0401"));
        assertTrue(Shadows.shadowOf(page).getLastLoadedUrl().startsWith("javascript:fail(eval({\"errorCode\":4,\"errorInfo\":\"网络异常"));

        prompt(page, "getLocation", "{}");
        // Code 12 with this detail makes no callback and opens this app's details screen in the
        // system settings.
        ShadowAMapLocationClient.report(failure(12, "#1201"));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Shadows.shadowOf(web).getNextStartedActivity().getAction());

        // the page fails to load: the hidden title bar comes back
        assertEquals(View.GONE, web.findViewById(R.id.tl_bar_l).getVisibility());
        // The activity's own WebViewClient is called directly with a main-frame request for the
        // current URL.
        Shadows.shadowOf(page).getWebViewClient().onReceivedError(page, request(page.getUrl()), new WebResourceError() {
            @Override
            public int getErrorCode() {
                return -2;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        });
        assertEquals(View.VISIBLE, web.findViewById(R.id.tl_bar_l).getVisibility());
        ((ViewGroup) web.findViewById(R.id.tl_bar_l)).getChildAt(0).performClick(); // its back hands over to the page (isBack 0)
        assertEquals("javascript:goBack()", Shadows.shadowOf(page).getLastLoadedUrl());
        // Back went to the page, so the activity stays open.
        assertFalse(web.isFinishing());

        prompt(page, "getLocation", "{}");
        // Code 12 with a different detail takes another path: a toast and the location-source
        // settings, started for a result.
        ShadowAMapLocationClient.report(failure(12, "#1206"));
        // Running the main looper lets the posted toast appear before it is read.
        ShadowLooper.idleMainLooper();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals("定位服务没有开启，请在设置中打开定位服务开关", toast.getText().toString());
        ShadowActivity.IntentForResult settings = Shadows.shadowOf(web).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        assertFalse(web.isFinishing());
        // A cancelled result from those settings closes the web screen.
        Shadows.shadowOf(web).receiveResult(settings.intent, Activity.RESULT_CANCELED, null); // back from the settings
        assertTrue(web.isFinishing());
    }

    /** The page starts recording; the microphone's part: the sound in the recorder's file; two seconds pass. */
    private static File record(WorkWebViewActivity web, WebView page, byte[] sound) throws Exception {
        prompt(page, "voiceCollect", "{}");
        // The recorder's private file field is read by reflection; writing into it stands for what
        // the microphone would record.
        File file = ReflectionHelpers.getField(AudioRecordManager.getInstance(web), "file");
        Files.write(file.toPath(), sound);
        // Main-looper time moves on two seconds and whatever was posted for that span runs, so the
        // recording has lasted that long when the page ends it.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return file;
    }

    /** A failed location as the service reports it: code and detail. */
    private static AMapLocation failure(int code, String detail) {
        AMapLocation failed = new AMapLocation("");
        failed.setErrorCode(code);
        // Every failure has the same info text, so only the code and the detail choose the
        // activity's reaction.
        failed.setErrorInfo("网络异常");
        failed.setLocationDetail(detail);
        return failed;
    }

    /** The web view's request for the page's own URL. */
    private static WebResourceRequest request(String url) {
        // The request is a main-frame GET with no gesture, redirect or headers.
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }
}
