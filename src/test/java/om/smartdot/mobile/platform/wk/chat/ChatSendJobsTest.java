/*
 * Sends each kind of chat content from ChatActivity and checks what arrives on another IM client:
 * voice, sticker, pictures, camera photo and video, file, location and personal card. Tests sign
 * in through signedInWith, or connect a service account directly, then open the chat with
 * chatWith. The menu helper taps an item of the "+" menu and returns the intent the chat started
 * for a result. The test then answers that intent through receiveResult, as if the picker had
 * returned. Arrival is polled through newest, which reads the newest private message a client
 * holds with a peer.
 */
package om.smartdot.mobile.platform.wk.chat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.lqr.audio.AudioPlayManager;
import com.lqr.audio.AudioRecordManager;
import com.leon.lfilepickerlibrary.ui.LFilePickerActivity;
import com.leon.lfilepickerlibrary.utils.Constant;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.SightMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;
import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.TestScreens;
import om.smartdot.mobile.platform.wk.TestSession;
import om.smartdot.mobile.platform.wk.TestServers;
import om.smartdot.mobile.platform.wk.base.BaseUtils;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.model.LocationData;
import om.smartdot.mobile.platform.wk.model.MyGifMessage;
import om.smartdot.mobile.platform.wk.model.PersonalMessage;
import om.smartdot.mobile.platform.wk.address.activity.AddressPersonMsgActivity;
import standin.server.DataStore;

import static om.smartdot.mobile.platform.wk.chat.ChatGroupJobsTest.connect;
import static om.smartdot.mobile.platform.wk.chat.ChatGroupJobsTest.history;
import static om.smartdot.mobile.platform.wk.chat.ChatGroupJobsTest.other;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Chat send jobs from a signed-in app, with lisi on a second IM client as the other party. */
@RunWith(RobolectricTestRunner.class)
public class ChatSendJobsTest {
    /**
     * newest(client) picks its peer from these ids: LISI for the app's own client, ME for any
     * other client.
     */
    private static final String ME = "u1001";
    private static final String LISI = "u1002";

    /**
     * A voice message recorded by holding the voice button (lisi is told I'm typing); lisi gets it; a tap on the bubble plays it.
     * The sticker packs from the server; a sticker picked is downloaded, then sent to lisi.
     */
    @Test
    public void voiceAndSticker() throws Exception {
        RongIMClient lisi = signedInWith("lisi");
        Activity chat = chatWith(LISI, "李四");
        // ivAudio switches the input bar to the hold-to-talk button used below.
        chat.findViewById(R.id.ivAudio).performClick();
        View button = chat.findViewById(R.id.btnAudio);
        // Pressing at (10,10), inside the button, starts recording.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // the microphone's part: the recorder's output file gets the sound
        Field recording = AudioRecordManager.class.getDeclaredField("file");
        recording.setAccessible(true);
        byte[] sound = "#!AMR\n voice".getBytes();
        Files.write(((File) recording.get(AudioRecordManager.getInstance(chat))).toPath(), sound);
        // Idling the main looper for 3 seconds lets the recording's elapsed time reach 3, which is
        // the duration checked below.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Releasing at the same point, with no slide, makes the recording be sent.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 3000, MotionEvent.ACTION_UP, 10, 10, 0));

        TestScreens.waitFor(() -> newest(lisi) instanceof VoiceMessage);
        VoiceMessage got = (VoiceMessage) newest(lisi);
        assertEquals(3, got.getDuration());
        // The file at the received voice's uri must hold exactly the bytes written into the
        // recorder's file.
        assertArrayEquals(sound, Files.readAllBytes(new File(got.getUri().getPath()).toPath()));
        // The typing status: the IM server tells lisi that I was recording a voice message
        TestScreens.waitFor(() -> TestServers.start().store().read("im_events").toString()
                .matches(".*\"objectName\":\"RC:VcMsg\",\"seq\":\\d+,\"to\":\"" + LISI + "\",\"kind\":\"typing\".*"));

        // a finger slid up off the button cancels: nothing is sent before the sticker below
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 500, 0));
        Files.write(((File) recording.get(AudioRecordManager.getInstance(chat))).toPath(), sound);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 1500, MotionEvent.ACTION_MOVE, 10, 400, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 10, 400, 0));

        // Every media source reports a 3000 ms duration, so the shadow MediaPlayer can prepare and
        // play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0)); // the speaker's part
        // tapBubble clicks the last matching view in the list, so this plays the newest voice
        // bubble.
        tapBubble(chat, R.id.rl_voice_x);
        assertTrue(AudioPlayManager.getInstance().isPlaying());
        // The player's uri must point to the recorded bytes, showing that the bubble plays that
        // message's file.
        assertArrayEquals(sound, Files.readAllBytes(new File(AudioPlayManager.getInstance().getPlayingUri().getPath()).toPath()));

        chat.findViewById(R.id.ivEmo).performClick();
        TestScreens.waitFor(() -> TestScreens.visibleTexts(chat).contains("默认"));
        // The "默认" tab is tapped through its nearest clickable ancestor.
        tap(chat.findViewById(R.id.elEmotion), "默认");
        List<View> grids = new ArrayList<>();
        // The sticker grids are found by class inside the emotion panel. The first grid's first
        // cell is the sticker sent, whose tag is checked as "赞".
        collect(chat.findViewById(R.id.elEmotion), RecyclerView.class, grids);
        layout(chat);
        ((RecyclerView) grids.get(0)).findViewHolderForAdapterPosition(0).itemView.performClick();
        TestScreens.waitFor(() -> newest(lisi) instanceof MyGifMessage);
        assertEquals("赞", ((MyGifMessage) newest(lisi)).getEmojiTag());
        // The sticker must have been downloaded to the emoji folder before it was sent.
        assertTrue(new File(Constans.EMIOJ_PATH + "p1/e1.png").length() > 0);
        // History index 1 is the message just before the sticker. If it still has the first
        // voice's uri, the cancelled recording sent nothing.
        assertEquals(got.getUri(), ((VoiceMessage) history(lisi, Conversation.ConversationType.PRIVATE, ME).get(1).getContent()).getUri());
    }

    /**
     * Pictures from the picker, a photo and a video from the camera screen reach lisi as image (with thumbnail)
     * and sight messages. A file from the file picker reaches lisi, who downloads it.
     */
    @Test
    public void picturesPhotoVideoAndFile() throws Exception {
        RongIMClient lisi = signedInWith("lisi");
        Activity chat = chatWith(LISI, "李四");
        File picture = new File(chat.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 1200 by 900 PNG is written, so the app can decode it to build the image and
            // its thumbnail.
            Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent picker = menu(chat, "图片");
        // The "位置" item must be absent in a private chat with a person.
        assertFalse(TestScreens.visibleTexts(chat).contains("位置")); // only service-number chats share places
        assertEquals(MatisseActivity.class.getName(), picker.getComponent().getClassName());
        // The picker's answer lists the picture's path under Matisse's RESULT_PATHS key.
        Shadows.shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(MatisseActivity.RESULT_PATHS, new ArrayList<>(Arrays.asList(picture.getPath()))));
        TestScreens.waitFor(() -> newest(lisi) instanceof ImageMessage);
        ImageMessage image = (ImageMessage) newest(lisi);
        assertTrue(image.getRemoteUri() != null && image.getThumUri() != null);

        Intent camera = menu(chat, "拍摄");
        assertEquals(TakePhotoNewActivity.class.getName(), camera.getComponent().getClassName());
        Shadows.shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, new Intent()
                .putExtra("is_take_photo", true).putExtra("image_or_video", picture.getPath()));
        // The remote uri is compared with the first image's, so the wait needs a new image
        // message, not the earlier one.
        TestScreens.waitFor(() -> newest(lisi) instanceof ImageMessage && !image.getRemoteUri().equals(((ImageMessage) newest(lisi)).getRemoteUri()));

        File video = new File(chat.getCacheDir(), "clip.mp4");
        Files.write(video.toPath(), "video".getBytes());
        camera = menu(chat, "拍摄");
        // The camera screen's answer marks this as a video and gives a duration of 5, which the
        // sight message must carry unchanged.
        Shadows.shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, new Intent()
                .putExtra("is_take_photo", false).putExtra("image_or_video", video.getPath()).putExtra("sight_video_duration", 5));
        TestScreens.waitFor(() -> newest(lisi) instanceof SightMessage);
        assertEquals(5, ((SightMessage) newest(lisi)).getDuration());

        File report = new File(chat.getCacheDir(), "report.txt");
        Files.write(report.toPath(), "quarterly".getBytes());
        Intent files = menu(chat, "文件传输");
        assertEquals(LFilePickerActivity.class.getName(), files.getComponent().getClassName());
        // The file picker's answer lists the report's path under its RESULT_INFO key.
        Shadows.shadowOf(chat).receiveResult(files, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(Constant.RESULT_INFO, new ArrayList<>(Arrays.asList(report.getPath()))));
        TestScreens.waitFor(() -> newest(lisi) instanceof FileMessage);
        // The whole Message is kept because downloadMediaMessage needs it, not only its content.
        Message got = newestMessage(lisi, ME);
        assertEquals("report.txt", ((FileMessage) got.getContent()).getName());
        // done is set only on success. An error or cancel leaves the wait polling.
        boolean[] done = {false};
        lisi.downloadMediaMessage(got, new IRongCallback.IDownloadMediaMessageCallback() {
            @Override
            public void onSuccess(Message message) {
                done[0] = true;
            }

            @Override
            public void onProgress(Message message, int progress) {
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode code) {
            }

            @Override
            public void onCanceled(Message message) {
            }
        });
        TestScreens.waitFor(() -> done[0]);
        // After the download, the file at the FileMessage's local path must hold the bytes written
        // into the report.
        assertEquals("quarterly", new String(Files.readAllBytes(new File(((FileMessage) got.getContent()).getLocalPath().getPath()).toPath())));
    }

    /** A place from the location screen, shared in a service-number chat, reaches the service; its bubble shows the map. */
    @Test
    public void shareAndViewLocation() throws Exception {
        String service = "svc0000000003100"; // a 16-character id without "@": the app's service-number chats
        // The service and its token are added to the server's store before sign-in, so both exist
        // when the app and the service client ask for them.
        DataStore store = TestServers.start().store();
        JsonArray services = store.read("servicenumbers").getAsJsonArray();
        services.add(JsonParser.parseString("{SERVICE_NO_ID:'" + service + "',SERVICE_NO_NAME:'报修服务',SERVICE_NO_ISROUTE:'1'}"));
        store.write("servicenumbers", services);
        JsonArray tokens = store.read("tokens").getAsJsonArray();
        // expiresAt is Long.MAX_VALUE, so the token never passes its expiry during the test.
        tokens.add(JsonParser.parseString("{token:'service-" + service + "',userId:'" + service + "',expiresAt:" + Long.MAX_VALUE + "}"));
        store.write("tokens", tokens);
        TestSession.storedSession(TestSession.USER, TestSession.PASSWORD);
        // A second client connects with that token as the service itself, to receive what the app
        // sends.
        RongIMClient desk = connect("service-" + service);
        // The chat is still opened with the private target type; only the target id differs.
        Activity chat = chatWith(service, "报修服务");
        TestScreens.waitFor(() -> TestScreens.visibleTexts(chat).contains("报修服务"));

        Intent picker = menu(chat, "位置");
        assertEquals(LocationActivity.class.getName(), picker.getComponent().getClassName());
        Shadows.shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putExtra("location", new LocationData(31.2, 121.5, "公司#smartdot#世纪大道100号", BaseUtils.getMapUrl(31.2, 121.5))));
        // The peer is given as ME explicitly, because newest(client) would choose ME anyway but
        // this names the desk's side plainly.
        TestScreens.waitFor(() -> newest(desk, ME) instanceof LocationMessage);
        // A delta of 0 demands the exact longitude passed in.
        assertEquals(121.5, ((LocationMessage) newest(desk, ME)).getLng(), 0);

        // Tapping the location bubble must open LocationShowActivity.
        tapBubble(chat, R.id.ll_location_show_x);
        Activity map = TestSession.next();
        assertTrue(map instanceof LocationShowActivity);
        assertTrue(TestScreens.visibleTexts(map).containsAll(Arrays.asList("公司", "世纪大道100号")));
    }

    /** A colleague picked as a card (the picker's card mode), with a note, reaches lisi; the card's bubble opens his card. */
    @Test
    public void personalCard() throws Exception {
        RongIMClient lisi = signedInWith("lisi");
        Activity chat = chatWith(LISI, "李四");
        // The "+" menu is opened and laid out so that its RecyclerView has rows to tap.
        chat.findViewById(R.id.ivMore).performClick();
        layout(chat);
        tap(chat.findViewById(R.id.rv_small_menu_l), "个人名片");
        Activity picker = TestSession.next();
        TestScreens.waitFor(() -> TestScreens.visibleTexts(picker).contains("总部"));
        // The picker is drilled down level by level, waiting each time for the next name to be
        // bound.
        tap(picker.findViewById(R.id.fl_con_l), "总部");
        TestScreens.waitFor(() -> TestScreens.visibleTexts(picker).contains("人事部"));
        tap(picker.findViewById(R.id.fl_con_l), "人事部");
        TestScreens.waitFor(() -> TestScreens.visibleTexts(picker).contains("王五"));
        tap(picker.findViewById(R.id.fl_con_l), "王五");
        // Picking a person opens a popup with a note field and a send button, which
        // TestSession.popupView finds by id.
        TestScreens.waitFor(() -> TestSession.popupView(R.id.tv_send_l) != null);
        ((EditText) TestSession.popupView(R.id.acet_msg_l)).setText("人事找他");
        TestSession.popupView(R.id.tv_send_l).performClick();
        // The picker closes right after sending.
        assertTrue(picker.isFinishing());

        // The note is sent after the card, so it becomes the newest message.
        TestScreens.waitFor(() -> newest(lisi) instanceof TextMessage && "人事找他".equals(((TextMessage) newest(lisi)).getContent()));
        PersonalMessage card = null;
        for (Message m : history(lisi, Conversation.ConversationType.PRIVATE, ME)) { // the newest card, sent before its note
            // In the newest-first history, only the first PersonalMessage is kept; later ones
            // leave card unchanged.
            card = card == null && m.getContent() instanceof PersonalMessage ? (PersonalMessage) m.getContent() : card;
        }
        assertEquals("u1003", card.getCardid());
        assertEquals("王五", card.getName());

        // The newest card bubble is tapped; it must open the colleague's person screen.
        tapBubble(chat, R.id.con_l);
        Activity person = TestSession.next();
        TestScreens.waitFor(() -> TestScreens.visibleTexts(person).contains("王五"));
        assertTrue(person instanceof AddressPersonMsgActivity);
    }

    // --- helpers

    /** Taps an item of the chat's "+" menu; returns the screen it asked for. */
    private static Intent menu(Activity chat, String item) throws Exception {
        // The menu is opened only when hidden, because clicking ivMore when it is already open
        // could close it.
        if (!chat.findViewById(R.id.llMore).isShown()) {
            chat.findViewById(R.id.ivMore).performClick();
        }
        layout(chat);
        tap(chat.findViewById(R.id.rv_small_menu_l), item);
        AtomicReference<Intent> started = new AtomicReference<>();
        // The next started-for-result entry is polled until the tap has started a screen; its
        // intent is kept for the caller.
        TestScreens.waitFor(() -> {
            ShadowActivity.IntentForResult next = Shadows.shadowOf(chat).getNextStartedActivityForResult();
            started.set(next == null ? null : next.intent);
            return next != null;
        });
        return started.get();
    }

    /** Taps a text as a person does: the nearest view around it that takes clicks. */
    private static void tap(View list, String text) {
        // The matched text view is often not clickable itself, so the climb moves up through
        // parents until one has a click listener.
        View row = find(list, text);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // Same depth-first search as ChatJobsTest.find, with the ViewGroup check folded into the
        // loop condition.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Signed in as zhangsan (the app), with the other party signed in on a client of his own. */
    private static RongIMClient signedInWith(String user) throws Exception {
        TestSession.storedSession(TestSession.USER, TestSession.PASSWORD);
        RongIMClient other = other(user);
        // The wait ensures the app's own client is connected as ME before any message is sent.
        TestScreens.waitFor(() -> ME.equals(RongIMClient.getInstance().getCurrentUserId()));
        return other;
    }

    private static Activity chatWith(String targetId, String name) throws Exception {
        // The chat always opens with the private target type, for people and for the service
        // number alike.
        return TestSession.start(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("target_id", targetId).putExtra("target_type", Constans.CHAT_PRIVATE).putExtra("nick_name", name));
    }

    /** Taps the newest bubble's view of that id. */
    private static void tapBubble(Activity chat, int id) throws Exception {
        List<View> found = new ArrayList<>();
        TestScreens.waitFor(() -> {
            layout(chat);
            found.clear();
            // Matches are collected in tree order within the message list. The last one is taken
            // as the newest bubble.
            collect(chat.findViewById(R.id.recycleView), id, found);
            return !found.isEmpty();
        });
        // The last match in tree order is the one clicked.
        found.get(found.size() - 1).performClick();
    }

    private static void collect(View view, Object idOrClass, List<View> found) {
        // An int id is autoboxed and compared with equals, while a Class matches only views of
        // exactly that class, not subclasses.
        if (idOrClass.equals(view.getId()) || idOrClass.equals(view.getClass())) {
            found.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), idOrClass, found);
        }
    }

    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** The content of the newest message that a client has with the other party. */
    private static MessageContent newest(RongIMClient client) throws Exception {
        // For the app's own client the peer is LISI; any other client is read for its chat with
        // ME.
        return newest(client, client == RongIMClient.getInstance() ? LISI : ME);
    }

    private static MessageContent newest(RongIMClient client, String peer) throws Exception {
        Message message = newestMessage(client, peer);
        return message == null ? null : message.getContent();
    }

    private static Message newestMessage(RongIMClient client, String peer) throws Exception {
        List<Message> messages = history(client, Conversation.ConversationType.PRIVATE, peer);
        // Returns null when the conversation is empty, so the polls above wait instead of failing.
        return messages.isEmpty() ? null : messages.get(0);
    }
}
