/*
 * Exercises the app's own IM entry points and the listeners its start registers, with a second
 * client acting as the peer. sendAndForward calls RongIMSend and RongIMForward directly and checks
 * what the peer receives. receivedMessagesNotifyUnlessMuted checks the popup, notification and
 * vibration outcomes through an EventBus subscriber and a faked process importance. The last test
 * works inside the chat screen. Each test first restores a stored session, then waits in
 * connected() for the app's own connect to finish before sending. The message stored in
 * @BeforeClass is three minutes old, so the recall menu can be checked against it.
 */
package om.smartdot.mobile.platform.wk.chat;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.yinglan.alphatabs.AlphaTabsIndicator;

import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.MD5;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.FileMessage;
import io.rong.message.MediaMessageContent;
import io.rong.message.TextMessage;
import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.TestScreens;
import om.smartdot.mobile.platform.wk.TestServers;
import om.smartdot.mobile.platform.wk.TestSession;
import om.smartdot.mobile.platform.wk.base.AESUtil;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.EventMessage;
import om.smartdot.mobile.platform.wk.base.OkUtils;
import om.smartdot.mobile.platform.wk.base.RetrofitManager;
import om.smartdot.mobile.platform.wk.base.RongIMForward;
import om.smartdot.mobile.platform.wk.base.RongIMSend;
import om.smartdot.mobile.platform.wk.model.RemoteNotice;
import om.smartdot.mobile.platform.wk.login.LoginActivity;
import om.smartdot.mobile.platform.wk.login.LoginApi;
import om.smartdot.mobile.platform.wk.login.LoginBean;

import static io.rong.imlib.model.Conversation.ConversationType.GROUP;
import static om.smartdot.mobile.platform.wk.chat.ChatGroupJobsTest.history;
import static om.smartdot.mobile.platform.wk.chat.ChatGroupJobsTest.other;
import static om.smartdot.mobile.platform.wk.chat.ChatGroupJobsTest.send;
import static io.rong.imlib.model.Conversation.ConversationType.PRIVATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The IM through the app's own calls (base.RongIMSend, RongIMForward) and the listeners its start registers; lisi on a second client. */
@RunWith(RobolectricTestRunner.class)
public class ImAppCallsTest {
    /**
     * My IM id; the peer is LISI and the group the tests post to is GROUP_ID.
     */
    private static final String ME = "u1001";
    private static final String LISI = "u1002";
    private static final String GROUP_ID = "g2001";
    /**
     * Text of the message stored before the class runs; the recall check long-presses the bubble
     * that shows it.
     */
    private static final String OLDER = "上周的安排";

    /** A message I sent to lisi three minutes ago, in the IM server's data before it starts serving. */
    @BeforeClass
    public static void olderMessage() throws Exception {
        // 3 * 60 * 1000 = 180000 ms before now, which is past a two-minute recall window. It is
        // stored before any test signs in, so it is already in the history.
        ChatGroupJobsTest.storedText(ME, LISI, TextMessage.obtain(OLDER), System.currentTimeMillis() - 3 * 60 * 1000);
    }

    /**
     * A group text with a receipt request, a received file forwarded to the group, a text to a person; never to oneself;
     * the received file read on my PC clears it from the phone's badge through the read-status sync listener.
     */
    @Test
    public void sendAndForward() throws Exception {
        Activity main = TestSession.storedSession(TestSession.USER, TestSession.PASSWORD);
        RongIMClient lisi = other("lisi");
        // The app connects on its own after the stored session starts, and sending before that
        // finishes would go through a client that is not connected.
        connected();

        // The true argument asks for a read receipt; the peer's copy is checked for it below.
        RongIMSend.getInstance().sendTextMessage(GROUP, GROUP_ID, TextMessage.obtain("请回执"), true, "已发送");
        // Waits for both the message and its receipt info, because the receipt assertions read
        // that info.
        TestScreens.waitFor(() -> !history(lisi, GROUP, GROUP_ID).isEmpty() && history(lisi, GROUP, GROUP_ID).get(0).getReadReceiptInfo() != null);
        Message asked = history(lisi, GROUP, GROUP_ID).get(0);
        assertEquals("请回执", ((TextMessage) asked.getContent()).getContent());
        // The sender's name travels with the message as attached user info, set by the app's send
        // call.
        assertEquals("张三", asked.getContent().getUserInfo().getName());
        assertTrue(asked.getReadReceiptInfo().isReadReceiptMessage());

        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "plan.txt");
        Files.write(file.toPath(), "plan".getBytes(StandardCharsets.UTF_8));
        // The peer sends the file to me, so my own history holds a received FileMessage to
        // forward.
        send(lisi, Message.obtain(ME, PRIVATE, FileMessage.obtain(Uri.fromFile(file))));
        FileMessage received = (FileMessage) history(RongIMClient.getInstance(), PRIVATE, LISI).get(0).getContent();
        // Forwarding returns true when sent; the asserts below show the forwarded copy keeps the
        // received file's URL.
        assertTrue(RongIMForward.getInstance().sendMessages(Collections.singletonList(received), GROUP, GROUP_ID));
        TestScreens.waitFor(() -> history(lisi, GROUP, GROUP_ID).get(0).getContent() instanceof FileMessage);
        FileMessage forwarded = (FileMessage) history(lisi, GROUP, GROUP_ID).get(0).getContent();
        assertEquals(received.getFileUrl(), forwarded.getFileUrl());
        assertEquals("张三", forwarded.getUserInfo().getName());

        assertTrue(RongIMForward.getInstance().sendMessage(TextMessage.obtain("转给你"), PRIVATE, LISI));
        TestScreens.waitFor(() -> history(lisi, PRIVATE, ME).get(0).getContent() instanceof TextMessage);
        assertEquals("转给你", ((TextMessage) history(lisi, PRIVATE, ME).get(0).getContent()).getContent());
        // A target equal to my own id is refused, so sendMessages returns false.
        assertFalse(RongIMForward.getInstance().sendMessages(Arrays.asList(TextMessage.obtain("给自己")), PRIVATE, ME));

        AlphaTabsIndicator tabs = main.findViewById(R.id.alphaIndicator);
        // The first tab's label ends in " 1" while one received message is unread.
        TestScreens.waitFor(() -> tabs.getTabView(0).getText().toString().endsWith(" 1"));
        // A second session for the same token with platform PC, opened through the IM server's
        // test endpoint.
        String pc = TestServers.im("connect", new JSONObject().put("token", SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token))
                .put("platform", "PC")).getString("session");
        // A read-status sync from that PC session for the conversation with LISI, up to now. The
        // phone's sync listener must drop the unread count so the " 1" suffix goes away.
        TestServers.im("readstatus", new JSONObject().put("session", pc).put("type", 1).put("target", LISI).put("time", System.currentTimeMillis()));
        TestScreens.waitFor(() -> !tabs.getTabView(0).getText().toString().endsWith(" 1"));
        assertEquals(ME, RongIMClient.getInstance().getCurrentUserId()); // a PC sign-in leaves the phone signed in
    }

    /**
     * The app's receive listener: an admin's notice pops up on the main screen; in the background a group message, whose
     * sender's info carries the group's new name, is a local notification under that name, a muted peer's message none;
     * in the foreground a message rings and vibrates.
     */
    @Test
    public void receivedMessagesNotifyUnlessMuted() throws Exception {
        TestSession.storedSession(TestSession.USER, TestSession.PASSWORD);
        RongIMClient lisi = other("lisi");
        connected();
        // A RemoteNotice of type notice; its content becomes the popup's body text under a fixed
        // title.
        send(lisi, Message.obtain(ME, PRIVATE, new RemoteNotice("{\"type\":\"notice\",\"content\":\"今晚系统维护\"}".getBytes(StandardCharsets.UTF_8))));
        TestScreens.waitFor(() -> TestSession.popupView(R.id.tv_logout_content) != null);
        assertEquals("今晚系统维护", ((TextView) TestSession.popupView(R.id.tv_logout_content)).getText().toString());
        assertEquals("通知", ((TextView) TestSession.popupView(R.id.tv_title)).getText().toString());
        Application app = RuntimeEnvironment.getApplication();
        // Subscriber whose list collects each message the receive listener posts, so the counts
        // below measure messages heard regardless of notifications.
        Screens screens = new Screens();
        List<Message> seen = screens.messages;
        EventBus.getDefault().register(screens);
        // Marks the process as cached, i.e. in the background, the state in which local
        // notifications are expected.
        importance(app, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears earlier notifications so the counts start from zero.
        notifications.cancelAll();

        // Setting message_need_notify_ plus the peer id to 0 mutes that peer.
        SPUtils.getInstance(Constans.SP_NAME).put("message_need_notify_" + LISI, 0);
        send(lisi, Message.obtain(ME, PRIVATE, TextMessage.obtain("勿扰时的话")));
        // The muted message still reaches the screens (seen becomes 1) but posts no notification.
        TestScreens.waitFor(() -> seen.size() == 1);
        assertEquals(0, shadowOf(notifications).size());

        TextMessage renamed = TextMessage.obtain("大家好");
        UserInfo sender = new UserInfo("lisi@smartdot", "李四", null);
        // The sender's extra carries a groupname, and the notification title uses it.
        sender.setExtra("{\"groupname\":\"研发一组\",\"groupMemberNum\":\"3\",\"version\":\"1\"}");
        renamed.setUserInfo(sender);
        send(lisi, Message.obtain(GROUP_ID, GROUP, renamed));
        TestScreens.waitFor(() -> shadowOf(notifications).size() == 1);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("研发一组", shadowOf(shown).getContentTitle().toString());
        // The content text is the sender name, a colon, then the message text.
        assertEquals("李四:大家好", shadowOf(shown).getContentText().toString());

        // Back in the foreground, no notification is checked; the message should ring and vibrate
        // instead.
        importance(app, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        send(lisi, Message.obtain(GROUP_ID, GROUP, TextMessage.obtain("在吗")));
        // Three messages heard so far: the muted text, the renamed group text and this one.
        TestScreens.waitFor(() -> seen.size() == 3);
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        // Unregisters so the subscriber does not outlive this test on the shared bus.
        EventBus.getDefault().unregister(screens);
    }

    /**
     * In the chat screen: lisi's read receipt reaches the app's receipt listener and my message shows read; my message
     * older than two minutes offers no recall, only within the window (ChatJobsTest.actOnOneMessage) does it; then the
     * same user signs in elsewhere.
     */
    @Test
    public void readReceiptAndRecallWindowInTheChat() throws Exception {
        Activity main = TestSession.storedSession(TestSession.USER, TestSession.PASSWORD);
        RongIMClient lisi = other("lisi");
        connected();
        // nick_name gives the chat screen the peer's display name.
        Activity chat = TestSession.start(new Intent(main, ChatActivity.class)
                .putExtra("target_id", LISI).putExtra("target_type", Constans.CHAT_PRIVATE).putExtra("nick_name", "李四"));
        ((EditText) chat.findViewById(R.id.etContent)).setText("几点开会");
        chat.findViewById(R.id.btnSend).performClick();
        // Waits until the peer's latest message is this exact text, because the older stored text
        // is also in that history.
        TestScreens.waitFor(() -> history(lisi, PRIVATE, ME).get(0).getContent() instanceof TextMessage
                && "几点开会".equals(((TextMessage) history(lisi, PRIVATE, ME).get(0).getContent()).getContent()));
        // The bubble shows an unread label until a receipt arrives.
        TestScreens.waitFor(() -> {
            layout(chat);
            return TestScreens.visibleTexts(chat).contains("未读");
        });
        // The peer reports it has read up to my message's sent time; the app's receipt listener
        // then turns the label to read.
        lisi.sendReadReceiptMessage(PRIVATE, ME, history(lisi, PRIVATE, ME).get(0).getSentTime());
        TestScreens.waitFor(() -> {
            layout(chat);
            return TestScreens.visibleTexts(chat).contains("已读") && !TestScreens.visibleTexts(chat).contains("未读");
        });

        // OLDER is 180 s old, so its menu still offers forward but no recall.
        List<String> menu = longPress(chat, OLDER);
        assertTrue(menu.toString(), menu.contains("转发"));
        assertFalse(menu.toString(), menu.contains("撤回"));

        // Signed in elsewhere: the connection listener's news takes the app back to the sign-in screen, session cleared.
        other(TestSession.USER);
        TestScreens.waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
        });
        // The session is cleared: user_info is empty and the IM client has no current user.
        assertEquals("", SPUtils.getInstance(Constans.SP_NAME).getString("user_info"));
        assertEquals(null, RongIMClient.getInstance().getCurrentUserId());
    }

    // --- helpers

    private static void layout(Activity activity) {
        // Measures and lays out the decor view at exactly 1080 x 1920, so views get their sizes
        // and list rows get bound before find walks them.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** Long-presses the bubble that shows the text; returns the menu that pops up. */
    private static List<String> longPress(Activity activity, String text) throws Exception {
        // Repeats layout while polling, until a TextView with exactly this text exists.
        TestScreens.waitFor(() -> {
            layout(activity);
            return find(activity.getWindow().getDecorView(), text) != null;
        });
        find(activity.getWindow().getDecorView(), text).performLongClick();
        // The menu is the most recently shown popup window; each child of its content view is read
        // in order as a TextView label.
        ViewGroup bar = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            items.add(((TextView) bar.getChildAt(i)).getText().toString());
        }
        return items;
    }

    /**
     * Depth-first search for the first TextView whose whole text equals the argument. Children are
     * searched in index order, and null means there is no match anywhere below.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The instanceof check in the loop condition ends the loop at once for a plain View.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** What the screens hear: the messages that the receive listener hands them. */
    public static class Screens {
        /**
         * Filled on the main thread by onEvent and read by the test's polls.
         */
        final List<Message> messages = new ArrayList<>();

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(EventMessage event) {
            // Only events with this code carry a Message as data; all others are ignored.
            if (event.getCode() == 10001) {
                messages.add((Message) event.getData());
            }
        }
    }

    /** How the system ranks the app's process now. */
    private static void importance(Application app, int importance) {
        // Builds a process entry for this app's own pid with the chosen importance.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), android.os.Process.myPid(), null);
        process.importance = importance;
        // Replaces the shadow's process list with this single entry, so any importance lookup for
        // this app sees the given value.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    private static void connected() throws Exception {
        // Done once the client's current user is ME.
        TestScreens.waitFor(() -> ME.equals(RongIMClient.getInstance().getCurrentUserId()));
    }
}
