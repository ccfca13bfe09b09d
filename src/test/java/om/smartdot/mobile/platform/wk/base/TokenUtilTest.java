/*
 * Tests TokenUtil.getToken with a real token from the test server. The test stores that token with
 * an expiry time of 1 ms, which has long passed, and token() turns the asynchronous callback into
 * a [success, token] pair. A refresh must succeed, keep the same token string and move the stored
 * expiry into the future. A made-up token must come back as a failure and stay in the cache.
 */
package om.smartdot.mobile.platform.wk.base;

import com.blankj.utilcode.util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import om.smartdot.mobile.platform.wk.TestScreens;
import om.smartdot.mobile.platform.wk.TestServers;
import om.smartdot.mobile.platform.wk.TestSession;
import om.smartdot.mobile.platform.wk.login.SignInServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** An expired session's token is refreshed through api/sys/refresh_token, its new expiry stored; a token the server refuses is kept. */
@RunWith(RobolectricTestRunner.class)
public class TokenUtilTest {
    @Test
    public void expiredTokenIsRefreshedAndRefusedTokenIsKept() throws Exception {
        TestServers.start();
        String old = SignInServerTest.login(TestSession.USER, TestSession.PASSWORD).getAccessToken();
        SPUtils sp = SPUtils.getInstance(Constans.SP_NAME);
        sp.put(Constans.Cache_Token, old);
        // 1 is milliseconds since the epoch, so the stored expiry lies far in the past and
        // getToken has to refresh.
        sp.put("smartlastTime", 1L);

        String[] got = token();
        assertEquals("true", got[0]);
        assertEquals(old, got[1]); // the server extends the token it was given
        assertEquals(got[1], sp.getString(Constans.Cache_Token));
        // After the refresh, smartlastTime holds an expiry time ahead of now.
        assertTrue(sp.getLong("smartlastTime") > System.currentTimeMillis());

        sp.put(Constans.Cache_Token, "not-a-token");
        sp.put("smartlastTime", 1L);
        got = token();
        assertEquals("false", got[0]);
        // On failure the callback returns the cached token unchanged, here "not-a-token".
        assertEquals("not-a-token", got[1]);
    }

    private static String[] token() throws Exception {
        AtomicReference<String[]> result = new AtomicReference<>();
        // The callback may run on another thread; the AtomicReference makes its result visible to
        // the polling waitFor. A successful refresh gives, for example, {"true", old}.
        TokenUtil.getToken((success, token) -> result.set(new String[]{String.valueOf(success), token}));
        TestScreens.waitFor(() -> result.get() != null);
        return result.get();
    }
}
