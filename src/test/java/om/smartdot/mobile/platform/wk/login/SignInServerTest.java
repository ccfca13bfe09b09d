/*
 * Calls the app server's sign-in and token interfaces directly through Retrofit, with the test
 * server's data store as shared state. setUp fetches the store, the JWT helper reads or seeds the
 * signing secret in it, and tests read or rewrite its token list to check what the server
 * recorded. The password helper rebuilds the client-side encryption and, like api, is public
 * static so other tests can use it.
 */
package om.smartdot.mobile.platform.wk.login;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import om.smartdot.mobile.platform.wk.BuildConfig;
import om.smartdot.mobile.platform.wk.TestServers;
import om.smartdot.mobile.platform.wk.address.entry.RefreshEntry;
import om.smartdot.mobile.platform.wk.base.Api;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import standin.server.DataStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Sign-in (JWT and password) and token refresh against the app server, through the app's Retrofit interfaces. */
@RunWith(RobolectricTestRunner.class)
public class SignInServerTest {
    /**
     * The same id feeds the AES key derivation and is sent as the device with each request, so the
     * two always agree.
     */
    private static final String DEVICE = "device-1";
    private DataStore store;

    @Before
    public void setUp() throws Exception {
        store = TestServers.start().store();
    }

    /** The app server's interfaces on the app's base address, as the app's RetrofitManager makes them. */
    public static <T> T api(Class<T> type) {
        // The Gson converter parses bodies into beans, and the RxJava2 adapter lets
        // Observable-returning methods such as getToken work beside Call-returning ones run with
        // execute.
        return new Retrofit.Builder().baseUrl(BuildConfig.api).addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build().create(type);
    }

    /** Signs in with a password as LoginPresenter sends it (AES under a key from the device id and the name). */
    public static LoginBean login(String name, String password) throws Exception {
        // For example, the MD5 of "device-1#lisi" is 16 bytes, written as 32 lowercase hex
        // characters; substring(8, 24) keeps the middle 16 characters, whose UTF-8 bytes form a
        // 128-bit AES key.
        byte[] digest = MessageDigest.getInstance("MD5").digest((DEVICE + "#" + name).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(hex.substring(8, 24).getBytes(StandardCharsets.UTF_8), "AES"));
        // The ciphertext goes out as standard Base64 in the password field.
        String pass = Base64.getEncoder().encodeToString(aes.doFinal(password.getBytes(StandardCharsets.UTF_8)));
        return api(LoginApi.class).login(name, pass, DEVICE, "robolectric", "test").execute().body();
    }

    private String jwt(String subject, long exp) throws Exception {
        // Tokens are signed with the secret under "jwt" in the store; when none is there a fixed
        // one is written first, so every later call signs with the same value.
        JsonElement secrets = store.read("secrets");
        if (!secrets.isJsonObject() || !secrets.getAsJsonObject().has("jwt")) {
            JsonObject made = new JsonObject();
            made.addProperty("jwt", "test-jwt-secret");
            store.write("secrets", made);
            secrets = made;
        }
        Base64.Encoder url = Base64.getUrlEncoder().withoutPadding();
        // Header and payload are URL-safe Base64 without padding, joined by a dot; exp is in
        // seconds since the epoch, hence currentTimeMillis divided by 1000.
        String body = url.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + url.encodeToString(("{\"sub\":\"" + subject + "\",\"exp\":" + exp + "}").getBytes(StandardCharsets.UTF_8));
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secrets.getAsJsonObject().get("jwt").getAsString().getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        // The third part is HMAC-SHA256 over the ASCII "header.payload" text.
        return body + "." + url.encodeToString(mac.doFinal(body.getBytes(StandardCharsets.US_ASCII)));
    }

    @Test
    public void jwtSignInIssuesTheTokenThatTheImServerReads() throws Exception {
        LoginBean bean = api(LoginApi.class).loginJWTforToken(DEVICE, "robolectric",
                jwt("zhangsan", System.currentTimeMillis() / 1000 + 600), "test").execute().body();

        assertEquals("000000", bean.getCode());
        assertEquals("u1001", bean.getUserEntry().getMId());
        assertEquals("张三", bean.getUserEntry().getTrueName());
        assertTrue(bean.getExpiresIn() > System.currentTimeMillis());
        assertEquals("on", bean.getSysParamConfig().getClient_allow_watermark());
        boolean stored = false;
        for (JsonElement t : store.read("tokens").getAsJsonArray()) {
            // Requires a single stored entry holding both this access token and user u1001.
            stored |= t.getAsJsonObject().get("token").getAsString().equals(bean.getAccessToken())
                    && t.getAsJsonObject().get("userId").getAsString().equals("u1001");
        }
        assertTrue(stored);
    }

    @Test
    public void expiredOrForgedJwtIsRefused() throws Exception {
        LoginApi login = api(LoginApi.class);
        String expired = jwt("zhangsan", System.currentTimeMillis() / 1000 - 1);
        String good = jwt("zhangsan", System.currentTimeMillis() / 1000 + 600);
        // Keeps the header, the payload and the trailing dot but replaces the signature with
        // "AAAA", so only the signature check can refuse it.
        String forged = good.substring(0, good.lastIndexOf('.') + 1) + "AAAA";

        assertEquals("000x98", login.loginJWTforToken(DEVICE, "b", expired, "t").execute().body().getCode());
        assertEquals("000x98", login.loginJWTforToken(DEVICE, "b", forged, "t").execute().body().getCode());
    }

    @Test
    public void wrongPasswordsCountDownThenLockTheAccount() throws Exception {
        assertEquals("000000", login("lisi", "Passw0rd!").getCode());
        // Each wrong try returns 000x99 with the tries left, counting 4 down to 1.
        for (int left = 4; left >= 1; left--) {
            LoginBean wrong = login("wangwu", "wrong");
            assertEquals("000x99", wrong.getCode());
            assertEquals(String.valueOf(left), wrong.getError_count());
        }
        // The fifth wrong try locks the account; after that even the right password gets 000x97
        // and a 30-minute unlock time.
        assertEquals("000x97", login("wangwu", "wrong").getCode());
        LoginBean locked = login("wangwu", "Passw0rd!");
        assertEquals("000x97", locked.getCode());
        assertEquals("30", locked.getUnlocking_Time_Minute());
    }

    @Test
    public void expiredTokenIsRefreshedAndUnknownOneRefused() throws Exception {
        String token = login("zhaoliu", "Passw0rd!").getAccessToken();
        JsonArray tokens = store.read("tokens").getAsJsonArray();
        for (JsonElement t : tokens) {
            if (t.getAsJsonObject().get("token").getAsString().equals(token)) {
                // Moves this token's expiry one second into the past.
                t.getAsJsonObject().addProperty("expiresAt", System.currentTimeMillis() - 1000);
            }
        }
        // The edited array is written back so the refresh call meets the expired entry.
        store.write("tokens", tokens);

        RefreshEntry refreshed = api(Api.class).getTokenRetrofit(token).execute().body();
        assertEquals("000000", refreshed.getCode());
        // Refresh keeps the same token string and only pushes its expiry into the future.
        assertEquals(token, refreshed.getAccess_token());
        assertTrue(refreshed.getExpires_in() > System.currentTimeMillis());
        // getToken is the Observable variant, read with blockingFirst; a token the server never
        // issued gets 100098.
        assertEquals("100098", api(Api.class).getToken("no-such-token").blockingFirst().getCode());
    }
}
