package om.smartdot.mobile.platform.wk.chat;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hjq.bar.TitleBar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.SightMessage;
import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.TestScreens;
import om.smartdot.mobile.platform.wk.TestSession;
import om.smartdot.mobile.platform.wk.chat.view.CalendarMonthView;
import om.smartdot.mobile.platform.wk.model.ModelWrapper;

import static io.rong.imlib.model.Conversation.ConversationType.PRIVATE;
import static om.smartdot.mobile.platform.wk.chat.ChatGroupJobsTest.history;
import static om.smartdot.mobile.platform.wk.chat.ChatGroupJobsTest.layout;
import static om.smartdot.mobile.platform.wk.chat.ChatGroupJobsTest.other;
import static om.smartdot.mobile.platform.wk.chat.ChatGroupJobsTest.send;
import static om.smartdot.mobile.platform.wk.chat.ChatGroupJobsTest.shown;
import static om.smartdot.mobile.platform.wk.chat.ChatGroupJobsTest.tap;
import static om.smartdot.mobile.platform.wk.chat.ChatGroupJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A private chat's history by date, its pictures and its files, from the chat's settings; zhaoliu on a second client. */
@RunWith(RobolectricTestRunner.class)
public class ChatHistoryJobsTest {
    private static final String ME = "u1001";
    private static final String ZHAOLIU = "u1004";
    private static final String OLDER = "前天的会议纪要";
    private static long olderTime;

    /** zhaoliu's message of two days ago, in the IM server's data before it starts serving. */
    @BeforeClass
    public static void olderMessage() throws Exception {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -2);
        day.set(Calendar.HOUR_OF_DAY, 12);
        olderTime = day.getTimeInMillis();
        ChatGroupJobsTest.storedText(ZHAOLIU, ME, text(ZHAOLIU, "赵六", OLDER), olderTime);
    }

    /** By date: the day of zhaoliu's older message picked on the calendar opens the chat at that day. Pictures (beside a video): saved, forwarded, deleted. */
    @Test
    public void historyByDateAndPictures() throws Exception {
        TestSession.storedSession(TestSession.USER, TestSession.PASSWORD);
        RongIMClient zhaoliu = other("zhaoliu");
        RongIMClient lisi = other("lisi");
        connected();
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        Files.write(clip.toPath(), "video".getBytes(StandardCharsets.UTF_8));
        send(zhaoliu, Message.obtain(ME, PRIVATE, SightMessage.obtain(Uri.fromFile(clip), 5)));
        send(zhaoliu, Message.obtain(ME, PRIVATE, picture("a.png", "picture a")));
        send(zhaoliu, Message.obtain(ME, PRIVATE, picture("b.png", "picture b")));

        Activity search = findHistory();
        Activity calendar = open(search, R.id.tv_find_by_date);
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(olderTime);
        CalendarMonthView month = month(calendar, day.get(Calendar.YEAR) + "年" + (day.get(Calendar.MONTH) + 1) + "月");
        int index = day.get(Calendar.DAY_OF_MONTH) - 1;
        TestScreens.waitFor(() -> month.getData().dayInfoList.get(index).hasMessage());
        // the cell of the day: Sunday first, 22dp rows 20dp apart
        day.set(Calendar.DAY_OF_MONTH, 1);
        int cell = day.get(Calendar.DAY_OF_WEEK) - 1 + index;
        float density = calendar.getResources().getDisplayMetrics().density;
        float x = (cell % 7 + 0.5f) * month.getWidth() / 7;
        float y = ((cell / 7 + 1) * 20 + cell / 7 * 22 + 11) * density;
        month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        Activity chat = TestSession.next();
        long from = chat.getIntent().getLongExtra("message_sent_time", 0);
        assertTrue(from <= olderTime && olderTime < from + 24 * 60 * 60 * 1000L);
        TestScreens.waitFor(() -> {
            layout(chat.getWindow().getDecorView());
            return TestScreens.visibleTexts(chat).contains(OLDER);
        });

        Activity pictures = open(search, R.id.tv_find_img);
        RecyclerView grid = pictures.findViewById(R.id.recycleView);
        TestScreens.waitFor(() -> grid.getAdapter().getItemCount() == 4); // a month's title, two pictures and the video
        ((TitleBar) pictures.findViewById(R.id.tl_bar_l)).getRightView().performClick();
        List<ModelWrapper<Message>> rows = ((FindHistoryPicMsgAdapter) grid.getAdapter()).getData();
        for (int i = 1; i < rows.size(); i++) {
            layout(pictures.getWindow().getDecorView());
            View row = grid.findViewHolderForAdapterPosition(i).itemView;
            if (rows.get(i).data.getContent() instanceof SightMessage) {
                assertEquals("00:05", ((TextView) row.findViewById(R.id.tv_video_duration)).getText().toString());
            } else {
                row.findViewById(R.id.iv_check_state).performClick();
            }
        }

        // saved to the album: both files in the pictures folder, the media scanner told of each
        operate(pictures, R.id.iv_download_pic);
        File album = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        TestScreens.waitFor(() -> album.list() != null && album.list().length == 2);
        List<String> saved = Arrays.asList(read(album.listFiles()[0]), read(album.listFiles()[1]));
        assertTrue(saved.containsAll(Arrays.asList("picture a", "picture b")));
        long scans = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())).count();
        assertEquals(2, scans);

        // forwarded to lisi through the picker
        operate(pictures, R.id.iv_share_pic);
        Activity picker = TestSession.next();
        tap(picker, "总部");
        tap(picker, "李四");
        TestScreens.waitFor(() -> count(history(lisi, PRIVATE, ME), ImageMessage.class) == 2);

        // deleted: gone from the grid and from my conversation
        operate(pictures, R.id.iv_delete_pic);
        TestSession.popupView(R.id.tv_positive).performClick();
        TestScreens.waitFor(() -> count(history(RongIMClient.getInstance(), PRIVATE, ZHAOLIU), ImageMessage.class) == 0);
        assertTrue(((FindHistoryPicMsgAdapter) grid.getAdapter()).getData().stream().noneMatch(row -> row.data != null && row.data.getContent() instanceof ImageMessage));
    }

    /** Files: one opened (downloaded first, then the app that shows it), forwarded, deleted. */
    @Test
    public void historyFiles() throws Exception {
        TestSession.storedSession(TestSession.USER, TestSession.PASSWORD);
        RongIMClient zhaoliu = other("zhaoliu");
        RongIMClient lisi = other("lisi");
        connected();
        File sent = new File(RuntimeEnvironment.getApplication().getCacheDir(), "plan.txt");
        Files.write(sent.toPath(), "the plan".getBytes(StandardCharsets.UTF_8));
        FileMessage file = FileMessage.obtain(Uri.fromFile(sent));
        file.setUserInfo(new UserInfo(ZHAOLIU, "赵六", null));
        send(zhaoliu, Message.obtain(ME, PRIVATE, file));
        sent.delete();

        Activity files = open(findHistory(), R.id.tv_find_file);
        FindHistoryFileMsgAdapter list = (FindHistoryFileMsgAdapter) ((RecyclerView) files.findViewById(R.id.recycleView)).getAdapter();
        // the first tap downloads the IM server's file, the next opens it in the app that shows it
        tap(files, "plan.txt");
        TestScreens.waitFor(() -> downloaded(list) != null);
        assertEquals("the plan", read(downloaded(list)));
        tap(files, "plan.txt");
        Intent shows = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shows.getAction());
        assertEquals("text/plain", shows.getType());

        // forwarded to lisi from the file's long-press menu
        longPress(files, "plan.txt");
        TestSession.popupView(R.id.tv_resend).performClick();
        Activity picker = TestSession.next();
        tap(picker, "总部");
        tap(picker, "李四");
        TestScreens.waitFor(() -> history(lisi, PRIVATE, ME).stream()
                .anyMatch(m -> m.getContent() instanceof FileMessage && "plan.txt".equals(((FileMessage) m.getContent()).getName())));

        // deleted from the same menu: gone from my conversation
        longPress(files, "plan.txt");
        TestSession.popupView(R.id.tv_delete).performClick();
        TestScreens.waitFor(() -> count(history(RongIMClient.getInstance(), PRIVATE, ZHAOLIU), FileMessage.class) == 0);
    }

    // --- helpers

    /** The chat settings of zhaoliu's chat, its 查找聊天记录: the search screen. */
    private static Activity findHistory() throws Exception {
        ARouter.getInstance().build("/chat/ChatSettingActivity").withString("target_id", ZHAOLIU).navigation();
        Activity settings = TestSession.next();
        settings.findViewById(R.id.tv_find_history_msg).performClick();
        return TestSession.next();
    }

    /** One of the search screen's ways to look (by date, pictures, files). */
    private static Activity open(Activity search, int id) throws Exception {
        layout(search.getWindow().getDecorView());
        shown(search.getWindow().getDecorView(), id).performClick();
        return TestSession.next();
    }

    /** The calendar's month under the title. */
    private static CalendarMonthView month(Activity calendar, String title) throws Exception {
        RecyclerView months = calendar.findViewById(R.id.rv_calendar);
        CalendarMonthView[] found = {null};
        TestScreens.waitFor(() -> {
            layout(calendar.getWindow().getDecorView());
            for (int i = 0; i < months.getChildCount(); i++) {
                View item = months.getChildAt(i);
                if (title.contentEquals(((TextView) item.findViewById(R.id.tv_year_month)).getText())) {
                    found[0] = item.findViewById(R.id.cv_month);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** A tap on one of the screen's operations, not sooner after the last than a person taps (the screen drops quicker ones). */
    private static void operate(Activity screen, int id) throws Exception {
        Thread.sleep(450);
        screen.findViewById(id).performClick();
    }

    private static long count(List<Message> messages, Class<?> type) {
        return messages.stream().filter(m -> type.isInstance(m.getContent())).count();
    }

    /** The file that the list's file message was downloaded to, if it was. */
    private static File downloaded(FindHistoryFileMsgAdapter list) {
        for (ModelWrapper<Message> row : list.getData()) {
            if (row.data != null && ((FileMessage) row.data.getContent()).getLocalPath() != null) {
                return new File(((FileMessage) row.data.getContent()).getLocalPath().getPath());
            }
        }
        return null;
    }

    /** Long-presses the row that shows the text. */
    private static void longPress(Activity activity, String text) {
        layout(activity.getWindow().getDecorView());
        View row = ChatGroupJobsTest.find(activity.getWindow().getDecorView(), text);
        while (!row.isLongClickable()) {
            row = (View) row.getParent();
        }
        row.performLongClick();
    }

    private static ImageMessage picture(String name, String content) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        ImageMessage image = ImageMessage.obtain(Uri.fromFile(file), Uri.fromFile(file), false);
        image.setUserInfo(new UserInfo(ZHAOLIU, "赵六", null));
        return image;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Waits until the app's IM client is signed in as me. */
    private static void connected() throws Exception {
        TestScreens.waitFor(() -> ME.equals(RongIMClient.getInstance().getCurrentUserId()));
    }
}
