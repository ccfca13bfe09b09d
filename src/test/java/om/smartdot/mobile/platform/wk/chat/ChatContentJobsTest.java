/*
 * Robolectric tests that drive the chat screen through picture, video and file messages that a
 * second IM client sends to the signed-in user. Each test starts from a stored session and has the
 * other client send content built by fromLisi. It then opens the private chat with chatWithLisi
 * and finds message views by id through bubbles and collect. The pager test swipes with synthetic
 * touch events and watches broadcast intents and the shadow media player. The file test reads the
 * message back from the chat adapter with shownFile and checks the next started activity.
 */
package om.smartdot.mobile.platform.wk.chat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.SightMessage;
import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.TestScreens;
import om.smartdot.mobile.platform.wk.TestServers;
import om.smartdot.mobile.platform.wk.TestSession;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.model.SectionMultipleItemChat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Pictures and videos open in a pager, files download and then open; lisi (a second IM client) sends them. */
@RunWith(RobolectricTestRunner.class)
public class ChatContentJobsTest {
    /**
     * User id of the signed-in account. fromLisi addresses messages to it, and chatWithLisi waits
     * until the app's IM client reports it.
     */
    private static final String ME = "u1001";

    /** A tapped picture opens the pager over the chat's pictures and video: swiped on, a picture saved, the video played. */
    @Test
    public void picturesAndVideoInThePager() throws Exception {
        Activity main = TestSession.storedSession(TestSession.USER, TestSession.PASSWORD);
        RongIMClient lisi = ChatGroupJobsTest.other("lisi");
        // Two different solid colours make the two PNG files differ byte for byte, so the saved
        // copy shows which page was saved.
        File first = png(main, "first.png", Color.RED);
        File second = png(main, "second.png", Color.BLUE);
        File clip = new File(main.getCacheDir(), "clip.mp4");
        // The clip holds a few text bytes, not media; the player's duration comes from the shadow
        // media info set before playing.
        Files.write(clip.toPath(), "video".getBytes());
        ChatGroupJobsTest.send(lisi, fromLisi(ImageMessage.obtain(Uri.fromFile(first), Uri.fromFile(first), false)));
        ChatGroupJobsTest.send(lisi, fromLisi(ImageMessage.obtain(Uri.fromFile(second), Uri.fromFile(second), false)));
        // Sent in this order, the pager positions 0, 1 and 2 hold the red picture, the blue
        // picture and the video.
        ChatGroupJobsTest.send(lisi, fromLisi(SightMessage.obtain(Uri.fromFile(clip), 5)));
        Activity chat = chatWithLisi(main);

        // The wait needs exactly three shown views with this id, so the video's bubble counts
        // among them; index 0 is the topmost, the first picture.
        bubbles(chat, R.id.iv_image_x, 3).get(0).performClick();
        Activity pager = TestSession.next();
        ViewPager pages = pager.findViewById(R.id.viewpager);
        // Waits until the adapter exists and holds three pages, so the swipes below have pages to
        // move to.
        TestScreens.waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 3);
        swipe(pages);
        // One right-to-left swipe moves from position 0 to 1, the blue picture.
        assertEquals(1, pages.getCurrentItem());

        // Looks the page up by view id 1, so this relies on each page view carrying its position
        // as id; the long press brings up the save popup.
        pages.findViewById(1).findViewById(R.id.rc_photoView).performLongClick();
        TestScreens.waitFor(() -> TestSession.popupView(R.id.tv_save_photo) != null);
        TestSession.popupView(R.id.tv_save_photo).performClick();
        List<Intent> scans = new ArrayList<>();
        // Each poll rescans every broadcast sent so far for a media-scanner request, whose data
        // Uri is the saved file; entries may repeat across polls but only the first is read.
        TestScreens.waitFor(() -> {
            for (Intent i : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())) {
                    scans.add(i);
                }
            }
            return !scans.isEmpty();
        });
        File saved = new File(scans.get(0).getData().getPath());
        // The copy lands in bigPic under external storage, and its bytes equal the blue picture's,
        // proving page 1 and not page 0 was saved.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "bigPic"), saved.getParentFile());
        assertArrayEquals(Files.readAllBytes(second.toPath()), Files.readAllBytes(saved.toPath()));

        // the video page: fetched, then played (the player's part)
        swipe(pages);
        assertEquals(2, pages.getCurrentItem());
        TestScreens.waitFor(() -> pages.findViewById(2).findViewById(R.id.video_player).getVisibility() == View.VISIBLE);
        // The shadow player needs media info for a source before it can prepare; this gives every
        // source a 5000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        ChatGroupJobsTest.tap(pager, "播放");
        // find skips invisible subtrees, so null means the 播放 text inside page 2 is hidden or
        // gone.
        TestScreens.waitFor(() -> ChatGroupJobsTest.find(pages.findViewById(2), "播放") == null); // gone once it plays
    }

    /** A file whose address takes the reader's token: the first tap downloads it with my token put in, the next opens it. */
    @Test
    public void fileDownloadsThenOpens() throws Exception {
        Activity main = TestSession.storedSession(TestSession.USER, TestSession.PASSWORD);
        RongIMClient lisi = ChatGroupJobsTest.other("lisi");
        File served = new File(TestServers.start().store().dir(), "files/plan.pdf"); // on the app server
        served.getParentFile().mkdirs();
        Files.write(served.toPath(), "plan".getBytes());
        // FileMessage.obtain takes a local Uri, so a local file with the same bytes is written
        // first; the URL set next points at the server copy.
        File local = new File(main.getCacheDir(), "plan.pdf");
        Files.write(local.toPath(), "plan".getBytes());
        FileMessage file = FileMessage.obtain(Uri.fromFile(local));
        // The literal %access_token% stays in the sent URL; the assertion below expects the chat
        // to put the cached token in its place.
        file.setFileUrl(Uri.parse(System.getProperty("smartdot.server")
                + "admin_api/api/liteapp/liteapp_file_download?filepath=plan.pdf&access_token=%access_token%"));
        ChatGroupJobsTest.send(lisi, fromLisi(file));
        Activity chat = chatWithLisi(main);

        bubbles(chat, R.id.rl_file_message_x, 1).get(0).performClick();
        // The first tap downloads; the wait polls the adapter's message until it gains a local
        // path.
        TestScreens.waitFor(() -> shownFile(chat).getLocalPath() != null);
        assertEquals("plan", new String(Files.readAllBytes(new File(shownFile(chat).getLocalPath().getPath()).toPath())));
        // The token cached in the app's preferences; the message URL must now end with it instead
        // of the placeholder.
        String token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token);
        assertTrue(shownFile(chat).getFileUrl().toString().endsWith("access_token=" + token));

        // With a local path set, the same tap opens the file instead of fetching it again.
        bubbles(chat, R.id.rl_file_message_x, 1).get(0).performClick();
        Intent open = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        // The view intent points at the downloaded copy under rong_media/download, not at the
        // local file sent earlier.
        assertTrue(open.getData().toString().endsWith("/rong_media/download/plan.pdf"));
    }

    // --- helpers

    private static Message fromLisi(MessageContent content) {
        // Sender details travel inside the content; the extra "1" matches ChatGroupJobsTest.text.
        UserInfo user = new UserInfo("u1002", "李四", null);
        user.setExtra("1");
        content.setUserInfo(user);
        // Targets ME in a private conversation, so it shows in the app's chat with u1002.
        return Message.obtain(ME, Conversation.ConversationType.PRIVATE, content);
    }

    private static Activity chatWithLisi(Activity main) throws Exception {
        // Same wait as ChatGroupJobsTest.connected, so the chat opens only after the app's client
        // is signed in as ME.
        TestScreens.waitFor(() -> ME.equals(RongIMClient.getInstance().getCurrentUserId()));
        return TestSession.start(new Intent(main, ChatActivity.class).putExtra("target_id", "u1002")
                .putExtra("target_type", Constans.CHAT_PRIVATE).putExtra("nick_name", "李四"));
    }

    private static File png(Activity activity, String name, int color) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        // A 40 by 30 bitmap filled with one colour; PNG is lossless, so the quality argument of
        // 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The chat's views of that id, top first, once there are that many. */
    private static List<View> bubbles(Activity chat, int id, int count) throws Exception {
        List<View> found = new ArrayList<>();
        // Each poll lays the window out so the list binds its rows, then collects from scratch;
        // clear() keeps views from an earlier poll out of the count.
        TestScreens.waitFor(() -> {
            ChatGroupJobsTest.layout(chat.getWindow().getDecorView());
            found.clear();
            collect(chat.findViewById(R.id.recycleView), id, found);
            // Equality, not at-least: more matching views than count keeps the wait going until it
            // gives up.
            return found.size() == count;
        });
        return found;
    }

    private static void collect(View view, int id, List<View> found) {
        // isShown needs the view and every ancestor visible, so hidden or recycled rows are not
        // counted.
        if (view.getId() == id && view.isShown()) {
            found.add(view);
        }
        // Depth-first with parents before children, so found is in layout order, top row first in
        // a vertical list.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), id, found);
        }
    }

    /** The file message as the chat's list holds it. */
    private static FileMessage shownFile(Activity chat) {
        // Reads the adapter's data rather than views; rows whose t is null hold no message and are
        // skipped.
        for (SectionMultipleItemChat row : ((ChatAadpter) ((RecyclerView) chat.findViewById(R.id.recycleView)).getAdapter()).getData()) {
            if (row.t != null && row.t.getContent() instanceof FileMessage) {
                return (FileMessage) row.t.getContent();
            }
        }
        return null;
    }

    /** A finger drawn from right to left across the pager. */
    private static void swipe(ViewPager pages) {
        // Layout first, so the pager has a width to judge the drag against.
        ChatGroupJobsTest.layout(pages.getRootView());
        pages.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1000, 900, 0));
        // Moves land at x = 900, 700, 500, 300, 100 at times 100, 300, 500, 700, 900 ms, then the
        // lift at x = 100 at 1000 ms: a 900 px leftward drag at a fixed y of 900.
        for (int x = 900; x >= 100; x -= 200) {
            pages.dispatchTouchEvent(MotionEvent.obtain(0, 1000 - x, MotionEvent.ACTION_MOVE, x, 900, 0));
        }
        pages.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 100, 900, 0));
    }
}
