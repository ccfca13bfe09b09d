/*
 * Drives the chat screen of a signed-in session against the test servers. The first test seeds a
 * service-number record and a service user's token into the server's data store, opens three chats
 * to check their titles and input bar, then has the service account post into the SYSTEM chat and
 * follows taps on its message and avatar. The second test has a peer client leave two call records
 * and checks which one redials. The store writes must come before the sign-in and connect calls
 * that read them, and chat() builds the intent for every chat screen.
 */
package om.smartdot.mobile.platform.wk.chat;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import io.rong.callkit.SingleCallActivity;
import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallCommon;
import io.rong.calllib.RongCallSession;
import io.rong.calllib.message.CallSTerminateMessage;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.RichContentMessage;
import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.TestScreens;
import om.smartdot.mobile.platform.wk.TestServers;
import om.smartdot.mobile.platform.wk.TestSession;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.work.WorkWebViewActivity;
import standin.server.DataStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static om.smartdot.mobile.platform.wk.chat.ChatGroupJobsTest.connect;
import static om.smartdot.mobile.platform.wk.chat.ChatGroupJobsTest.find;
import static om.smartdot.mobile.platform.wk.chat.ChatGroupJobsTest.layout;
import static om.smartdot.mobile.platform.wk.chat.ChatGroupJobsTest.other;
import static om.smartdot.mobile.platform.wk.chat.ChatGroupJobsTest.send;
import static om.smartdot.mobile.platform.wk.chat.ChatGroupJobsTest.shown;
import static om.smartdot.mobile.platform.wk.chat.ChatGroupJobsTest.text;

/** The chat's title data and its service-number and call-record messages, from a signed-in app. */
@RunWith(RobolectricTestRunner.class)
public class ChatTitleAndServiceJobsTest {
    /**
     * The signed-in user's IM id; messages addressed to it land in this app's conversations.
     */
    private static final String ME = "u1001";

    /** Titles from the servers for a service-number chat and an unknown person; a SYSTEM chat is read-only.
     *  Its rich message opens by its template; its avatar opens the service number's detail. */
    @Test
    public void titlesAndServiceNumberMessages() throws Exception {
        String desk = "svc0000000003200"; // a 16-character id without "@": a service-number chat
        // Read-modify-write on the store: the service-number list is fetched, extended and written
        // back, so records already there stay in place.
        DataStore store = TestServers.start().store();
        JsonArray services = store.read("servicenumbers").getAsJsonArray();
        services.add(JsonParser.parseString("{SERVICE_NO_ID:'" + desk + "',SERVICE_NO_NAME:'差旅服务',SERVICE_NO_ISROUTE:'0'}"));
        store.write("servicenumbers", services);
        JsonArray tokens = store.read("tokens").getAsJsonArray();
        // The token never expires because expiresAt is Long.MAX_VALUE, and it is what
        // connect("service-s3001") presents later to act as user s3001.
        tokens.add(JsonParser.parseString("{token:'service-s3001',userId:'s3001',expiresAt:" + Long.MAX_VALUE + "}"));
        store.write("tokens", tokens);
        // Signs in only after both writes, so the app's first reads already see the new service
        // number.
        Activity main = TestSession.storedSession(TestSession.USER, TestSession.PASSWORD);

        Activity service = TestSession.start(chat(main, desk, Constans.CHAT_PRIVATE));
        // The title comes from the server's service-number list, so the test waits until that name
        // appears on screen.
        TestScreens.waitFor(() -> TestScreens.visibleTexts(service).contains("差旅服务"));
        assertFalse(service.findViewById(R.id.etContent).isShown()); // the service takes no replies

        Activity person = TestSession.start(chat(main, "u1004", Constans.CHAT_PRIVATE));
        // The person's display name also comes from the server, so the title is awaited rather
        // than read at once.
        TestScreens.waitFor(() -> TestScreens.visibleTexts(person).contains("赵六"));

        // the service number posts a templated rich message and a text to my SYSTEM conversation with it
        RongIMClient notices = connect("service-s3001");
        // The two %...% placeholders are left in the URL for the app to fill; the assertion after
        // the tap shows what they become.
        String page = TestServers.start().baseUrl() + "web/trip.html?t=%access_token%&u=%identity_secret%";
        // These keys control how the app opens the rich message: msg_open_way "1" goes with the
        // full-screen page asserted below, and msg_system_back "0" with msg_system_back_js goes
        // with the back press staying on the page.
        String extra = new JSONObject().put("service_no_id", "s3001").put("msg_android_url", page).put("msg_open_way", "1")
                .put("msg_system_back", "0").put("msg_system_back_js", "closeTrip()").toString();
        RichContentMessage rich = RichContentMessage.obtain("出差审批", "请审批", "", "");
        rich.setExtra(extra);
        // Both messages are sent as SYSTEM messages addressed to ME, so they appear in the SYSTEM
        // conversation with s3001 that is opened next.
        send(notices, Message.obtain(ME, Conversation.ConversationType.SYSTEM, rich));
        send(notices, Message.obtain(ME, Conversation.ConversationType.SYSTEM, text("s3001", "行政通知", "已通过")));
        Activity system = TestSession.start(chat(main, "s3001", Constans.CHAT_SYSTEM));
        View root = system.getWindow().getDecorView();
        // Layout is repeated on each poll so that rows bound after earlier passes are measured
        // before shown() looks for the content bubble and the avatar.
        TestScreens.waitFor(() -> {
            layout(root);
            return shown(root, R.id.ll_content) != null && shown(root, R.id.iv_avatar_x) != null;
        });
        assertFalse(system.findViewById(R.id.etContent).isShown());

        // Tapping the rich message's content starts the next activity, which TestSession.next()
        // then returns.
        shown(root, R.id.ll_content).performClick();
        Activity web = TestSession.next();
        // The expected token part is the cached token URL-encoded as UTF-8, so a token with
        // reserved characters still compares equal.
        String token = URLEncoder.encode(SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token), StandardCharsets.UTF_8.name());
        assertTrue(web instanceof WorkWebViewActivity);
        // Worked form: base + "web/trip.html?t=" + encoded token + "&u=" + the MD5 hex string of
        // "u1001", i.e. %access_token% and %identity_secret% replaced by those two values.
        assertEquals(TestServers.start().baseUrl() + "web/trip.html?t=" + token + "&u=" + EncryptUtils.encryptMD5ToString(ME),
                web.getIntent().getStringExtra("url"));
        assertEquals(View.GONE, web.findViewById(R.id.tl_bar_l).getVisibility()); // opened full screen
        // With msg_system_back "0" the activity is not finishing after the back press; the script
        // named in the extra is closeTrip().
        web.onBackPressed(); // back goes to the page's script
        assertFalse(web.isFinishing());
        // The open is also reported to the server; the wait ends once the mobile log holds an
        // entry of kind "service" with target s3001.
        TestScreens.waitFor(() -> store.read("mobilelog").toString().contains("\"kind\":\"service\",\"target\":\"s3001\""));

        // The avatar is the second route out of the same message row; the screen it opens shows
        // the service's description text.
        shown(root, R.id.iv_avatar_x).performClick();
        Activity detail = TestSession.next();
        TestScreens.waitFor(() -> TestScreens.visibleTexts(detail).contains("行政部门的通知"));
    }

    /** The call record a received one-to-one voice call left in the chat redials the caller by voice;
     *  the record of a call answered on another device does not. */
    @Test
    public void callRecordRedials() throws Exception {
        Activity main = TestSession.storedSession(TestSession.USER, TestSession.PASSWORD);
        // The peer client sends both call records, so they show up as received in the private chat
        // with u1002.
        RongIMClient lisi = other("lisi");
        // The first record says the call was taken on another device and names VIDEO; the second
        // is an ordinary hang-up of an AUDIO call. Both carry "01:05" in extra.
        send(lisi, Message.obtain(ME, Conversation.ConversationType.PRIVATE, record("OTHER_DEVICE_HAD_ACCEPTED", "VIDEO")));
        send(lisi, Message.obtain(ME, Conversation.ConversationType.PRIVATE, record("REMOTE_HANGUP", "AUDIO")));
        Activity chat = TestSession.start(chat(main, "u1002", Constans.CHAT_PRIVATE));
        View root = chat.getWindow().getDecorView();
        TestScreens.waitFor(() -> {
            layout(root);
            // The 01:05 from the record's extra is part of the bubble text, which is how the
            // second record is found.
            return find(root, "通话时长01:05") != null && find(root, "已在其他设备接听") != null;
        });
        find(root, "已在其他设备接听").performClick();
        // No activity was started, so the other-device record does not redial.
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        find(root, "通话时长01:05").performClick();
        // The redial intent names the caller in targetId.
        Intent dial = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("u1002", dial.getStringExtra("targetId"));
        // The intent is resolved through the package manager and its class is set explicitly, so
        // TestSession.start launches the screen the system would pick for it.
        ResolveInfo screen = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(dial, 0);
        assertTrue(TestSession.start(dial.setClassName(RuntimeEnvironment.getApplication(), screen.activityInfo.name)) instanceof SingleCallActivity);
        RongCallSession session = RongCallClient.getInstance().getCallSession();
        // AUDIO follows the tapped record's mediaType, even though the other record in the chat
        // was VIDEO.
        assertEquals(RongCallCommon.CallMediaType.AUDIO, session.getMediaType());
        // Hangs up so the call session created here does not stay open after the test.
        RongCallClient.getInstance().hangUpCall(session.getCallId());
    }

    /**
     * Builds a call-termination record from the JSON bytes its constructor parses. reason and
     * mediaType select the case, direction is fixed, and extra carries the "01:05" that the bubble
     * shows as the duration.
     */
    private static CallSTerminateMessage record(String reason, String media) throws Exception {
        return new CallSTerminateMessage(new JSONObject().put("reason", reason).put("mediaType", media).put("direction", "MT")
                .put("extra", "01:05").toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Every chat in this class opens through this intent; target_id carries the peer and
     * target_type the chat-kind constant.
     */
    private static Intent chat(Activity main, String target, String type) {
        return new Intent(main, ChatActivity.class).putExtra("target_id", target).putExtra("target_type", type);
    }
}
