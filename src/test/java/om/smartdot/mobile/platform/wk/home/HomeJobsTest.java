package om.smartdot.mobile.platform.wk.home;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.garvotor.Outcome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.TestScreens;
import om.smartdot.mobile.platform.wk.TestSession;
import om.smartdot.mobile.platform.wk.TestServers;
import om.smartdot.mobile.platform.wk.base.Constans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Home tab jobs B1-B4 from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest extends RouterToThisApp {

    @Test
    public void homeShowsDashboardAndOpensApps() throws Exception {
        Activity main = TestSession.storedSession(TestSession.USER, TestSession.PASSWORD);
        TestScreens.waitFor(() -> TestScreens.visibleTexts(main).contains("公文"));
        List<String> texts = TestScreens.visibleTexts(main);
        assertTrue(texts.contains("待办"));

        tap(main.findViewById(R.id.rv_home_l), "公文");
        String url = TestSession.next().getIntent().getStringExtra("url");
        String token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token);
        assertEquals(TestServers.start().baseUrl() + "web/oa.html?token=" + token + "%23%23%23a1", url);

        TestScreens.waitFor(() -> TestServers.start().store().read("mobilelog").toString().contains("\"a1\""));
        Outcome.signIn(main, TestSession.USER, TestSession.PASSWORD);
        tap(main.findViewById(R.id.topBarRecyclerview), "待办");
        url = TestSession.next().getIntent().getStringExtra("url");
        assertTrue(url, url.startsWith(TestServers.start().baseUrl() + "web/todo.html?token=") && !url.contains("%"));

        main.findViewById(R.id.text5).performClick();
        Activity chat = TestSession.next();
        assertEquals("itdesk@corp", chat.getIntent().getStringExtra("target_id"));
        assertTrue(TestScreens.visibleTexts(chat).contains("王小明"));
    }

    /** Taps the list item that shows a text. */
    public static void tap(View view, String text) {
        if (!(view instanceof ViewGroup)) {
            throw new AssertionError("no item " + text);
        }
        ViewGroup list = (ViewGroup) view;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no item " + text);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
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
