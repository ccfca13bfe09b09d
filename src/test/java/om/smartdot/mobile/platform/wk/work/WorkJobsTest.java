package om.smartdot.mobile.platform.wk.work;

import android.app.Activity;
import android.util.Base64;
import android.view.View;
import android.webkit.JsPromptResult;

import com.blankj.utilcode.util.EncryptUtils;
import com.garvotor.Outcome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.TestScreens;
import om.smartdot.mobile.platform.wk.TestServers;
import om.smartdot.mobile.platform.wk.TestSession;
import om.smartdot.mobile.platform.wk.base.BaseUtils;
import om.smartdot.mobile.platform.wk.home.RouterToThisApp;

import static om.smartdot.mobile.platform.wk.home.HomeJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Work tab jobs E1-E4 from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class WorkJobsTest extends RouterToThisApp {

    @Test
    public void workAppOpensInWebViewWithBridge() throws Exception {
        Activity main = TestSession.storedSession(TestSession.USER, TestSession.PASSWORD);
        Outcome.signIn(main, TestSession.USER, TestSession.PASSWORD);
        TestScreens.waitFor(() -> TestScreens.visibleTexts(main).contains("食堂"));

        tap(main.findViewById(R.id.rv_work_l), "食堂");
        WorkWebViewActivity web = (WorkWebViewActivity) TestSession.next();
        android.webkit.WebView page = (android.webkit.WebView) web.mWebView.getView();
        String md5 = EncryptUtils.encryptMD5ToString(BaseUtils.getMeInfo().getMId());
        assertEquals(TestServers.start().baseUrl() + "web/canteen.html?id=" + md5, web.mWebView.getUrl());
        assertTrue(web.mWebView.getSettings().getUserAgentString().startsWith("huijiayuan/3.2.0.0.19"));
        assertEquals(View.GONE, web.findViewById(R.id.tl_bar_l).getVisibility());
        web.onBackPressed();
        assertEquals("javascript:goBack()", Shadows.shadowOf(page).getLastLoadedUrl());

        prompt(page, "getNetworkStatus", "{}");
        assertTrue(Shadows.shadowOf(page).getLastLoadedUrl().startsWith("javascript:ok(eval({name:'NETWORK_"));
        prompt(page, "minWindow", "{}");
        assertEquals(View.VISIBLE, web.findViewById(R.id.tl_bar_l).getVisibility());
        prompt(page, "chatWithUser", "{\"userId\":\"u1002\"}");
        Activity chat = TestSession.next();
        assertEquals("u1002", chat.getIntent().getStringExtra("target_id"));
    }

    /** The page's part: a bridge call through prompt(). */
    static void prompt(android.webkit.WebView page, String method, String json) {
        String call = "smartdotim###" + method + "###" + Base64.encodeToString(json.getBytes(), Base64.NO_WRAP) + "###ok###fail";
        Shadows.shadowOf(page).getWebChromeClient().onJsPrompt(page, page.getUrl(), "", call, new JsPromptResult(r -> { }));
    }
}
