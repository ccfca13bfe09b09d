package om.smartdot.mobile.platform.wk.base;

import android.app.Activity;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import om.smartdot.mobile.platform.wk.TestScreens;
import om.smartdot.mobile.platform.wk.TestServers;
import om.smartdot.mobile.platform.wk.TestSession;
import om.smartdot.mobile.platform.wk.my.MineApi;
import standin.server.DataStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** SM4 transport encryption between the app and its server, switched on by the server's config. */
@RunWith(RobolectricTestRunner.class)
public class TransportEncryptionTest {

    @Test
    public void encryptedCallsReachTheServerAndOnlyWithTheSessionKey() throws Exception {
        DataStore store = TestServers.start().store();
        JsonObject config = store.read("config").getAsJsonObject();
        config.addProperty("SM4_ENCRYPTION", "on");
        store.write("config", config);

        // signed in on the sign-in screen; the home tab's data come back encrypted
        Activity main = TestSession.signIn(TestSession.USER, TestSession.PASSWORD);
        TestScreens.waitFor(() -> TestScreens.visibleTexts(main).contains("公文"));

        // an encrypted form reaches the server, and its answer is read
        String token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token);
        MineApi api = RetrofitManager.getInstance().createReq(MineApi.class);
        assertEquals("000000", api.modifyEmail("zs@corp.test", token).blockingFirst().getCode());
        assertEquals("zs@corp.test", email(store));

        // under another user's key the server can't read the form and the app can't read the answer
        BaseUtils.setTempUserid("lisi");
        try {
            api.modifyEmail("other@corp.test", token).blockingFirst();
            fail("read an answer under the wrong key");
        } catch (RuntimeException expected) {
            // the answer doesn't decrypt into JSON
        }
        assertEquals("zs@corp.test", email(store));
    }

    private static String email(DataStore store) throws Exception {
        for (com.google.gson.JsonElement e : store.read("users").getAsJsonArray()) {
            if ("u1001".equals(e.getAsJsonObject().get("m_id").getAsString())) {
                return e.getAsJsonObject().get("email").getAsString();
            }
        }
        return null;
    }
}
