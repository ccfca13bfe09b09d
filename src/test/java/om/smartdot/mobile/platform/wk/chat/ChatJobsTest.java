/*
 * Drives the app's chat screens end to end under Robolectric, with user u1001 signed in on the
 * app. Each test starts from TestSession.storedSession. Most tests then open a second IM client
 * through ChatGroupJobsTest.other and wait in connected() until the app's own RongIMClient reports
 * ME. The test then clicks views and checks the result on screen, in the other client's history,
 * or in the test server's data store. Every check polls through TestScreens.waitFor. Screens that
 * fill lists later are re-measured with layout() inside each poll, so RecyclerView rows exist
 * before their texts are read.
 */
package om.smartdot.mobile.platform.wk.chat;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.TextMessage;
import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.TestScreens;
import om.smartdot.mobile.platform.wk.TestServers;
import om.smartdot.mobile.platform.wk.TestSession;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.OkUtils;
import om.smartdot.mobile.platform.wk.base.AESUtil;
import om.smartdot.mobile.platform.wk.base.RetrofitManager;
import om.smartdot.mobile.platform.wk.login.LoginApi;
import om.smartdot.mobile.platform.wk.login.LoginBean;
import io.rong.imlib.MD5;

import com.alibaba.android.arouter.launcher.ARouter;
import com.yinglan.alphatabs.AlphaTabsIndicator;

import static om.smartdot.mobile.platform.wk.chat.ChatGroupJobsTest.other;
import static om.smartdot.mobile.platform.wk.chat.ChatGroupJobsTest.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Chat jobs from the main screen, with another user on a second IM client as the other party. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    /**
     * ME is the id that connected() waits for. The peer ids go into the sender user info that
     * text() attaches to messages the peers send.
     */
    private static final String ME = "u1001";
    private static final String LISI = "u1002";
    private static final String WANGWU = "u1003";

    /** The conversation list and badge, a conversation opened from it, a text sent. */
    @Test
    public void conversationListAndUnreadBadge() throws Exception {
        // The main activity is kept because its tab indicator and recent-chat list are read below.
        Activity main = TestSession.storedSession(TestSession.USER, TestSession.PASSWORD);
        RongIMClient wangwu = other("wangwu");
        connected();
        // The unread count is read before the peer's message is sent, so the badge can be checked
        // as exactly one more. For example, 2 unread before means the first tab's text must end
        // with " 3".
        int unread = unread();
        // The message is sent from the peer's client to ME as a private message, carrying WANGWU's
        // user info so the list can show the sender's name.
        send(wangwu, Message.obtain(ME, Conversation.ConversationType.PRIVATE, text(WANGWU, "王五", "下午开会")));
        AlphaTabsIndicator tabs = main.findViewById(R.id.alphaIndicator);
        TestScreens.waitFor(() -> tabs.getTabView(0).getText().toString().endsWith(" " + (unread + 1)));
        // The click comes only after the badge has updated, so the recent-chat list already holds
        // the new message.
        tabs.getTabView(0).performClick();
        RecyclerView list = main.findViewById(R.id.rv_recent_chat);
        // Layout runs inside the poll because the RecyclerView binds its rows only during a
        // measure and layout pass.
        TestScreens.waitFor(() -> {
            layout(main);
            return TestScreens.visibleTexts(main).containsAll(Arrays.asList("王五", "下午开会"));
        });

        // The conversation opens from the list with its history and the peer's name as title.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // This is the activity the row click started.
        Activity chat = TestSession.next();
        TestScreens.waitFor(() -> {
            layout(chat);
            return TestScreens.visibleTexts(chat).contains("下午开会");
        });
        assertTrue(TestScreens.visibleTexts(chat).toString(), TestScreens.visibleTexts(chat).contains("王五"));

        // A typed text goes to wangwu.
        ((EditText) chat.findViewById(R.id.etContent)).setText("收到");
        chat.findViewById(R.id.btnSend).performClick();
        // The poll reads the peer's history with ME until its newest text is the typed one.
        TestScreens.waitFor(() -> newest(wangwu).equals("收到"));
        // Index 0 is the newest message, so this confirms the text arrived with ME as its sender.
        assertEquals(ME, history(wangwu, ME).get(0).getSenderUserId());
    }

    /** The long-press menu of one message. */
    @Test
    public void actOnOneMessage() throws Exception {
        Activity main = TestSession.storedSession(TestSession.USER, TestSession.PASSWORD);
        RongIMClient lisi = other("lisi");
        connected();
        send(lisi, Message.obtain(ME, Conversation.ConversationType.PRIVATE, text(LISI, "李四", "周报")));
        // The chat is opened directly with the same three extras that the conversation list would
        // pass.
        Activity chat = TestSession.start(new Intent(main, ChatActivity.class)
                .putExtra("target_id", LISI).putExtra("target_type", Constans.CHAT_PRIVATE).putExtra("nick_name", "李四"));
        ((EditText) chat.findViewById(R.id.etContent)).setText("已阅");
        chat.findViewById(R.id.btnSend).performClick();
        // The test waits until the own message has reached the peer, so its bubble exists before
        // it is long-pressed.
        TestScreens.waitFor(() -> newest(lisi).equals("已阅"));

        // A received message cannot be recalled; it can be favourited.
        List<String> menu = longPress(chat, "周报");
        assertFalse(menu.toString(), menu.contains("撤回"));
        // The favourites count is taken before picking, so the wait below can detect growth by
        // size alone.
        JsonArray favorites = TestServers.start().store().read("favorites").getAsJsonArray();
        pick("收藏");
        TestScreens.waitFor(() -> TestServers.start().store().read("favorites").getAsJsonArray().size() > favorites.size());

        // The sender recalls his own message within the window; lisi's copy becomes the recall notice.
        assertTrue(longPress(chat, "已阅").contains("撤回"));
        // pick clicks in the popup that the long-press just above opened.
        pick("撤回");
        // The recall replaces the content of the peer's newest message with a
        // RecallNotificationMessage.
        TestScreens.waitFor(() -> history(lisi, ME).get(0).getContent() instanceof RecallNotificationMessage);
        // The sender's own screen must show the recall notice in place of the bubble.
        TestScreens.waitFor(() -> {
            layout(chat);
            return TestScreens.visibleTexts(chat).contains("你撤回了一条消息");
        });
    }

    /** A group chat: my groups, one opened, a text that reaches the other members through the IM server. */
    @Test
    public void myGroupsAndGroupChat() throws Exception {
        TestSession.storedSession(TestSession.USER, TestSession.PASSWORD);
        RongIMClient lisi = other("lisi");
        connected();
        // The group list is reached by its ARouter path, not through a tab.
        ARouter.getInstance().build("/chat/GroupListActivity").navigation();
        Activity groups = TestSession.next();
        TestScreens.waitFor(() -> {
            layout(groups);
            return TestScreens.visibleTexts(groups).contains("研发群");
        });
        ((RecyclerView) groups.findViewById(R.id.recycleView)).findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity chat = TestSession.next();
        ((EditText) chat.findViewById(R.id.etContent)).setText("大家好");
        chat.findViewById(R.id.btnSend).performClick();
        TestScreens.waitFor(() -> {
            // The group history is read from the second client, so the text must have passed
            // through the IM server.
            List<Message> got = ChatGroupJobsTest.history(lisi, Conversation.ConversationType.GROUP, "g2001");
            return !got.isEmpty() && got.get(0).getContent() instanceof TextMessage
                    && "大家好".equals(((TextMessage) got.get(0).getContent()).getContent());
        });
    }

    /** A private chat's settings pin the conversation and make the peer a frequent contact. */
    @Test
    public void privateChatSettings() throws Exception {
        TestSession.storedSession(TestSession.USER, TestSession.PASSWORD);
        RongIMClient wangwu = other("wangwu");
        connected();
        // A message is sent first, so a private conversation with WANGWU exists to be pinned.
        send(wangwu, Message.obtain(ME, Conversation.ConversationType.PRIVATE, text(WANGWU, "王五", "在吗")));
        ARouter.getInstance().build("/chat/ChatSettingActivity").withString("target_id", WANGWU).navigation();
        Activity settings = TestSession.next();
        // btn_top pins the conversation; the poll below reads the pin back from the IM client.
        settings.findViewById(R.id.btn_top).performClick();
        TestScreens.waitFor(() -> {
            // One-element arrays let the anonymous callback hand results to the lambda, which can
            // only capture effectively final locals.
            Conversation[] c = {null};
            boolean[] done = {false};
            RongIMClient.getInstance().getConversation(Conversation.ConversationType.PRIVATE, WANGWU, new RongIMClient.ResultCallback<Conversation>() {
                @Override
                public void onSuccess(Conversation conversation) {
                    c[0] = conversation;
                    done[0] = true;
                }

                @Override
                public void onError(RongIMClient.ErrorCode code) {
                    done[0] = true;
                }
            });
            // The inner wait ends on either callback. On error, c[0] stays null, so the outer poll
            // asks again.
            TestScreens.waitFor(() -> done[0]);
            return c[0] != null && c[0].isTop();
        });
        // The peer's details set the contact switch when they come back; switch it after that.
        Field peer = ChatSettingActivity.class.getDeclaredField("userEntry");
        peer.setAccessible(true);
        TestScreens.waitFor(() -> peer.get(settings) != null);
        View contactSwitch = settings.findViewById(R.id.btn_chang);
        // The label beside the switch is checked so that the click goes to the frequent-contact
        // switch and not another one.
        assertEquals("常用联系人", ((TextView) ((ViewGroup) contactSwitch.getParent()).getChildAt(0)).getText().toString());
        contactSwitch.performClick();
        // The server's contacts data is matched as raw JSON text, for an entry whose contactId is
        // WANGWU.
        TestScreens.waitFor(() -> TestServers.start().store().read("contacts").toString().contains("\"contactId\":\"" + WANGWU + "\""));
    }

    /** The history of a conversation searched by keyword. */
    @Test
    public void searchHistory() throws Exception {
        TestSession.storedSession(TestSession.USER, TestSession.PASSWORD);
        RongIMClient zhaoliu = other("zhaoliu");
        connected();
        // Two messages are sent and only the first contains the keyword, so the search result can
        // be checked both ways.
        send(zhaoliu, Message.obtain(ME, Conversation.ConversationType.PRIVATE, text("u1004", "赵六", "项目预算")));
        send(zhaoliu, Message.obtain(ME, Conversation.ConversationType.PRIVATE, text("u1004", "赵六", "午饭")));
        ARouter.getInstance().build("/chat/FindHistoryDefaultMsgActivity").withString("target_id", "u1004")
                .withString("target_type", Constans.CHAT_PRIVATE).withString("nick_name", "赵六").navigation();
        Activity search = TestSession.next();
        ((EditText) search.findViewById(R.id.et_input)).setText("预算");
        TestScreens.waitFor(() -> {
            layout(search);
            return TestScreens.visibleTexts(search).contains("项目预算");
        });
        // The absence of the non-matching text shows that the list is filtered, not just loaded.
        assertFalse(TestScreens.visibleTexts(search).contains("午饭"));
    }

    /** The service numbers I subscribe to. */
    @Test
    public void subscribedServiceNumbers() throws Exception {
        TestSession.storedSession(TestSession.USER, TestSession.PASSWORD);
        // This test needs no second client; the list comes from the test server.
        ARouter.getInstance().build("/chat/publicServiceActivity").navigation();
        Activity services = TestSession.next();
        TestScreens.waitFor(() -> {
            layout(services);
            return TestScreens.visibleTexts(services).contains("行政通知");
        });
    }

    // --- helpers

    /** Waits until the app's IM client is signed in as me. */
    private static void connected() throws Exception {
        // Every test that uses a second client waits here before sending, so the app's client is
        // already connected as ME.
        TestScreens.waitFor(() -> ME.equals(RongIMClient.getInstance().getCurrentUserId()));
    }

    /** Long-presses the bubble that shows the text; returns the menu that pops up. */
    private static List<String> longPress(Activity activity, String text) throws Exception {
        // The bubble may not be laid out yet, so the tree is re-measured on each poll until a
        // TextView with that exact text exists.
        TestScreens.waitFor(() -> {
            layout(activity);
            return find(activity.getWindow().getDecorView(), text) != null;
        });
        // The long-click goes to the TextView itself, which find returns. Its parent rows are not
        // searched for listeners here.
        find(activity.getWindow().getDecorView(), text).performLongClick();
        // The menu is taken as the content of the newest popup window the Robolectric application
        // has seen. Each child is read as a TextView in order.
        ViewGroup bar = (ViewGroup) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            items.add(((TextView) bar.getChildAt(i)).getText().toString());
        }
        return items;
    }

    /**
     * Clicks the item with that text in the newest popup, so it must follow the longPress that
     * opened the popup.
     */
    private static void pick(String item) {
        find(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), item).performClick();
    }

    /**
     * Searches depth first, parent before children, and returns the first view whose text equals
     * the argument exactly. It returns null when none matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A text as the sender's app sends it: with his user info. */
    private static TextMessage text(String userId, String name, String content) {
        // Builds the message as the peer sends it: the user info has a null portrait, and both it
        // and the message carry extra "1".
        TextMessage message = TextMessage.obtain(content);
        UserInfo user = new UserInfo(userId, name, null);
        user.setExtra("1");
        message.setUserInfo(user);
        message.setExtra("1");
        return message;
    }

    private static int unread() throws Exception {
        // null marks a pending answer. onError stores -1, so the wait still ends and the caller
        // gets -1.
        Integer[] count = {null};
        RongIMClient.getInstance().getUnreadCount(new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer value) {
                count[0] = value;
            }

            @Override
            public void onError(RongIMClient.ErrorCode code) {
                count[0] = -1;
            }
        }, Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP);
        TestScreens.waitFor(() -> count[0] != null);
        return count[0];
    }

    /**
     * Measures the window's decor view at exactly 1080 by 1920 pixels and lays it out at that
     * size. This forces a pass so that lists bind their rows before views are searched.
     */
    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** The text of the newest message that a client has with me. */
    private static String newest(RongIMClient client) throws Exception {
        List<Message> messages = history(client, ME);
        // Returns "" when there is no message or the newest one is not a text, so the callers'
        // equals checks never meet null.
        return messages.isEmpty() || !(messages.get(0).getContent() instanceof TextMessage) ? ""
                : ((TextMessage) messages.get(0).getContent()).getContent();
    }

    /** A client's messages with a person, newest first. */
    private static List<Message> history(RongIMClient client, String targetId) throws Exception {
        return ChatGroupJobsTest.history(client, Conversation.ConversationType.PRIVATE, targetId);
    }
}
