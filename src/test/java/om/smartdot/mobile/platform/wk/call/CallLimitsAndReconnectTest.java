/*
 * Three call tests that reuse CallJobsTest's setUp and helpers. The limit test selects eight
 * people in the video picker, expects a refusal toast with no call started, then unselects one and
 * expects the call to start. The reconnect test joins a room directly through RCRTCEngine,
 * publishes, has the IM server drop the user, and waits for the engine to rejoin and republish.
 * The record test hangs up one unanswered call and one call answered by a second client over HTTP,
 * then checks the call records shown in the chat. uris, done and within turn SDK callbacks into
 * waits.
 */
package om.smartdot.mobile.platform.wk.call;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import cn.rongcloud.rtc.RTCManager;
import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.base.RTCErrorCode;
import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallSession;
import io.rong.imlib.IMLibRTCClient;
import io.rong.imlib.MD5;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.RTCUser;
import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.TestScreens;
import om.smartdot.mobile.platform.wk.TestServers;
import om.smartdot.mobile.platform.wk.TestSession;
import om.smartdot.mobile.platform.wk.address.entry.DeptEntry;
import om.smartdot.mobile.platform.wk.base.AESUtil;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.OkUtils;
import om.smartdot.mobile.platform.wk.base.RetrofitManager;
import om.smartdot.mobile.platform.wk.login.LoginApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The multi-call picker's limit, the call SDK's rejoin after the server lost its user, and the call record a call leaves in the chat. */
@RunWith(RobolectricTestRunner.class)
public class CallLimitsAndReconnectTest {
    @Before
    public void setUp() throws Exception {
        // Reuses CallJobsTest's reset, so no call or room from an earlier test is left over.
        new CallJobsTest().setUp();
    }

    @Test
    public void videoMultiCallTakesAtMostSevenPeople() throws Exception {
        Activity main = TestSession.storedSession(TestSession.USER, TestSession.PASSWORD);
        ((ViewPager) main.findViewById(R.id.mViewPager)).setCurrentItem(4);
        TestScreens.waitFor(() -> main.findViewById(R.id.ll_multi_audio_video_x) != null);
        main.findViewById(R.id.ll_multi_audio_video_x).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_video_x).performClick();
        Activity picker = TestSession.next();
        CallJobsTest.pick(picker, "d1", 3);
        CallJobsTest.pick(picker, "u1004", 1);
        CallJobsTest.pick(picker, "d12", 3);
        // With u1004 these make six people; d12 is entered under d1, and the crumb below climbs
        // back to 总部 to reach d11.
        for (String id : new String[]{"u1003", "u1005", "u1006", "u1007", "u1008"}) {
            CallJobsTest.pick(picker, id, 1);
        }
        crumb(picker, "总部");
        CallJobsTest.pick(picker, "d11", 3);
        CallJobsTest.pick(picker, "u1002", 1);
        CallJobsTest.pick(picker, "u1001", 1);
        TextView ok = picker.findViewById(R.id.tv_select_ok);
        // u1002 and u1001 bring the count to eight, and the button shows it.
        assertEquals("确定(8)", ok.getText().toString());
        ok.performClick();
        // The toast says the video call limit is seven people; textOf is needed because the toast
        // uses its own view.
        TestScreens.waitFor(() -> ShadowToast.getLatestToast() != null && textOf(ShadowToast.getLatestToast().getView()).equals("视频通话最大人数为7人"));
        assertNull(RongCallClient.getInstance().getCallSession());
        // The refusal starts no call session and leaves the picker open for changes.
        assertFalse(picker.isFinishing());

        // Tapping a selected person again unselects them, so the count drops to seven.
        CallJobsTest.pick(picker, "u1002", 1);
        assertEquals("确定(7)", ok.getText().toString());
        ShadowLooper.idleMainLooper(); // the button takes one tap per frame
        ok.performClick();
        // With seven people the picker closes and the call screen follows.
        assertTrue(picker.isFinishing());
        Activity call = CallJobsTest.nextCallScreen();
        RongCallSession session = RongCallClient.getInstance().getCallSession();
        TestScreens.waitFor(() -> session.getCallId().equals(RTCManager.getInstance().getRoomId()));
        CallJobsTest.hangUp(call);
    }

    @Test
    public void serverLosingTheUserMakesTheEngineRejoinAndRepublish() throws Exception {
        TestSession.storedSession(TestSession.USER, TestSession.PASSWORD);
        RCRTCEngine engine = RCRTCEngine.getInstance();
        // The engine is initialised with a null config before it joins a room.
        engine.init(RuntimeEnvironment.getApplication(), null);
        // A random room name, such as "r" plus eight characters of a UUID, keeps this room apart
        // from rooms left on the server by other runs.
        String roomId = "r" + UUID.randomUUID().toString().substring(0, 8);
        Object[] joined = {null};
        engine.joinRoom(roomId, new IRCRTCResultDataCallback<RCRTCRoom>() {
            @Override
            public void onSuccess(RCRTCRoom room) {
                joined[0] = room;
            }

            @Override
            public void onFailed(RTCErrorCode code) {
                joined[0] = code;
            }
        });
        TestScreens.waitFor(() -> joined[0] != null);
        // joined holds either the room or an RTCErrorCode; an error code makes this cast throw and
        // fail the test.
        RCRTCRoom room = (RCRTCRoom) joined[0];
        engine.getDefaultVideoStream().startCamera(null);
        done(room.getLocalUser()::publishDefaultStreams);
        // After publishing, the server's member data for this user lists the published streams.
        assertTrue(uris(roomId).contains("RongCloudRTC"));
        // the IM server drops this user from the room, as after a lost connection; the SDK still holds the room
        IMLibRTCClient.getInstance().exitRTCRoom(roomId, null);
        // Once the server has dropped the user, uris finds no member and returns null.
        TestScreens.waitFor(() -> uris(roomId) == null);
        // the next ping (every 10 s) is answered "not in the room": the SDK joins again and publishes its streams again
        within(25, () -> {
            String uris = uris(roomId);
            return uris != null && uris.contains("RongCloudRTC");
        });
        // RTCManager still reports the same room after the rejoin.
        assertEquals(roomId, RTCManager.getInstance().getRoomId());
        done(engine::leaveRoom);
    }

    @Test
    public void hangUpLeavesTheCallRecordInTheChat() throws Exception {
        Activity main = TestSession.storedSession(TestSession.USER, TestSession.PASSWORD);
        ARouter.getInstance().build("/chat/ChatActivity").withString("target_id", "u1002")
                .withString("target_type", Constans.CHAT_PRIVATE).navigation(main);
        Activity chat = TestSession.next();
        CallJobsTest.plusMenu(chat, "视频通话");
        Activity call = CallJobsTest.nextCallScreen();
        String roomId = RongCallClient.getInstance().getCallSession().getCallId();
        TestScreens.waitFor(() -> roomId.equals(RTCManager.getInstance().getRoomId()));
        CallJobsTest.hangUp(call);
        // A call hung up before anyone answers leaves a record starting "已取消".
        record(chat, "已取消");
        // a call that the other party answers (joins its room) leaves its length
        CallJobsTest.plusMenu(chat, "语音通话");
        Activity answered = CallJobsTest.nextCallScreen();
        RongCallSession session = RongCallClient.getInstance().getCallSession();
        TestScreens.waitFor(() -> session.getCallId().equals(RTCManager.getInstance().getRoomId()));
        // A second client signs in as lisi through the app's LoginApi and connects to the IM
        // server over plain HTTP.
        JSONObject lisi = post("im/connect", new JSONObject().put("token", imToken("lisi")));
        post("im/rtc/join", new JSONObject().put("session", lisi.getString("session")).put("room", session.getCallId()));
        // Once lisi joins the room the call counts as answered, and the session's active time
        // becomes positive.
        TestScreens.waitFor(() -> session.getActiveTime() > 0);
        CallJobsTest.hangUp(answered);
        // The call lasted under ten seconds, so its length starts "00:0".
        record(chat, "通话时长00:0");
        // The server stored a summary message for the call.
        assertTrue(TestServers.start().store().read("im_messages").toString().contains("RC:CallSummary"));
    }

    /** Waits for the chat to show a call record whose text starts so. */
    private static void record(Activity chat, String text) throws Exception {
        RecyclerView list = chat.findViewById(R.id.recycleView);
        TestScreens.waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView info = list.getChildAt(i).findViewById(R.id.tv_audio_video_x);
                if (info != null && info.getText().toString().startsWith(text)) {
                    return true;
                }
            }
            return false;
        });
    }

    /** The other party's IM token: its sign-in to the app server through the app's LoginApi. */
    private static String imToken(String user) throws Exception {
        // The password key is 16 characters (indexes 8 to 23) of the MD5 of "deviceId#user", for
        // example "dev#lisi", and AESUtil encrypts the password with it.
        String secretKey = MD5.encrypt(OkUtils.getDeviceId() + "#" + user).substring(8, 24);
        return RetrofitManager.getInstance().createReq(LoginApi.class)
                .login(user, AESUtil.Encrypt(TestSession.PASSWORD, secretKey), OkUtils.getDeviceId(), OkUtils.getBrandName(), OkUtils.getUserAgent())
                .execute().body().getAccessToken();
    }

    /** A request to the IM server as another client would send it. */
    private static JSONObject post(String path, JSONObject body) throws Exception {
        // The path is joined straight onto the test server's base URL, for example "im/connect".
        // HttpURLConnection throws IOException from getInputStream when the response has an error
        // status.
        HttpURLConnection http = (HttpURLConnection) new URL(TestServers.start().baseUrl() + path).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** Taps the crumb of this department above the picker's list. */
    private static void crumb(Activity picker, String name) {
        // Crumbs are matched by department name. Scrolling to the crumb and laying out 1080x200
        // gives it a holder to click; no matching crumb throws AssertionError.
        RecyclerView crumbs = picker.findViewById(R.id.rv_address_crumbs_l);
        List<?> depts = ((BaseQuickAdapter<?, ?>) crumbs.getAdapter()).getData();
        for (int i = 0; i < depts.size(); i++) {
            if (((DeptEntry) depts.get(i)).getDeptName().equals(name)) {
                crumbs.scrollToPosition(i);
                crumbs.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
                crumbs.layout(0, 0, 1080, 200);
                crumbs.findViewHolderForAdapterPosition(i).itemView.performClick();
                return;
            }
        }
        throw new AssertionError("no crumb " + name);
    }

    /** The text a toast's view shows (the app's toasts put it in their own view). */
    private static String textOf(View view) {
        // Collects the text of every TextView depth-first; a view that is neither a TextView nor a
        // group adds nothing.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(textOf(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    /** This user's published streams in the room as the IM server holds them; null when it has no such member. */
    private static String uris(String roomId) throws Exception {
        // Asks the IM server for the room's members. An error leaves an ErrorCode in users[0], and
        // the cast in the loop then throws. A member without "uris" gives the text "null", not
        // null.
        Object[] users = {null};
        IMLibRTCClient.getInstance().getRTCUserData(roomId, 0, new IRongCallback.IRTCDataCallback() {
            @Override
            public void onSuccess(List<RTCUser> members) {
                users[0] = members;
            }

            @Override
            public void onError(RongIMClient.ErrorCode code) {
                users[0] = code;
            }
        });
        TestScreens.waitFor(() -> users[0] != null);
        for (RTCUser user : (List<RTCUser>) users[0]) {
            if (user.getUid().equals(RongIMClient.getInstance().getCurrentUserId())) {
                return String.valueOf(user.getData().get("uris"));
            }
        }
        return null;
    }

    /**
     * Lets a method reference such as engine::leaveRoom or
     * room.getLocalUser()::publishDefaultStreams be run through done.
     */
    interface Call {
        void run(IRCRTCResultCallback callback);
    }

    /** Runs a call of the SDK and waits for its success. */
    private static void done(Call call) throws Exception {
        Object[] result = {null};
        call.run(new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
                result[0] = true;
            }

            @Override
            public void onFailed(RTCErrorCode code) {
                result[0] = code;
            }
        });
        TestScreens.waitFor(() -> result[0] != null);
        // On failure the assertion reports the RTCErrorCode instead of true.
        assertEquals(true, result[0]);
    }

    /** As TestScreens.waitFor, for work that takes longer than its 10 s. */
    private static void within(int seconds, Callable<Boolean> condition) throws Exception {
        // Repeats waitFor's 10-second waits until one succeeds or a failure comes after the
        // deadline. With 25 seconds, failures at about 10 and 20 s are retried, and the one at
        // about 30 s is thrown.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (true) {
            try {
                TestScreens.waitFor(condition);
                return;
            } catch (AssertionError late) {
                if (System.currentTimeMillis() > end) {
                    throw late;
                }
            }
        }
    }
}
