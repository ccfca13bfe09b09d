package om.smartdot.mobile.platform.wk.address;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.hjq.bar.TitleBar;
import com.lqr.audio.AudioRecordManager;
import com.yinglan.alphatabs.AlphaTabsIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.TestScreens;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.chat.ChatActivity;
import om.smartdot.mobile.platform.wk.chat.GroupListActivity;
import om.smartdot.mobile.platform.wk.chat.PublicServiceActivity;
import om.smartdot.mobile.platform.wk.base.RetrofitManager;
import om.smartdot.mobile.platform.wk.TestServers;
import om.smartdot.mobile.platform.wk.TestSession;
import om.smartdot.mobile.platform.wk.address.entry.AddressBookChecked;
import om.smartdot.mobile.platform.wk.main.AddressFragmentNew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Address-book jobs from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class AddressJobsTest {

    @Test
    public void browseTheDirectoryToACardThenCallOrMessage() throws Exception {
        View tab = addressTab();
        // Tapping "群组" only starts a screen. started reads the intent it sent and removes it from
        // the queue, so later reads see later starts.
        tap(tab.findViewById(R.id.rv_address_l), "群组");
        assertEquals(GroupListActivity.class.getName(), started().getComponent().getClassName());
        tap(tab.findViewById(R.id.rv_address_l), "订阅号");
        assertEquals(PublicServiceActivity.class.getName(), started().getComponent().getClassName());
        tap(tab.findViewById(R.id.rv_address_l), "总部");
        // The department row opens a new level as a new activity, which TestSession.next launches
        // so that its list can be read.
        Activity level = TestSession.next();
        TestScreens.waitFor(() -> TestScreens.visibleTexts(level).contains("研发部"));
        assertTrue(TestScreens.visibleTexts(level).containsAll(Arrays.asList("人事部", "赵六", "主任")));
        tap(level.findViewById(R.id.rv_address_l), "研发部");
        TestScreens.waitFor(() -> TestScreens.visibleTexts(level).contains("李四"));
        assertTrue(TestScreens.visibleTexts(level).containsAll(Arrays.asList("张三", "工程师", "经理")));

        tap(level.findViewById(R.id.rv_address_l), "李四");
        Activity card = TestSession.next();
        assertTrue(TestScreens.visibleTexts(card).containsAll(Arrays.asList("李四", "研发部", "经理", "13800000002",
                "010-6000002", "lisi@corp.test", "发消息", "拨打电话")));
        // The call button's intent carries a tel: URI built from the mobile number shown on the
        // card.
        card.findViewById(R.id.rl_address_msg_call_l).performClick();
        Intent call = started();
        assertEquals("tel:13800000002", call.getDataString());
        card.findViewById(R.id.rl_address_msg_l).performClick();
        Intent chat = started();
        // The message button opens a chat addressed by the person's id, with the shown name as
        // nick_name.
        assertEquals("u1002", chat.getStringExtra("target_id"));
        assertEquals("李四", chat.getStringExtra("nick_name"));
    }

    @Test
    public void browseFromTheCacheWhenTheServerIsUnreachable() throws Exception {
        View tab = addressTab();
        tap(tab.findViewById(R.id.rv_address_l), "总部");
        Activity online = TestSession.next();
        TestScreens.waitFor(() -> TestScreens.visibleTexts(online).contains("赵六"));
        // The first, online visit fills the app's cache; it is finished before the server goes
        // away.
        online.finish();
        String server = System.getProperty("smartdot.server");
        try {
            // The server setting is pointed at a loopback address where the test expects nothing
            // to answer. The client is then rebuilt, because it otherwise keeps the setting it was
            // made with.
            System.setProperty("smartdot.server", "http://127.0.0.1:1/");
            newRetrofit();
            tap(tab.findViewById(R.id.rv_address_l), "总部");
            Activity offline = TestSession.next();
            // The same three rows must appear with no server, so they come from what the online
            // visit stored.
            TestScreens.waitFor(() -> TestScreens.visibleTexts(offline).containsAll(Arrays.asList("研发部", "人事部", "赵六")));
        } finally {
            System.setProperty("smartdot.server", server);
            newRetrofit();
        }
    }

    /** The app's HTTP client is made once, on the server setting of that time: made again on the current one. */
    private static void newRetrofit() throws Exception {
        Field instance = RetrofitManager.class.getDeclaredField("mRetrofitManager");
        instance.setAccessible(true);
        // The static singleton field is cleared through reflection, so the next getInstance call
        // builds a new client. This depends on the field keeping the name mRetrofitManager.
        instance.set(null, null);
    }

    @Test
    public void searchPeopleAndGroups() throws Exception {
        View tab = addressTab();
        ((TitleBar) tab.findViewById(R.id.tl_bar_l)).getRightView().performClick();
        Activity search = TestSession.next();
        EditText keyword = search.findViewById(R.id.et_msg);
        keyword.setText("李");
        // The keyboard's search action is simulated on the field itself; setText alone does not
        // start a search.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The results list a person, a group, and the line showing which member matched.
        TestScreens.waitFor(() -> TestScreens.visibleTexts(search).containsAll(Arrays.asList("李四", "研发群", "包含：李四")));
        tap(search.findViewById(R.id.rv_address_l), "李四");
        // A person row passes the whole user as JSON, so the check looks for the id inside that
        // text.
        assertTrue(started().getStringExtra("userEntry").contains("\"m_id\":\"u1002\""));
        tap(search.findViewById(R.id.rv_address_l), "研发群");
        Intent chat = started();
        assertEquals("g2001", chat.getStringExtra("target_id"));
        // A group row opens a group chat rather than a person's card.
        assertEquals(Constans.CHAT_GROUP, chat.getStringExtra("target_type"));
    }

    @Test
    public void searchByVoice() throws Exception {
        View mic = addressTab().findViewById(R.id.iv_voice_lijq);
        // a chat opened and left before: it set the shared recorder's listener to its own
        TestSession.start(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("target_id", "u1002")
                .putExtra("target_type", Constans.CHAT_PRIVATE).putExtra("nick_name", "李四")).finish();
        // Pressing down at event time 0 starts a recording, which creates the file the recorder
        // writes.
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // the microphone's part: the words said, in the file the recorder writes (the voice stand-in reads text)
        Field recording = AudioRecordManager.class.getDeclaredField("file");
        recording.setAccessible(true);
        // The file's path is read from the recorder's private field "file", and the spoken words
        // are written into it as text.
        Files.write(((File) recording.get(AudioRecordManager.getInstance(mic.getContext()))).toPath(),
                "李四。".getBytes(StandardCharsets.UTF_8));
        // Two seconds of main-looper time pass between press and release, so the press counts as
        // long enough.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The release at event time 2000 ms ends the recording, and the app then opens the search
        // screen with what was recognised.
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 0, 0, 0));
        Activity search = TestSession.next();
        TestScreens.waitFor(() -> TestScreens.visibleTexts(search).containsAll(Arrays.asList("李四", "经理")));
        // The field holds "李四" without the full stop that was in the recording.
        assertEquals("李四", ((EditText) search.findViewById(R.id.et_msg)).getText().toString());
        // turned sideways: the system builds the screen and the search it held anew
        Robolectric.buildActivity(search.getClass(), search.getIntent()).setup().recreate();
    }

    @Test
    public void pickContactsForAGroupAndForAPage() throws Exception {
        // The main screen serves as the context from which each picker is started.
        Activity main = TestSession.storedSession(TestSession.USER, TestSession.PASSWORD);
        Map<String, String> ids = new HashMap<>();
        ids.put("u1001", "张三");
        ids.put("u1002", "李四");
        // u1001 and u1002 are marked as already chosen, so picking one more person gives a count
        // of three.
        AddressBookChecked chatPair = new AddressBookChecked();
        chatPair.setIds(ids);
        ARouter.getInstance().build("/address/AddressFragmentActivity").withString("parentId", "-1")
                .withBoolean("isCheck", true).withInt("type", 3).withInt("create_or_join", 0)
                .withString("target_id", "").withString("nick_name", "")
                .withString("addressBookChecked", GsonUtils.toJson(chatPair))
                .withBoolean("isAdd", true).navigation(main);
        // The picker is launched through nextRun so that the test can end it, because it is not
        // kept in TestSession's list of started screens.
        ActivityController<?> pickerRun = nextRun();
        Activity picker = pickerRun.get();
        TestScreens.waitFor(() -> TestScreens.visibleTexts(picker).contains("总部"));
        tap(picker.findViewById(R.id.fl_con_l), "总部");
        TestScreens.waitFor(() -> TestScreens.visibleTexts(picker).contains("人事部"));
        tap(picker.findViewById(R.id.fl_con_l), "人事部");
        TestScreens.waitFor(() -> TestScreens.visibleTexts(picker).contains("王五"));
        tap(picker.findViewById(R.id.fl_con_l), "王五");
        // The count on the confirm button is the two preset ids plus 王五, and the visible texts are
        // the message if it is missing.
        assertTrue(TestScreens.visibleTexts(picker).toString(), TestScreens.visibleTexts(picker).contains("确定(3)"));
        picker.findViewById(R.id.tv_select_ok).performClick();
        Intent chat = started();
        // The picker is ended right after its chat intent is read, as the system would end a
        // screen that has finished.
        pickerRun.pause().stop().destroy();
        assertEquals(Constans.CHAT_GROUP, chat.getStringExtra("target_type"));
        // The group's name joins the members' names with "、" and appends the count in parentheses.
        assertEquals("张三、李四、王五(3)", chat.getStringExtra("nick_name"));
        String group = TestServers.start().store().read("groups").toString();
        assertTrue(group.contains(chat.getStringExtra("target_id")) && group.contains("u1003"));

        // Type 6 picks a single person for a result under request code 369. Tapping a person
        // finishes the picker with no confirm step.
        ARouter.getInstance().build("/address/AddressFragmentActivity").withInt("type", 6).navigation(main, 369);
        Activity single = TestSession.next();
        TestScreens.waitFor(() -> TestScreens.visibleTexts(single).contains("总部"));
        tap(single.findViewById(R.id.fl_con_l), "总部");
        TestScreens.waitFor(() -> TestScreens.visibleTexts(single).contains("赵六"));
        tap(single.findViewById(R.id.fl_con_l), "赵六");
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(single).getResultCode());
        assertEquals("u1004", Shadows.shadowOf(single).getResultIntent().getStringExtra("id"));
        assertEquals("赵六", Shadows.shadowOf(single).getResultIntent().getStringExtra("name"));

        // The preset ids are emptied, so this multiple pick starts with no one chosen.
        chatPair.setIds(new HashMap<>());
        ARouter.getInstance().build("/address/AddressFragmentActivity").withString("addressBookChecked", GsonUtils.toJson(chatPair))
                .withString("parentId", "-1").withBoolean("isCheck", true).withBoolean("isAdd", true).withInt("type", 7)
                .navigation(main, 370);
        ActivityController<?> multiRun = nextRun();
        Activity multi = multiRun.get();
        TestScreens.waitFor(() -> TestScreens.visibleTexts(multi).contains("总部"));
        tap(multi.findViewById(R.id.fl_con_l), "总部");
        TestScreens.waitFor(() -> TestScreens.visibleTexts(multi).contains("赵六"));
        tap(multi.findViewById(R.id.fl_con_l), "赵六");
        multi.findViewById(R.id.tv_select_ok).performClick();
        multiRun.pause().stop().destroy();
        // The result is one string listing each chosen person's userId and username, written with
        // single quotes.
        assertEquals("{users:[{userId:'u1004',username:'赵六'}]}", Shadows.shadowOf(multi).getResultIntent().getStringExtra("strtemp"));

        // a card picked with the token run out, and the picker closed before the new token comes for the card's picture
        ARouter.getInstance().build("/address/AddressFragmentActivity").withString("parentId", "-1").withInt("type", 9)
                .withString("target_id", "u1002").withString("nick_name", "李四").withInt("chattype", 1).navigation(main);
        ActivityController<?> cardRun = nextRun();
        TestScreens.waitFor(() -> TestScreens.visibleTexts(cardRun.get()).contains("李四"));
        // Setting the stored expiry to 0 makes the token look expired, so the tap below has to
        // fetch a new one.
        SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", 0L);
        tap(cardRun.get().findViewById(R.id.fl_con_l), "李四");
        // The picker is ended straight after the tap, before the token call can return.
        cardRun.pause().stop().destroy();
        // A stored expiry above 0 means the new token arrived and was saved even though the picker
        // was already gone.
        TestScreens.waitFor(() -> SPUtils.getInstance(Constans.SP_NAME).getLong("smartlastTime") > 0);
    }

    /** The address-book tab of the main screen, its first level shown. */
    private static View addressTab() throws Exception {
        FragmentActivity main = (FragmentActivity) TestSession.storedSession(TestSession.USER, TestSession.PASSWORD);
        ((AlphaTabsIndicator) main.findViewById(R.id.alphaIndicator)).setTabCurrenItem(3);
        TestScreens.waitFor(() -> TestScreens.visibleTexts(main).containsAll(Arrays.asList("总部", "群组", "订阅号")));
        // The tab's view comes from its fragment, so the lists found inside it belong to the
        // address book and not to other tabs.
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof AddressFragmentNew) {
                return page.getView();
            }
        }
        // This is reached only if no AddressFragmentNew is attached, for example when the tab
        // switch did not happen.
        throw new AssertionError("no address tab");
    }

    /** The next activity the app started, kept to end its life as the system does once it finishes. */
    private static ActivityController<?> nextRun() throws Exception {
        Intent intent = started();
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through creation to resumed. The caller owns the controller and
        // must pause, stop and destroy it.
        return Robolectric.buildActivity(cls, intent).setup();
    }

    private static Intent started() throws Exception {
        AtomicReference<Intent> intent = new AtomicReference<>();
        // This polls for up to ten seconds, idling the main looper between checks. Each
        // getNextStartedActivity call removes the intent it returns.
        TestScreens.waitFor(() -> {
            intent.set(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            return intent.get() != null;
        });
        return intent.get();
    }

    /** Taps a text of a list as a person does: the nearest view around it that takes clicks. */
    static void tap(View list, String text) {
        View view = find(list, text);
        // From the matched text it climbs to the nearest ancestor with a click listener, since
        // rows usually take clicks on their container rather than on the text.
        while (view != null && !view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        // This happens only when no visible text matches exactly, because a match is always inside
        // the list.
        if (view == null) {
            throw new AssertionError("no row " + text);
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        // Hidden and gone views and their whole subtrees are skipped, so only what a person could
        // see can be tapped.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The match is exact, so "李四" does not match "包含：李四". The walk is depth-first and the
        // first match in child order wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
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
}
