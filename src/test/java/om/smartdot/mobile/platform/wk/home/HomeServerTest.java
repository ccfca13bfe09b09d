/*
 * Calls the app's HomeApi and WorkApi directly against the test server with access tokens from a
 * real sign-in. HomeApi results are read with blockingFirst or execute, and the WorkApi call with
 * execute. The first test reads the home app list, the service numbers and the work categories,
 * and checks the error code a bad token gets. The second posts a click log and a meeting signal
 * and reads both back from the server's store.
 */
package om.smartdot.mobile.platform.wk.home;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import om.smartdot.mobile.platform.wk.BuildConfig;
import om.smartdot.mobile.platform.wk.TestServers;
import om.smartdot.mobile.platform.wk.home.entry.Appinfo;
import om.smartdot.mobile.platform.wk.home.entry.HomeEntry;
import om.smartdot.mobile.platform.wk.work.api.WorkApi;
import om.smartdot.mobile.platform.wk.work.entry.WorkEntry;
import standin.server.DataStore;

import static om.smartdot.mobile.platform.wk.login.SignInServerTest.api;
import static om.smartdot.mobile.platform.wk.login.SignInServerTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The home and work tabs' data, click logs and meeting-room signals, through HomeApi and WorkApi. */
@RunWith(RobolectricTestRunner.class)
public class HomeServerTest {

    @Test
    public void homeAndWorkTabsGetAppsFromTheServer() throws Exception {
        TestServers.start();
        String token = login("zhangsan", "Passw0rd!").getAccessToken();

        HomeEntry home = api(HomeApi.class).homeInfo(token).blockingFirst();
        assertEquals("000000", home.getCode());
        List<String> names = new ArrayList<>();
        for (Appinfo app : home.getAppinfo()) {
            names.add(app.getLiteAppName());
            // Icons come back as absolute URLs under BuildConfig.api.
            assertTrue(app.getLiteAppIcon().startsWith(BuildConfig.api));
        }
        // Names in the server's order: the two default home apps.
        assertEquals("[公文, 考勤]", names.toString());
        assertEquals("行政通知", home.getServiceNoInfo().get(0).getSERVICENONAME());

        WorkEntry work = api(WorkApi.class).liteappList1(token).execute().body();
        assertEquals(2, work.getClassifyApps().size());
        // A token the server does not know still gets a parsed body, with code 100098 instead of
        // 000000.
        assertEquals("100098", api(HomeApi.class).homeInfo("no-such-token").blockingFirst().getCode());
    }

    @Test
    public void clicksAndMeetingSignalsAreKept() throws Exception {
        DataStore store = TestServers.start().store();
        String token = login("lisi", "Passw0rd!").getAccessToken();

        // The log takes the target and the token joined by ###; the server records target a1 under
        // the token's user, u1002.
        assertEquals(200, api(HomeApi.class).mobileLog("a1###" + token).execute().code());
        RequestBody signal = RequestBody.create(MediaType.parse("application/json"), "{\"roomId\":\"r1\",\"callee\":\"u1001\"}");
        assertEquals(200, api(HomeApi.class).sendSignal(token, signal).execute().code());

        JsonObject click = last(store, "mobilelog");
        assertEquals("a1", click.get("target").getAsString());
        assertEquals("u1002", click.get("userId").getAsString());
        assertEquals("r1", last(store, "meetroom_signals").getAsJsonObject("signal").get("roomId").getAsString());
    }

    /**
     * Returns the last entry of a named store array, which is the newest one written; an empty
     * array would throw.
     */
    private static JsonObject last(DataStore store, String name) throws Exception {
        com.google.gson.JsonArray items = store.read(name).getAsJsonArray();
        return items.get(items.size() - 1).getAsJsonObject();
    }
}
