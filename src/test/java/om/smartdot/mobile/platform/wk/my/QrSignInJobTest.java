/*
 * Plays both sides of a QR sign-in against the test server. pageQrCode acts as the sign-in page's
 * backend and gets a code from the identity API, and then the signed-in app scans that code from
 * the mine tab. The scan is simulated by answering the pending scanner request with the code in
 * SCAN_RESULT. The test then checks the success toast and the server's epass_sessions entry, which
 * it finds through session(). The code has to be fetched before the scan, because the result
 * intent carries it.
 */
package om.smartdot.mobile.platform.wk.my;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.garvotor.epassbase.util.auth.V2SignUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.TestScreens;
import om.smartdot.mobile.platform.wk.TestServers;
import om.smartdot.mobile.platform.wk.TestSession;
import standin.server.DataStore;

import static org.junit.Assert.assertEquals;

/** The mine tab's QR sign-in: a sign-in page shows a QR code; the signed-in user scans it on the mine tab and so signs the page in. */
@RunWith(RobolectricTestRunner.class)
public class QrSignInJobTest {

    @Test
    public void scannedSignInCodeIsConfirmedForTheSignedInUser() throws Exception {
        Activity main = TestSession.signIn(TestSession.USER, TestSession.PASSWORD);
        ViewGroup tabs = main.findViewById(R.id.alphaIndicator);
        // The last child of the tab indicator is the mine tab. Idling the main looper lets the tab
        // switch finish before its views are used.
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        ShadowLooper.idleMainLooper();
        String code = pageQrCode();

        // The scan row starts a scanner activity for a result. Instead of running that activity,
        // the test takes the pending request and answers it as a successful scan.
        main.findViewById(R.id.ll_scan_x).performClick();
        ShadowActivity.IntentForResult scanner = Shadows.shadowOf(main).getNextStartedActivityForResult();
        Shadows.shadowOf(main).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));

        // The server's data store is needed to read the session that the confirmation created or
        // updated.
        DataStore store = TestServers.start().store();
        // The success toast shows that the app finished the confirmation, and only then are the
        // session fields checked.
        TestScreens.waitFor(() -> "扫码登录成功".equals(ShadowToast.getTextOfLatestToast()));
        // The session whose id is the scanned code must be marked confirmed and bound to user
        // u1001.
        assertEquals("confirmed", session(store, code).get("qr").getAsString());
        assertEquals("u1001", session(store, code).get("userId").getAsString());
    }

    /** The sign-in page's part: its server asks the identity server for a code, with the OA application's headers. */
    private static String pageQrCode() throws Exception {
        // The same operator, random string and timestamp go both into the headers and into the
        // V2SignUtil.encode signature. The operator value is also passed as encode's second
        // argument.
        String operator = "OA_OPERATOR";
        String random = "12345678";
        // The 14-digit yyyyMMddHHmmss string is turned into a number with Long.valueOf for the
        // signature, so the format must stay all digits.
        String timestamp = new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date());
        Request request = new Request.Builder().url(TestServers.start().baseUrl() + "epass-api/api/auth/createQrCode")
                .header("operator", operator).header("randomstr", random).header("timestamp", timestamp)
                .header("encode", V2SignUtil.encode(operator, "OA_OPERATOR", Long.valueOf(timestamp), random))
                .post(RequestBody.create(MediaType.parse("application/json"), "{}")).build();
        // The call is synchronous. The body must be JSON with data.qrCode, otherwise the parsing
        // below throws and the test fails.
        String answer = new OkHttpClient().newCall(request).execute().body().string();
        return JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("data").get("qrCode").getAsString();
    }

    /**
     * Searches the stored epass_sessions array for the entry whose id equals the code. If none
     * matches, the test fails with an AssertionError naming the id.
     */
    private static JsonObject session(DataStore store, String id) throws Exception {
        for (JsonElement e : store.read("epass_sessions").getAsJsonArray()) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no session " + id);
    }
}
