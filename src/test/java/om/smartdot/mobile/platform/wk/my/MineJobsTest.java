package om.smartdot.mobile.platform.wk.my;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.hjq.bar.TitleBar;

import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.TestScreens;
import om.smartdot.mobile.platform.wk.TestServers;
import om.smartdot.mobile.platform.wk.TestSession;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.base.SmartDotScanner;
import om.smartdot.mobile.platform.wk.login.SignInServerTest;
import standin.server.DataStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The mine tab's jobs, from the main screen reached with a stored session. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

    @Test
    public void profileAvatarFilesAndFavourites() throws Exception {
        DataStore store = TestServers.start().store();
        Activity main = mineTab();
        assertTrue(TestScreens.visibleTexts(main).containsAll(Arrays.asList("张三", "研发部")));

        // Profile, then the avatar screen; a picked photo goes up as the new avatar
        Activity info = open(main, R.id.rl_head_x);
        TestScreens.waitFor(() -> shows(info, "zhangsan@corp.test"));
        Activity big = open(info, R.id.rl_setting_head_x);
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        Files.write(picked.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        ((BigPictureActivity) big).takeSuccess(new TResult(new TImage(picked.getPath(), picked.getPath())));
        File head = new File(new File(store.dir(), "files"), "head_u1001.png");
        TestScreens.waitFor(head::exists);

        // A received file is listed under all and Word
        File received = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(""), "RongCloud/file/周报.docx");
        received.getParentFile().mkdirs();
        Files.write(received.toPath(), new byte[]{1, 2, 3});
        Activity files = open(main, R.id.ll_myfile);
        TestScreens.waitFor(() -> TestScreens.visibleTexts(files).stream().filter("周报.docx"::equals).count() == 2);

        // Favourites listed; a text favourite opens; a long press deletes it
        Activity favourites = open(main, R.id.ll_favorites);
        TestScreens.waitFor(() -> shows(favourites, "周五下午三点开会"));
        row(favourites).performClick();
        Activity shown = TestSession.next();
        assertTrue(shows(shown, "来自 李四 2026-01-06 02:00"));
        row(favourites).performLongClick();
        tapInPopup(favourites, R.id.tv_delete_x);
        TestScreens.waitFor(() -> store.read("favorites").getAsJsonArray().size() == 0);
    }

    @Test
    public void accountAndSecurity() throws Exception {
        Activity main = mineTab();

        // Trusted devices, then a password change (a wrong old password first)
        Activity safe = open(main, R.id.account_and_safe);
        Activity devices = open(safe, R.id.ll_device_list);
        TestScreens.waitFor(() -> shows(devices, "robolectric"));
        Activity change = open(safe, R.id.ll_update_password);
        ((EditText) change.findViewById(R.id.et_old_password)).setText("wrong");
        ((EditText) change.findViewById(R.id.et_new_pass_word)).setText("N3w-pass!");
        ((EditText) change.findViewById(R.id.et_confirm_password)).setText("N3w-pass!");
        TitleBar bar = change.findViewById(R.id.tl_bar_l);
        bar.getRightView().performClick();
        DataStore store = TestServers.start().store();
        TestScreens.waitFor(() -> store.read("login_failures").getAsJsonObject().has(TestSession.USER));
        assertTrue(store.read("login_failures").getAsJsonObject().getAsJsonObject(TestSession.USER).get("count").getAsInt() > 0);
        Thread.sleep(450);
        ((EditText) change.findViewById(R.id.et_old_password)).setText(TestSession.PASSWORD);
        bar.getRightView().performClick();
        Activity login = TestSession.next();
        assertEquals("LoginActivity", login.getClass().getSimpleName());
        // back to the password the other tests sign in with
        String token = SignInServerTest.login(TestSession.USER, "N3w-pass!").getAccessToken();
        assertEquals("000000", SignInServerTest.api(MineApi.class)
                .updatePassword("N3w-pass!", TestSession.PASSWORD, token).blockingFirst().getCode());

    }

    @Test
    public void settingsScanAndMultiPartyCall() throws Exception {
        // Font size, about, clear cache, agreement page, quick unlock
        Activity main = mineTab();
        Activity font = open(main, R.id.ll_font_setting);
        ((SeekBar) font.findViewById(R.id.sb_font_size)).setProgress(4);
        ((TitleBar) font.findViewById(R.id.tl_bar_l)).getRightView().performClick();
        assertEquals("MainActivity", TestSession.next().getClass().getSimpleName());
        assertEquals(4, SPUtils.getInstance(Constans.SP_NAME_PUB_SER).getInt(Constans.APP_TEXT_SIZE_SCALE));
        Activity about = open(main, R.id.about_us);
        assertTrue(shows(about, "版本 3.2.0.0.19"));
        main.findViewById(R.id.l_clear).performClick();
        tapInPopup(main, R.id.tv_confirm);
        assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.yszc).performClick();
        assertTrue(nextStarted().getStringExtra("url").endsWith("/yszc.html"));
        main.findViewById(R.id.ll_kuaijie).performClick();
        tapInPopup(main, R.id.radio_button2);
        assertEquals("add", nextStarted().getStringExtra("mode"));

        // A scanned text is shown; a scanned address gets the session filled in and opens in the web view
        assertEquals("会议室 301", scan(main, "会议室 301").getStringExtra("title"));
        String token = SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token);
        assertEquals("http://127.0.0.1:1/doc?t=" + token, scan(main, "http://127.0.0.1:1/doc?t=%access_token%").getStringExtra("url"));
        // with the token expired, the result opens once a new one has come
        SPUtils.getInstance(Constans.SP_NAME).put("smartlastTime", 0L);
        Intent[] shown = {scan(main, "会议室 302")};
        TestScreens.waitFor(() -> shown[0] != null || (shown[0] = nextStarted()) != null);
        assertEquals("会议室 302", shown[0].getStringExtra("title"));

        // the multi-party call entry opens the contact picker with me already in
        main.findViewById(R.id.ll_multi_audio_video_x).performClick();
        tapInPopup(main, R.id.tv_audio_x);
        Activity picker = TestSession.next();
        assertTrue(shows(picker, "选择联系人"));
        assertEquals("audio", picker.getIntent().getStringExtra("audioOrVideo"));
    }

    /** Scans a code as the scanner screen returns it; the screen the result opens. */
    static Intent scan(Activity main, String code) throws Exception {
        main.findViewById(R.id.ll_scan_x).performClick();
        ShadowActivity.IntentForResult scanner = Shadows.shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SmartDotScanner.class.getName(), scanner.intent.getComponent().getClassName());
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Shadows.shadowOf(main).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
        return nextStarted();
    }

    static Intent nextStarted() {
        ShadowLooper.idleMainLooper();
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The main screen, switched to the mine tab as a tap on its tab does. */
    static Activity mineTab() throws Exception {
        Activity main = TestSession.storedSession(TestSession.USER, TestSession.PASSWORD);
        ViewGroup tabs = main.findViewById(R.id.alphaIndicator);
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** Taps a view and returns the screen it opened. */
    static Activity open(Activity screen, int id) throws Exception {
        Thread.sleep(450); // the screens ignore a second tap within 400 ms
        screen.findViewById(id).performClick();
        return TestSession.next();
    }

    /** The first favourite's row. */
    static View row(Activity favourites) {
        RecyclerView list = favourites.findViewById(R.id.recycleView);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.ll_item_favorties_x) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no favourite listed");
    }

    /** Taps a view of the popup window that the screen shows now. */
    static void tapInPopup(Activity screen, int id) throws Exception {
        ShadowLooper.idleMainLooper();
        android.view.WindowManagerGlobal windows = android.view.WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        for (int i = names.length - 1; i >= 0; i--) {
            View found = find(windows.getRootView(names[i]), id);
            if (found != null) {
                found.performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no popup shows " + screen.getResources().getResourceEntryName(id));
    }

    /** A popup's decor is a namespace of its own, which findViewById doesn't enter. */
    static View find(View view, int id) {
        if (view.getId() == id) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static boolean shows(Activity screen, String text) {
        return TestScreens.visibleTexts(screen).contains(text);
    }
}
