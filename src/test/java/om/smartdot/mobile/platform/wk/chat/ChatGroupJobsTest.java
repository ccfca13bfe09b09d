/*
 * Robolectric tests that drive group and private chat screens from a stored session, with the
 * other users played by extra IM clients signed in through the app's own login API. Tests reach
 * screens by ARouter paths or intents and step between activities with TestSession.next. They act
 * through the helpers tap, find, shown, item and menu, which lay the window out at 1080x1920 so
 * lists bind rows before views are searched. Results are checked on both sides: the app server's
 * JSON store read through TestServers, and the other clients' histories from history and newest.
 * The package-visible helpers are also used by ChatContentJobsTest.
 */
package om.smartdot.mobile.platform.wk.chat;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hjq.bar.TitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.MD5;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.MediaMessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;
import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.TestScreens;
import om.smartdot.mobile.platform.wk.TestServers;
import om.smartdot.mobile.platform.wk.TestSession;
import om.smartdot.mobile.platform.wk.base.AESUtil;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.OkUtils;
import om.smartdot.mobile.platform.wk.base.RetrofitManager;
import om.smartdot.mobile.platform.wk.login.LoginApi;
import om.smartdot.mobile.platform.wk.login.LoginBean;
import om.smartdot.mobile.platform.wk.model.ForwardFileMessage;
import om.smartdot.mobile.platform.wk.model.SectionMultipleItemChat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Group chat jobs from the main screen, with other users on second IM clients. */
@RunWith(RobolectricTestRunner.class)
public class ChatGroupJobsTest {
    /**
     * The id the stored session signs in as; connected waits for it, and messages sent to the
     * signed-in user are addressed to it.
     */
    private static final String ME = "u1001";

    /** A group made from a private chat's settings, then on the new group: rename, notice, mute, members, managers, transfer, quit. */
    @Test
    public void createAGroupAndAdministerIt() throws Exception {
        TestSession.storedSession(TestSession.USER, TestSession.PASSWORD);
        // Waits for the app's IM sign-in before any step that needs its client.
        connected();
        // Starts from u1003's private chat settings and walks the picker through 总部 to 赵六; the
        // next assertion shows the group holds me, u1003 and u1004.
        Activity chat = createGroup("u1003", "总部", "赵六");
        // The group chat's intent carries the new group's id.
        String group = chat.getIntent().getStringExtra("target_id");
        assertEquals("[\"u1001\",\"u1003\",\"u1004\"]", members(group).toString());
        // The IM server's im_groups record lists the same members as the app server's groups
        // record.
        assertEquals(members(group), object(TestServers.start().store().read("im_groups")).get(group));

        ((TitleBar) chat.findViewById(R.id.title_message_chat_x)).getRightView().performClick();
        Activity settings = TestSession.next();
        // The settings header joins the member names with 、 and appends the count.
        TestScreens.waitFor(() -> TestScreens.visibleTexts(settings).contains("张三、王五、赵六(3)"));

        settings.findViewById(R.id.ll_chat_group_name).performClick();
        Activity rename = TestSession.next();
        ((EditText) rename.findViewById(R.id.et_name_x)).setText("项目组");
        ((TitleBar) rename.findViewById(R.id.tl_bar_l)).getRightView().performClick();
        // returned hands the rename screen's result to settings before its header is checked.
        returned(settings, rename);
        assertTrue(TestScreens.visibleTexts(settings).contains("项目组(3)"));
        assertEquals("项目组", group(group).get("group_name").getAsString());

        settings.findViewById(R.id.ll_group_notice_x).performClick();
        Activity notice = TestSession.next();
        ((EditText) notice.findViewById(R.id.edit_area)).setText("周五发布");
        ((TitleBar) notice.findViewById(R.id.tl_bar_l)).getRightView().performClick();
        // Saving the notice asks for confirmation in a popup first.
        TestSession.popupView(R.id.tv_confirm).performClick();
        TestScreens.waitFor(() -> "周五发布".equals(group(group).get("group_notice").getAsString()));

        ((CompoundButton) settings.findViewById(R.id.btn_disturb)).setChecked(true);
        TestScreens.waitFor(() -> notification(group) == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB);

        // add members: the picker in its add-members mode
        item(settings.findViewById(R.id.recycleView), 3);
        Activity picker = TestSession.next();
        tap(picker, "总部");
        tap(picker, "研发部");
        tap(picker, "李四");
        picker.findViewById(R.id.tv_select_ok).performClick();
        // The server's member list gains u1002 once the pick is confirmed.
        TestScreens.waitFor(() -> members(group).toString().contains("u1002"));
        returned(settings, picker);
        TestScreens.waitFor(() -> TestScreens.visibleTexts(settings).contains("项目组(4)"));

        item(settings.findViewById(R.id.recycleView), 5);
        Activity remove = TestSession.next();
        tap(remove, "赵六");
        ((TitleBar) remove.findViewById(R.id.tl_bar_l)).getRightView().performClick();
        // Removing 赵六 drops u1004 from the server's members.
        TestScreens.waitFor(() -> !members(group).toString().contains("u1004"));

        settings.findViewById(R.id.vg_chat_group_manager).performClick();
        Activity managers = TestSession.next();
        // The manager list starts with one row, and position 0 opens the screen for adding a
        // manager.
        TestScreens.waitFor(() -> ((RecyclerView) managers.findViewById(R.id.recycleView)).getAdapter().getItemCount() == 1);
        item(managers.findViewById(R.id.recycleView), 0);
        Activity addManager = TestSession.next();
        tap(addManager, "李四");
        ((TitleBar) addManager.findViewById(R.id.tl_bar_l)).getRightView().performClick();
        TestSession.popupView(R.id.tv_confirm).performClick();
        // managers is read as raw JSON text, so this is a substring match on the id.
        TestScreens.waitFor(() -> group(group).get("managers").toString().contains("u1002"));

        settings.findViewById(R.id.vg_chat_group_transfer).performClick();
        Activity transfer = TestSession.next();
        tap(transfer, "王五");
        ((TitleBar) transfer.findViewById(R.id.tl_bar_l)).getRightView().performClick();
        TestSession.popupView(R.id.tv_confirm).performClick();
        // The transfer makes u1003 the creator in the server's record.
        TestScreens.waitFor(() -> "u1003".equals(group(group).get("creator").getAsString()));
        returned(settings, transfer);

        // no longer the creator: quit
        TestScreens.waitFor(() -> settings.findViewById(R.id.vg_transfer_and_manager).getVisibility() == View.GONE);
        settings.findViewById(R.id.tv_delete_and_exit).performClick();
        TestSession.popupView(R.id.tv_delete_group_x).performClick();
        // Quitting takes ME out of the group's members.
        TestScreens.waitFor(() -> !members(group).toString().contains(ME));
    }

    /** The creator dissolves a group; its members get nothing more from it. */
    @Test
    public void dissolveAGroup() throws Exception {
        TestSession.storedSession(TestSession.USER, TestSession.PASSWORD);
        connected();
        // Same creation path as above, with u1002 as the private chat peer.
        Activity chat = createGroup("u1002", "总部", "赵六");
        String group = chat.getIntent().getStringExtra("target_id");
        ((TitleBar) chat.findViewById(R.id.title_message_chat_x)).getRightView().performClick();
        Activity settings = TestSession.next();
        // Waits until the dissolve entry is visible before tapping it.
        TestScreens.waitFor(() -> settings.findViewById(R.id.vg_dissolve).getVisibility() == View.VISIBLE);
        settings.findViewById(R.id.vg_dissolve).performClick();
        TestSession.popupView(R.id.tv_delete_group_x).performClick();
        // The server sets group_status to "0", and the IM server's member list for the group
        // becomes empty.
        TestScreens.waitFor(() -> "0".equals(group(group).get("group_status").getAsString()));
        assertEquals("[]", object(TestServers.start().store().read("im_groups")).get(group).toString());
    }

    /** A message forwarded through the picker's forward mode to a person and to a group; a failed send resent. */
    @Test
    public void forwardAndResend() throws Exception {
        Activity main = TestSession.storedSession(TestSession.USER, TestSession.PASSWORD);
        RongIMClient lisi = other("lisi");
        RongIMClient zhaoliu = other("zhaoliu");
        connected();
        // Addressed to ME in a private conversation, so it arrives in the app's chat with u1002.
        send(lisi, Message.obtain(ME, Conversation.ConversationType.PRIVATE, text("u1002", "李四", "周报")));
        Activity chat = TestSession.start(new Intent(main, ChatActivity.class).putExtra("target_id", "u1002")
                .putExtra("target_type", Constans.CHAT_PRIVATE).putExtra("nick_name", "李四"));

        // Long-presses the 周报 bubble and picks 转发 from its popup.
        menu(chat, "周报", "转发");
        Activity picker = TestSession.next();
        tap(picker, "总部");
        // No confirm button is tapped after picking 赵六; the wait checks zhaoliu's newest private
        // message from ME.
        tap(picker, "赵六");
        TestScreens.waitFor(() -> "周报".equals(newest(zhaoliu, Conversation.ConversationType.PRIVATE, ME)));

        menu(chat, "周报", "转发");
        Activity toGroup = TestSession.next();
        // 群组 opens a separate group list; 研发群 is g2001, which lisi reads.
        tap(toGroup, "群组");
        Activity groups = TestSession.next();
        tap(groups, "研发群");
        TestScreens.waitFor(() -> "周报".equals(newest(lisi, Conversation.ConversationType.GROUP, "g2001")));

        // sent while the IM server can't be reached: marked failed; resent from its mark once it can
        String server = System.getProperty("smartdot.server");
        // Points the server property at port 1 of localhost, where nothing answers, for the send
        // only; the finally restores it even if the wait fails.
        System.setProperty("smartdot.server", "http://127.0.0.1:1/");
        try {
            ((EditText) chat.findViewById(R.id.etContent)).setText("补发");
            chat.findViewById(R.id.btnSend).performClick();
            // Each poll lays out and looks for a shown error mark on any row.
            TestScreens.waitFor(() -> {
                layout(chat.getWindow().getDecorView());
                return shown(chat.getWindow().getDecorView(), R.id.iv_error) != null;
            });
        } finally {
            System.setProperty("smartdot.server", server);
        }
        // Tapping the mark asks to resend; tv_ok confirms it, now with the server restored, and
        // lisi gets 补发.
        shown(chat.getWindow().getDecorView(), R.id.iv_error).performClick();
        TestSession.popupView(R.id.tv_ok).performClick();
        TestScreens.waitFor(() -> "补发".equals(newest(lisi, Conversation.ConversationType.PRIVATE, ME)));

        // a forwarded file whose send failed: resent from its mark too
        Message file = Message.obtain("u1002", Conversation.ConversationType.PRIVATE, ForwardFileMessage.obtain("plan.pdf", "pdf", "12", "http://files/plan.pdf", "", "", ""));
        file.setMessageDirection(Message.MessageDirection.SEND);
        file.setSentStatus(Message.SentStatus.FAILED);
        // The first error mark must be gone, or the wait below would succeed on it.
        TestScreens.waitFor(() -> shown(chat.getWindow().getDecorView(), R.id.iv_error) == null);
        ((ChatAadpter) ((RecyclerView) chat.findViewById(R.id.recycleView)).getAdapter()).addData(new SectionMultipleItemChat(SectionMultipleItemChat.FILE_SEND, file));
        TestScreens.waitFor(() -> {
            layout(chat.getWindow().getDecorView());
            return shown(chat.getWindow().getDecorView(), R.id.iv_error) != null;
        });
        shown(chat.getWindow().getDecorView(), R.id.iv_error).performClick();
        TestSession.popupView(R.id.tv_ok).performClick();
        // history is newest first, so element 0 is the resent file.
        TestScreens.waitFor(() -> history(lisi, Conversation.ConversationType.PRIVATE, ME).get(0).getContent() instanceof ForwardFileMessage);
    }

    /** In a group: the title, history a page at a time, an @mention, a receipt request and who read it. */
    @Test
    public void groupChatMentionsAndReceipts() throws Exception {
        Activity main = TestSession.storedSession(TestSession.USER, TestSession.PASSWORD);
        RongIMClient lisi = other("lisi");
        connected();
        // Twelve texts, 第1条 to 第12条, more than the first page holds.
        for (int i = 1; i <= 12; i++) {
            send(lisi, Message.obtain("g2001", Conversation.ConversationType.GROUP, text("u1002", "李四", "第" + i + "条")));
        }
        Activity chat = TestSession.start(new Intent(main, ChatActivity.class).putExtra("target_id", "g2001")
                .putExtra("target_type", Constans.CHAT_GROUP).putExtra("nick_name", "研发群"));
        RecyclerView rows = chat.findViewById(R.id.recycleView);
        // The first page shows 10 rows, and the title adds the member count 3 to the group name.
        TestScreens.waitFor(() -> TestScreens.visibleTexts(chat).contains("研发群(3)") && rows.getAdapter().getItemCount() == 10);

        // scrolled to the top and pulled down: the page before
        rows.scrollToPosition(0);
        layout(chat.getWindow().getDecorView());
        View pull = chat.findViewById(R.id.smart_refresh);
        // A drag from y = 10 to y = 600 over 200 ms pulls the refresh view down; the older 2 texts
        // load, making 12 rows.
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 10, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, 500, 300, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_UP, 500, 600, 0));
        TestScreens.waitFor(() -> rows.getAdapter().getItemCount() == 12);

        // "@" typed: the member list; wangwu picked
        EditText input = chat.findViewById(R.id.etContent);
        // Typing @ opens the member picker as a new activity.
        input.append("@");
        Activity members = TestSession.next();
        tap(members, "王五");
        // The picked name goes in as @name followed by a space.
        assertEquals("@王五 ", input.getText().toString());
        input.append("看下");
        chat.findViewById(R.id.btnSend).performClick();
        TestScreens.waitFor(() -> "@王五 看下".equals(newest(lisi, Conversation.ConversationType.GROUP, "g2001")));
        TextMessage mention = (TextMessage) history(lisi, Conversation.ConversationType.GROUP, "g2001").get(0).getContent();
        // The mention carries wangwu's id u1003, not his name.
        assertEquals("[u1003]", mention.getMentionedInfo().getMentionedUserIdList().toString());

        // a receipt request; lisi reads it, wangwu not yet
        chat.findViewById(R.id.ivMore).performClick();
        // Turns on 消息回执 from the more panel before sending.
        tap(chat, "消息回执");
        input.setText("请确认");
        chat.findViewById(R.id.btnSend).performClick();
        TestScreens.waitFor(() -> "请确认".equals(newest(lisi, Conversation.ConversationType.GROUP, "g2001")));
        // Copies only the newest message, the request, into a new list for the read response.
        List<Message> request = new ArrayList<>(history(lisi, Conversation.ConversationType.GROUP, "g2001").subList(0, 1));
        lisi.sendReadReceiptResponse(Conversation.ConversationType.GROUP, "g2001", request, null);
        // The bubble's label 1人未读 counts the one member who has not read it yet.
        tap(chat, "1人未读");
        Activity receipt = TestSession.next();
        TestScreens.waitFor(() -> TestScreens.visibleTexts(receipt).containsAll(Arrays.asList("未读(1)", "已读(1)", "王五")));
        ((ViewPager) receipt.findViewById(R.id.viewPager)).setCurrentItem(1);
        TestScreens.waitFor(() -> TestScreens.visibleTexts(receipt).contains("李四"));
    }

    /** In a private chat: read sync, a burn-after-read text, a draft kept on leaving. */
    @Test
    public void privateChatReadBurnAndDraft() throws Exception {
        Activity main = TestSession.storedSession(TestSession.USER, TestSession.PASSWORD);
        RongIMClient wangwu = other("wangwu");
        connected();
        send(wangwu, Message.obtain(ME, Conversation.ConversationType.PRIVATE, text("u1003", "王五", "在吗")));
        Intent open = new Intent(main, ChatActivity.class).putExtra("target_id", "u1003")
                .putExtra("target_type", Constans.CHAT_PRIVATE).putExtra("nick_name", "王五");
        Activity chat = TestSession.start(open);
        // Opening the chat leads wangwu's copy of the message he sent to reach READ status.
        TestScreens.waitFor(() -> history(wangwu, Conversation.ConversationType.PRIVATE, ME).get(0).getSentStatus() == Message.SentStatus.READ);

        chat.findViewById(R.id.ivMore).performClick();
        tap(chat, "阅后即焚");
        EditText input = chat.findViewById(R.id.etContent);
        input.setText("口令");
        chat.findViewById(R.id.btnSend).performClick();
        TestScreens.waitFor(() -> "口令".equals(newest(wangwu, Conversation.ConversationType.PRIVATE, ME)));
        // A positive destruct time shows the text went out as burn-after-read.
        assertTrue(history(wangwu, Conversation.ConversationType.PRIVATE, ME).get(0).getContent().getDestructTime() > 0);

        input.setText("明天再说");
        // Leaving with text in the box; reopening with the same intent must show it again.
        tap(chat, "返回");
        TestScreens.waitFor(chat::isFinishing);
        Activity again = TestSession.start(open);
        TestScreens.waitFor(() -> "明天再说".equals(((EditText) again.findViewById(R.id.etContent)).getText().toString()));
    }

    /** All service numbers, one subscribed from that list, then its detail, unsubscribed there. */
    @Test
    public void subscribeAndUnsubscribeServiceNumbers() throws Exception {
        TestSession.storedSession(TestSession.USER, TestSession.PASSWORD);
        // The subscribed list starts with 行政通知.
        ARouter.getInstance().build("/chat/publicServiceActivity").navigation();
        Activity mine = TestSession.next();
        TestScreens.waitFor(() -> TestScreens.visibleTexts(mine).contains("行政通知"));
        ((TitleBar) mine.findViewById(R.id.tl_bar_l)).getRightView().performClick();
        Activity all = TestSession.next();
        TestScreens.waitFor(() -> TestScreens.visibleTexts(all).contains("工会活动"));
        // The button turns to 取消 once the server's subscriptions hold s3002.
        tap(all, "订阅");
        TestScreens.waitFor(() -> TestScreens.visibleTexts(all).contains("取消"));
        assertTrue(subscribed("s3002"));
        tap(all, "返回");
        // Hands the full list's result back to the subscribed list before its texts are used.
        returned(mine, all);
        tap(mine, "工会活动");
        Activity detail = TestSession.next();
        TestScreens.waitFor(() -> TestScreens.visibleTexts(detail).contains("工会的活动"));
        detail.findViewById(R.id.btn_public_service_subscribe).performClick();
        // Unsubscribing in the detail sets RESULT_OK, which returned passes to the subscribed
        // list.
        TestScreens.waitFor(() -> !subscribed("s3002") && Shadows.shadowOf(detail).getResultCode() == Activity.RESULT_OK);
        detail.finish();
        returned(mine, detail);
        View list = mine.getWindow().getDecorView();
        // Laid out each poll, so the list rebinds before its texts are read.
        TestScreens.waitFor(() -> {
            layout(list);
            return !TestScreens.visibleTexts(mine).contains("工会活动");
        });
        // with the last one unsubscribed as well, the list shows that none is left
        tap(mine, "行政通知");
        Activity last = TestSession.next();
        TestScreens.waitFor(() -> TestScreens.visibleTexts(last).contains("行政部门的通知"));
        last.findViewById(R.id.btn_public_service_subscribe).performClick();
        TestScreens.waitFor(() -> !subscribed("s3001") && Shadows.shadowOf(last).getResultCode() == Activity.RESULT_OK);
        last.finish();
        returned(mine, last);
        TestScreens.waitFor(() -> {
            layout(list);
            // 暂无订阅 is what the list shows once no subscription is left.
            return TestScreens.visibleTexts(mine).contains("暂无订阅");
        });
    }

    /** With the app in the background a new message shows a notification; a muted group's does not. */
    @Test
    public void notificationsForNewMessages() throws Exception {
        TestSession.storedSession(TestSession.USER, TestSession.PASSWORD);
        RongIMClient lisi = other("lisi");
        RongIMClient wangwu = other("wangwu");
        connected();
        ARouter.getInstance().build("/chat/GroupChatSettingActivity").withString("target_id", "g2001").navigation();
        Activity settings = TestSession.next();
        ((CompoundButton) settings.findViewById(R.id.btn_disturb)).setChecked(true);
        TestScreens.waitFor(() -> notification("g2001") == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB);

        // the person went to the home screen
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                RuntimeEnvironment.getApplication().getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        Shadows.shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Arrays.asList(process));
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

        send(lisi, Message.obtain("g2001", Conversation.ConversationType.GROUP, text("u1002", "李四", "午饭吃什么")));
        // The app's own client must hold the group message first, or a zero count could mean it
        // had not arrived yet.
        TestScreens.waitFor(() -> "午饭吃什么".equals(newest(RongIMClient.getInstance(), Conversation.ConversationType.GROUP, "g2001")));
        assertEquals(0, Shadows.shadowOf(notifications).getAllNotifications().size());

        send(wangwu, Message.obtain(ME, Conversation.ConversationType.PRIVATE, text("u1003", "王五", "下班了")));
        // wangwu's private chat is not muted, so his text raises one notification, with his name
        // as title and the text as body.
        TestScreens.waitFor(() -> Shadows.shadowOf(notifications).getAllNotifications().size() == 1);
        Notification shown = Shadows.shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("王五", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("下班了", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));
    }

    /** A link in a text opens in the app's web screen; the sender's avatar opens his card. */
    @Test
    public void openLinksAndAvatars() throws Exception {
        Activity main = TestSession.storedSession(TestSession.USER, TestSession.PASSWORD);
        RongIMClient lisi = other("lisi");
        connected();
        String link = System.getProperty("smartdot.server") + "notice.html";
        send(lisi, Message.obtain(ME, Conversation.ConversationType.PRIVATE, text("u1002", "李四", link)));
        Activity chat = TestSession.start(new Intent(main, ChatActivity.class).putExtra("target_id", "u1002")
                .putExtra("target_type", Constans.CHAT_PRIVATE).putExtra("nick_name", "李四"));
        View root = chat.getWindow().getDecorView();
        TestScreens.waitFor(() -> {
            layout(root);
            return find(root, link) != null;
        });
        TextView text = (TextView) find(root, link);
        // A point 4 px inside the padding hits the first character, which is part of the link
        // since the whole text is the URL.
        int x = text.getTotalPaddingLeft() + 4;
        int y = text.getTotalPaddingTop() + 4;
        text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        // The link opens WorkWebViewActivity with the URL in its url extra.
        Intent web = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("om.smartdot.mobile.platform.wk.work.WorkWebViewActivity", web.getComponent().getClassName());
        assertEquals(link, web.getStringExtra("url"));

        // shown returns the first avatar in layout order; the card then must list 李四 and 研发部.
        shown(root, R.id.iv_avatar_x).performClick();
        Activity card = TestSession.next();
        TestScreens.waitFor(() -> TestScreens.visibleTexts(card).containsAll(Arrays.asList("李四", "研发部")));
    }

    // --- helpers

    /** The way to a new group: a private chat's settings, its "+" tile, the picker (create mode), people picked; the group chat that opens. */
    private static Activity createGroup(String peer, String... path) throws Exception {
        // Opens the peer's private chat settings; position 1 of its grid opens the picker in
        // create mode.
        ARouter.getInstance().build("/chat/ChatSettingActivity").withString("target_id", peer).navigation();
        Activity settings = TestSession.next();
        item(settings.findViewById(R.id.recycleView), 1);
        Activity picker = TestSession.next();
        // The path entries are tapped in order, walking the picker's tree down to the person.
        for (String row : path) {
            tap(picker, row);
        }
        picker.findViewById(R.id.tv_select_ok).performClick();
        // Confirming opens the new group chat, which is returned.
        return TestSession.next();
    }

    /** The result that a finished screen set, handed to the screen that started it. */
    private static void returned(Activity parent, Activity child) throws Exception {
        // Waits for the child to finish, then passes its result code and intent to the parent
        // through the shadow, so the parent's result handling runs.
        TestScreens.waitFor(child::isFinishing);
        Shadows.shadowOf(parent).receiveResult(child.getIntent(), Shadows.shadowOf(child).getResultCode(),
                Shadows.shadowOf(child).getResultIntent());
    }

    private static JsonObject group(String id) throws Exception {
        // Scans the store's groups array by group_id; an unknown id fails the test with an
        // AssertionError.
        for (JsonElement g : TestServers.start().store().read("groups").getAsJsonArray()) {
            if (id.equals(g.getAsJsonObject().get("group_id").getAsString())) {
                return g.getAsJsonObject();
            }
        }
        throw new AssertionError("no group " + id);
    }

    private static boolean subscribed(String serviceNumber) throws Exception {
        // A substring match on the serialized JSON, so any record with that serviceNoId counts.
        return TestServers.start().store().read("subscriptions").toString().contains("\"serviceNoId\":\"" + serviceNumber + "\"");
    }

    private static JsonElement members(String id) throws Exception {
        return group(id).get("members");
    }

    private static JsonObject object(JsonElement e) {
        return e.getAsJsonObject();
    }

    private static Conversation.ConversationNotificationStatus notification(String group) throws Exception {
        // The callback appends to got and the wait polls until it is non-empty; an error yields
        // null.
        List<Conversation.ConversationNotificationStatus> got = new ArrayList<>();
        RongIMClient.getInstance().getConversationNotificationStatus(Conversation.ConversationType.GROUP, group,
                new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus status) {
                        got.add(status);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode code) {
                        got.add(null);
                    }
                });
        TestScreens.waitFor(() -> !got.isEmpty());
        return got.get(0);
    }

    /** Long-presses the bubble that shows the text and picks an item of the menu that pops up. */
    private static void menu(Activity chat, String text, String item) throws Exception {
        View root = chat.getWindow().getDecorView();
        TestScreens.waitFor(() -> {
            layout(root);
            return find(root, text) != null;
        });
        find(root, text).performLongClick();
        // The menu is found in the latest popup window's content, not in the chat window.
        View bar = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        find(bar, item).performClick();
    }

    /** The text of the newest message of a client's conversation ("" when it is no text). */
    static String newest(RongIMClient client, Conversation.ConversationType type, String targetId) throws Exception {
        // history is newest first, so element 0 is the newest; an empty history or non-text
        // content gives "", never null, so callers compare with equals on a literal.
        List<Message> messages = history(client, type, targetId);
        return messages.isEmpty() || !(messages.get(0).getContent() instanceof TextMessage) ? ""
                : ((TextMessage) messages.get(0).getContent()).getContent();
    }

    /** Waits until the app's IM client is signed in as me. */
    private static void connected() throws Exception {
        TestScreens.waitFor(() -> ME.equals(RongIMClient.getInstance().getCurrentUserId()));
    }

    /** Clicks a list's item as a tap would. */
    private static void item(RecyclerView list, int position) throws Exception {
        // Lays out on each poll so the list creates the holder for that position before clicking.
        TestScreens.waitFor(() -> {
            layout(list.getRootView());
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Taps the text as a person does, once it shows: the nearest view around it that takes clicks. */
    static void tap(Activity activity, String text) throws Exception {
        View root = activity.getWindow().getDecorView();
        try {
            TestScreens.waitFor(() -> {
                layout(root);
                return find(root, text) != null;
            });
        } catch (AssertionError e) {
            // Rethrows with the texts that were visible, showing what the screen held instead.
            throw new AssertionError("no " + text + " in " + TestScreens.visibleTexts(activity));
        }
        View view = find(root, text);
        // Climbs from the text through its parents to the first one with a click listener;
        // reaching the top with none fails.
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            throw new AssertionError("nothing to tap at " + text);
        }
        view.performClick();
    }

    /**
     * Depth-first search for the first visible TextView whose text equals the string; a view that
     * is not VISIBLE hides its whole subtree. contentEquals compares against any CharSequence,
     * spanned text included.
     */
    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The shown view with the id (rows of a list each have one). */
    static View shown(View view, int id) {
        // Like find but by id, using isShown; returns the first match in layout order.
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void layout(View root) {
        // Exact 1080 by 1920 measure specs and layout, so lists bind rows although nothing is
        // drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** A text as the sender's app sends it: with his user info. */
    static TextMessage text(String userId, String name, String content) {
        TextMessage message = TextMessage.obtain(content);
        UserInfo user = new UserInfo(userId, name, null);
        user.setExtra("1");
        message.setUserInfo(user);
        // The message and its user info both carry the extra "1".
        message.setExtra("1");
        return message;
    }

    /** The other party: signed in to the app server through the app's LoginApi, then to the IM server with that token. */
    static RongIMClient other(String user) throws Exception {
        // The key is the 16 characters at index 8 to 23 of the MD5 string of device id, "#" and
        // user; the password is AES-encrypted with it for the login call.
        String secretKey = MD5.encrypt(OkUtils.getDeviceId() + "#" + user).substring(8, 24);
        LoginBean bean = RetrofitManager.getInstance().createReq(LoginApi.class)
                .login(user, AESUtil.Encrypt(TestSession.PASSWORD, secretKey), OkUtils.getDeviceId(), OkUtils.getBrandName(), OkUtils.getUserAgent())
                .execute().body();
        // execute() runs the login call synchronously; its access token signs the extra IM client
        // in.
        return connect(bean.getAccessToken());
    }

    /** A client of the IM server signed in with the token: another user, or a service as its platform signs in. */
    static RongIMClient connect(String token) throws Exception {
        // A one-element array lets the callback set the result; success stores the user id and
        // error stores text starting with "error", which the assertion rejects.
        String[] id = {null};
        RongIMClient client = RongIMClient.connectAnother(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                id[0] = userId;
            }

            @Override
            public void onError(RongIMClient.ConnectionErrorCode code) {
                id[0] = "error " + code;
            }

            @Override
            public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus status) {
            }
        });
        TestScreens.waitFor(() -> id[0] != null);
        assertTrue(id[0], !id[0].startsWith("error"));
        return client;
    }

    /** One text in the IM server's data before it starts serving: what the history held from an earlier day or session. */
    static void storedText(String sender, String target, TextMessage text, long sentTime) throws Exception {
        // Builds one message record, then replaces the store's im_messages with an array holding
        // just it; id 1 and uid older-1 are fixed, so a second call overwrites the first.
        JsonObject m = new JsonObject();
        m.addProperty("id", 1);
        m.addProperty("uid", "older-1");
        m.addProperty("type", 1);
        m.addProperty("target", target);
        m.addProperty("sender", sender);
        JsonArray members = new JsonArray();
        members.add(sender);
        members.add(target);
        m.add("members", members);
        m.addProperty("objectName", "RC:TxtMsg");
        // The content field holds the text message's encoded bytes read as UTF-8.
        m.addProperty("content", new String(text.encode(), StandardCharsets.UTF_8));
        m.addProperty("flag", 3);
        m.addProperty("search", text.getContent());
        m.addProperty("sentTime", sentTime);
        m.add("deletedFor", new JsonArray());
        m.add("responded", new JsonObject());
        JsonArray messages = new JsonArray();
        messages.add(m);
        TestServers.start().store().write("im_messages", messages);
    }

    /** Sends as the other party's app does: a file's content through sendMediaMessage. */
    static Message send(RongIMClient client, Message message) throws Exception {
        // Holds the sent Message on success or the ErrorCode on error; the assertion prints the
        // code when it is not a Message.
        Object[] result = {null};
        IRongCallback.ISendMediaMessageCallback callback = new IRongCallback.ISendMediaMessageCallback() {
            @Override
            public void onAttached(Message m) {
            }

            @Override
            public void onProgress(Message m, int progress) {
            }

            @Override
            public void onCanceled(Message m) {
            }

            @Override
            public void onSuccess(Message m) {
                result[0] = m;
            }

            @Override
            public void onError(Message m, RongIMClient.ErrorCode code) {
                result[0] = code;
            }
        };
        // Media content goes through sendMediaMessage and all other content through sendMessage
        // with empty push content and push data; both report to the same callback.
        if (message.getContent() instanceof MediaMessageContent) {
            client.sendMediaMessage(message, null, null, callback);
        } else {
            client.sendMessage(message, "", "", callback);
        }
        TestScreens.waitFor(() -> result[0] != null);
        assertTrue(String.valueOf(result[0]), result[0] instanceof Message);
        return (Message) result[0];
    }

    /** A client's messages in a conversation, newest first. */
    static List<Message> history(RongIMClient client, Conversation.ConversationType type, String targetId) throws Exception {
        List<List<Message>> result = new ArrayList<>();
        // A last id of -1 asks for the latest messages, at most 20 of them; an error gives an
        // empty list rather than failing here.
        client.getHistoryMessages(type, targetId, -1, 20, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                result.add(messages);
            }

            @Override
            public void onError(RongIMClient.ErrorCode code) {
                result.add(new ArrayList<>());
            }
        });
        TestScreens.waitFor(() -> !result.isEmpty());
        return result.get(0);
    }
}
