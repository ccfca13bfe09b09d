/*
 * Exercises office micro-apps launched through WorkbenchClickTools against the test gateway.
 * officeAppAfterSecondSignIn covers the LDAP second sign-in, the token put into the app URL, and
 * the X5 bridge answering getUserInfo. cordovaPageAndPreview reaches the Cordova test page, gets
 * the bridge secret, calls WhitelistPlugin, and then calls PDFPlugin preview for a PNG and a GIF.
 * freshStart clears the gateway user state before each test. The two bridges answer differently:
 * the X5 one by evaluating JavaScript, the Cordova one through the JsPromptResult.
 */
package om.smartdot.mobile.platform.wk.office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;

import com.blankj.utilcode.util.SPUtils;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicReference;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.TestScreens;
import om.smartdot.mobile.platform.wk.TestServers;
import om.smartdot.mobile.platform.wk.TestSession;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.cordova.CordovaWebViewActivity;
import om.smartdot.mobile.platform.wk.office.preview.PreviewActivity;
import om.smartdot.mobile.platform.wk.base.SmartDotApplication;
import om.smartdot.mobile.platform.wk.office.jump.WorkbenchClickTools;
import om.smartdot.mobile.platform.wk.work.X5WebView;
import om.smartdot.mobile.platform.wk.work.entry.LiteAppInfoEntry;
import om.smartdot.mobile.platform.wk.work.entry.WorkSectionMultipleItem;

/** Office micro-apps through the gateway: token check, second (LDAP) sign-in, the web view and its bridge. */
@RunWith(RobolectricTestRunner.class)
public class OfficeJobsTest {
    /**
     * The Cordova test page's asset URL, passed as the page URL to onJsPrompt.
     */
    private static final String PAGE = "file:///android_asset/TestWeb/www/index.html";

    /** No gateway session from an earlier test. */
    @Before
    public void freshStart() throws Exception {
        // The first test expects the second sign-in screen, so no user data may carry over in the
        // UserInfoManager singleton.
        UserInfoManager.getInstance().clearData();
    }


    /**
     * Builds a work-list item that the click handler accepts, from an app id and its page URL.
     */
    private static WorkSectionMultipleItem app(String id, String url) {
        LiteAppInfoEntry entry = new LiteAppInfoEntry();
        entry.setLiteAppId(id);
        entry.setLiteAppUrl(url);
        entry.setLiteAppDownload("");
        return new WorkSectionMultipleItem(entry);
    }

    /**
     * Reads the access token cached in shared preferences at sign-in, from which the app URL's
     * token parameter is built.
     */
    private static String token() {
        return SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token);
    }

    /** What the page's prompt() gets back; the bridge answers through CITICBridge.onFinish instead. */
    private static class Confirm implements JsPromptResult {
        public void confirm(String value) {
        }

        public void confirm() {
        }

        public void cancel() {
        }
    }

    /** Tapping an office app asks for the LDAP sign-in (a wrong password counts down the tries) once, then opens the app; its bridge gives the user. */
    @Test
    public void officeAppAfterSecondSignIn() throws Exception {
        // Starts on the main screen from a stored session, without the second sign-in.
        Activity main = TestSession.storedSession(TestSession.USER, TestSession.PASSWORD);
        // The %access_token% placeholder is replaced at launch. It is checked below to have become
        // the URL-encoded token followed by ###a9, a9 being the app id.
        WorkSectionMultipleItem oa = app("a9", SmartDotApplication.getServerBase() + "web/oa.html?appCode=oa&islogin=1&token=%access_token%");
        WorkbenchClickTools.onWorkItemClickListener(main, Loading.init(main), oa);
        Activity login = TestSession.next();
        // The first tap leads to the second sign-in screen instead of the app, and that screen
        // greets the user by name.
        assertTrue(login instanceof LoginActivityTwo);
        assertTrue(TestScreens.visibleTexts(login).contains("Hi,张三"));
        EditText password = login.findViewById(R.id.et_two_login_password);
        password.setText("wrong");
        login.findViewById(R.id.btn_login_two).performClick();
        // A wrong password brings a toast with the remaining tries. Waiting for the count of 4
        // confirms that the one failed attempt was counted.
        TestScreens.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("再输错4次"));
        password.setText(TestSession.PASSWORD);
        login.findViewById(R.id.btn_login_two).performClick();
        // The right password closes the login screen. The newest gateway session on the server
        // must then be flagged twoStep.
        TestScreens.waitFor(login::isFinishing);
        JsonArray sessions = TestServers.start().store().read("gateway_sessions").getAsJsonArray();
        JsonObject session = sessions.get(sessions.size() - 1).getAsJsonObject();
        assertTrue(session.get("twoStep").getAsBoolean());

        // The same tap now opens the app directly, since the second sign-in is done.
        WorkbenchClickTools.onWorkItemClickListener(main, Loading.init(main), oa);
        Activity web = TestSession.next();
        assertTrue(web instanceof OfficeWebViewActivity);
        X5WebView view = web.findViewById(R.id.wv_webview_l);
        ShadowWebView page = Shadows.shadowOf((WebView) view.getView());
        // For example, with token T the loaded URL must contain token= followed by
        // URLEncoder.encode of "T###a9", in which each # becomes %23.
        assertTrue(page.getLastLoadedUrl().contains("token=" + URLEncoder.encode(token() + "###a9", "utf-8")));
        // The bridge message has four ###-separated fields: request id, callback id, method and
        // JSON arguments.
        view.getWebChromeClient().onJsPrompt(view, page.getLastLoadedUrl(), "", "req1###cb1###getUserInfo###{}", new Confirm());
        // The answer arrives as evaluated JavaScript calling CITICBridge.onFinish with the same
        // request and callback ids, '1' as the third argument, and a JSON user holding tuNo E1001.
        // On failure the assertion message shows the script.
        assertTrue(page.getLastEvaluatedJavascript(), page.getLastEvaluatedJavascript()
                .startsWith("javascript:CITICBridge.onFinish('req1','cb1','1','{") && page.getLastEvaluatedJavascript().contains("\"tuNo\":\"E1001\""));
    }

    /** What a Cordova page's prompt() gets back. */
    private static String prompt(Activity activity, String message, String defaultValue) {
        WebView view = activity.findViewById(R.id.cordova_webview);
        AtomicReference<String> answer = new AtomicReference<>();
        // The result's listener copies the string result into answer when the page side confirms.
        // answer.get() therefore returns null if the bridge did not confirm before onJsPrompt
        // returned.
        android.webkit.JsPromptResult result = new android.webkit.JsPromptResult(r -> answer.set(((android.webkit.JsPromptResult) r).getStringResult()));
        Shadows.shadowOf(view).getWebChromeClient().onJsPrompt(view, PAGE, message, defaultValue, result);
        return answer.get();
    }

    /** The Cordova test page gets the gateway user (WhitelistPlugin) and previews a file (PDFPlugin). */
    @Test
    public void cordovaPageAndPreview() throws Exception {
        Activity main = TestSession.storedSession(TestSession.USER, TestSession.PASSWORD);
        // This app URL has no islogin parameter and opens the office web view directly, with no
        // second sign-in screen.
        WorkbenchClickTools.onWorkItemClickListener(main, Loading.init(main),
                app("a8", SmartDotApplication.getServerBase() + "web/oa.html?appCode=news"));
        assertTrue(TestSession.next() instanceof OfficeWebViewActivity);

        // The test button sits on the main pager's last page, so that page is selected before the
        // button is clicked.
        ViewPager tabs = main.findViewById(R.id.mViewPager);
        tabs.setCurrentItem(tabs.getAdapter().getCount() - 1);
        main.findViewById(R.id.bt_test).performClick();
        Activity cordova = TestSession.next();
        assertTrue(cordova instanceof CordovaWebViewActivity);
        // The gap_init:0 default value asks the Cordova bridge for its secret, and every later
        // gap: call must start with that secret.
        String secret = prompt(cordova, "", "gap_init:0");
        // A gap: call lists the secret, plugin, action and callback id, with the arguments as the
        // message. The answer must name cb1 and carry E1001.
        String user = prompt(cordova, "[{}]", "gap:[" + secret + ",\"WhitelistPlugin\",\"getUserInfo\",\"cb1\"]");
        assertTrue(secret + " " + user, user.contains("cb1") && user.contains("E1001"));

        // A PNG built at run time and a GIF literal are both sent as base64 in the url field.
        String png = Base64.encodeToString(onePicture(), Base64.NO_WRAP);
        String gif = "R0lGODlhAQABAIAAAP///wAAACH5BAEAAAAALAAAAAABAAEAAAICRAEAOw==";
        // Each string is spliced in after fileName, so the JSON gains type and url fields; the
        // first becomes {"fileName":"a.png","type":"PNG","url":"<base64>"}.
        for (String file : new String[]{"a.png\",\"type\":\"PNG\",\"url\":\"" + png, "b.gif\",\"type\":\"GIF\",\"url\":\"" + gif}) {
            prompt(cordova, "[{\"fileName\":\"" + file + "\"}]", "gap:[" + secret + ",\"PDFPlugin\",\"preview\",\"cb2\"]");
            Activity preview = TestSession.next();
            assertTrue(preview instanceof PreviewActivity);
            // An image previews as one page. The content view's last child must carry the
            // WaterDrawable watermark background.
            assertEquals(file, "1", ((TextView) preview.findViewById(R.id.all_page)).getText().toString());
            ViewGroup content = preview.findViewById(android.R.id.content);
            assertTrue(content.getChildAt(content.getChildCount() - 1).getBackground().getClass().getName().contains("WaterDrawable"));
        }
    }

    private static byte[] onePicture() {
        // Compresses an 8×8 blue bitmap to PNG bytes. The quality of 100 does not matter here,
        // because PNG is lossless.
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
