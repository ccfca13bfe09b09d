/*
 * Drives sign-in end to end in Robolectric: one test signs in through the shared session helper
 * and then checks the main screen, the stored preferences and the server's issued tokens together.
 * The other fills the sign-in form by hand and checks that a wrong password, or an unchecked
 * privacy box, leaves the user on that screen with no code popup and no new screen.
 */
package om.smartdot.mobile.platform.wk.login;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.TestScreens;
import om.smartdot.mobile.platform.wk.TestServers;
import om.smartdot.mobile.platform.wk.TestSession;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.main.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Sign in on the sign-in screen through the identity SDK, the SMS second factor, the stored session, the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {
    @Test
    public void passwordAndSmsCodeLandOnMainWithAStoredSession() throws Exception {
        Activity main = TestSession.signIn(TestSession.USER, TestSession.PASSWORD);

        assertTrue(String.valueOf(main), main instanceof MainActivity);
        SPUtils sp = SPUtils.getInstance(Constans.SP_NAME);
        // After a full sign-in the "linshi0630" preference must read "1".
        assertEquals("1", sp.getString("linshi0630"));
        String token = sp.getString(Constans.Cache_Token);
        boolean issued = false;
        // The cached token counts as issued only if it equals the token of some entry in the
        // server store's token list; the |= keeps a match once one is found.
        for (JsonElement t : TestServers.start().store().read("tokens").getAsJsonArray()) {
            issued |= t.getAsJsonObject().get("token").getAsString().equals(token);
        }
        assertTrue(issued);
    }

    @Test
    public void wrongPasswordOrNoPrivacyBoxKeepTheSignInScreen() throws Exception {
        Activity login = TestSession.signInScreen();
        ((EditText) login.findViewById(R.id.et_account_x)).setText(TestSession.USER);
        ((EditText) login.findViewById(R.id.et_password_x)).setText("wrong");
        ((CheckBox) login.findViewById(R.id.ck_yinsi)).setChecked(true);
        login.findViewById(R.id.btn_login_x).performClick();
        // The server answers asynchronously, so the check polls until the refusal toast arrives.
        TestScreens.waitFor(() -> "wrong login name or password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(TestSession.popupView(R.id.tv_smscodebtn));

        ((EditText) login.findViewById(R.id.et_password_x)).setText(TestSession.PASSWORD);
        ((CheckBox) login.findViewById(R.id.ck_yinsi)).setChecked(false);
        login.findViewById(R.id.btn_login_x).performClick();
        // This is read without waiting, so the refusal for the unchecked box must be shown on the
        // click itself, before any request.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("隐私政策"));
        assertNull(TestSession.popupView(R.id.tv_smscodebtn));
        // Null here means the click started no activity.
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
