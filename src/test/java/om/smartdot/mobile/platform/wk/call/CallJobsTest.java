/*
 * Drives calls through the app's real screens and checks them against the call SDK and the test
 * server. Each test opens a screen by ARouter or by tapping, catches the implicit intent the app
 * fires, and starts the call activity it resolves to. It then waits until RTCManager's room id
 * equals the call session's id, inspects the invite signals the server stored under
 * "meetroom_signals", and hangs up. setUp clears any call or room left by an earlier test. The
 * static helpers are shared with CallLimitsAndReconnectTest, so changing what they tap or wait for
 * affects both classes.
 */
package om.smartdot.mobile.platform.wk.call;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import cn.rongcloud.rtc.RTCManager;
import io.rong.callkit.SingleCallActivity;
import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallCommon;
import io.rong.calllib.RongCallSession;
import io.rong.calllib.message.CallSTerminateMessage;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import om.smartdot.mobile.platform.wk.R;
import om.smartdot.mobile.platform.wk.address.entry.SectionMultipleItem;
import om.smartdot.mobile.platform.wk.TestScreens;
import om.smartdot.mobile.platform.wk.TestServers;
import om.smartdot.mobile.platform.wk.TestSession;
import om.smartdot.mobile.platform.wk.base.Constans;
import om.smartdot.mobile.platform.wk.chat.menu.SmallMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Calls from MainActivity through the app's screens, joined to the call SDK. */
@RunWith(RobolectricTestRunner.class)
public class CallJobsTest {
    /**
     * The private-chat partner, and one of the people picked in the multi-call test.
     */
    private static final String LISI = "u1002";

    /** No call or room is left over from earlier tests (their receivers are gone). */
    @Before
    public void setUp() throws Exception {
        // A session still open from an earlier test would make the next call start in the wrong
        // state, so it is hung up first.
        RongCallSession old = RongCallClient.getInstance().getCallSession();
        if (old != null) {
            RongCallClient.getInstance().hangUpCall(old.getCallId());
        }
        // watchingNetwork is private on the RTCManager singleton, so it can only be cleared
        // through reflection; it is cleared before leaveRoom runs.
        Field watching = RTCManager.class.getDeclaredField("watchingNetwork");
        watching.setAccessible(true);
        watching.set(RTCManager.getInstance(), false);
        RTCManager.getInstance().leaveRoom();
    }

    @Test
    public void voiceAndVideoCallFromPrivateChat() throws Exception {
        Activity main = TestSession.storedSession(TestSession.USER, TestSession.PASSWORD);
        ARouter.getInstance().build("/chat/ChatActivity").withString("target_id", LISI)
                .withString("target_type", Constans.CHAT_PRIVATE).navigation(main);
        Activity chat = TestSession.next();
        for (String item : new String[]{"语音通话", "视频通话"}) {
            // The signal count is taken before the tap, so the checks below see exactly the one
            // invite this call adds.
            int signals = signals().size();
            plusMenu(chat, item);
            Activity call = nextCallScreen();
            assertTrue(call instanceof SingleCallActivity);
            // Joining the room is asynchronous, so the test waits until RTCManager reports the
            // session's call id as its room.
            String roomId = RongCallClient.getInstance().getCallSession().getCallId();
            TestScreens.waitFor(() -> roomId.equals(RTCManager.getInstance().getRoomId()));
            // The menu text picks the expected media type: "视频通话" expects VIDEO, anything else
            // AUDIO.
            assertEquals(item.equals("视频通话") ? RongCallCommon.CallMediaType.VIDEO : RongCallCommon.CallMediaType.AUDIO,
                    RongCallClient.getInstance().getCallSession().getMediaType());
            assertEquals(signals + 1, signals().size());
            // The new signal sits at the index equal to the old count, and its target_ids must be
            // exactly the JSON array ["u1002"].
            assertEquals("[\"" + LISI + "\"]", signals().get(signals).getAsJsonObject().getAsJsonObject("signal").get("target_ids").toString());
            // Hanging up before the next loop pass makes the second call start from no session and
            // no room.
            hangUp(call);
        }
    }

    @Test
    public void redialFromCallRecordInChat() throws Exception {
        Activity main = TestSession.storedSession(TestSession.USER, TestSession.PASSWORD);
        boolean[] sent = {false};
        // A call-end record for a 10-second outgoing video call that was hung up; tapping its row
        // in the chat starts a new call of the same media type.
        CallSTerminateMessage record = new CallSTerminateMessage(
                "{\"reason\":\"HANGUP\",\"mediaType\":\"VIDEO\",\"direction\":\"MO\",\"extra\":\"00:10\"}".getBytes(StandardCharsets.UTF_8));
        // Only onSuccess sets the flag, so a failed send leaves waitFor to time out.
        RongIMClient.getInstance().sendMessage(Message.obtain(LISI, Conversation.ConversationType.PRIVATE, record), null, null,
                new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                    }

                    @Override
                    public void onSuccess(Message message) {
                        sent[0] = true;
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode code) {
                    }
                });
        TestScreens.waitFor(() -> sent[0]);
        ARouter.getInstance().build("/chat/ChatActivity").withString("target_id", LISI)
                .withString("target_type", Constans.CHAT_PRIVATE).navigation(main);
        Activity chat = TestSession.next();
        RecyclerView list = chat.findViewById(R.id.recycleView);
        TestScreens.waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Robolectric lays nothing out by itself; measuring and laying out at 1080x1920 creates
        // row views to search.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View info = null;
        // The loop stops at the first row that has a call-record view. If no row has one, info
        // stays null.
        for (int i = 0; i < list.getChildCount() && info == null; i++) {
            info = list.getChildAt(i).findViewById(R.id.tv_audio_video_x);
        }
        info.performClick();
        Activity call = nextCallScreen();
        String roomId = RongCallClient.getInstance().getCallSession().getCallId();
        // The redial keeps the record's VIDEO media type.
        assertEquals(RongCallCommon.CallMediaType.VIDEO, RongCallClient.getInstance().getCallSession().getMediaType());
        TestScreens.waitFor(() -> roomId.equals(RTCManager.getInstance().getRoomId()));
        hangUp(call);
    }

    @Test
    public void videoMultiCallFromContactPicker() throws Exception {
        Activity main = TestSession.storedSession(TestSession.USER, TestSession.PASSWORD);
        ((ViewPager) main.findViewById(R.id.mViewPager)).setCurrentItem(4);
        TestScreens.waitFor(() -> main.findViewById(R.id.ll_multi_audio_video_x) != null);
        main.findViewById(R.id.ll_multi_audio_video_x).performClick();
        // The entry opens a popup; Robolectric's shadow exposes it so its video option can be
        // tapped.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_video_x).performClick();
        Activity picker = TestSession.next();
        // Item type 3 is a department, which opens it; type 1 is a person, who gets selected. The
        // picks enter d1, select u1004, enter d11, then select u1002 and u1001.
        pick(picker, "d1", 3);
        pick(picker, "u1004", 1);
        pick(picker, "d11", 3);
        pick(picker, LISI, 1);
        pick(picker, "u1001", 1);
        picker.findViewById(R.id.tv_select_ok).performClick();
        Activity call = nextCallScreen();
        assertTrue(call instanceof SingleCallActivity);
        RongCallSession session = RongCallClient.getInstance().getCallSession();
        assertEquals(RongCallCommon.CallMediaType.VIDEO, session.getMediaType());
        TestScreens.waitFor(() -> session.getCallId().equals(RTCManager.getInstance().getRoomId()));
        JsonArray signals = signals();
        // The last stored signal is this call's invite, and it must name all three selected
        // people.
        String invited = signals.get(signals.size() - 1).getAsJsonObject().getAsJsonObject("signal").get("target_ids").toString();
        assertTrue(invited, invited.contains("u1004") && invited.contains(LISI) && invited.contains("u1001"));
        // A second IM session on the PC platform, using the same token, asks the server who is in
        // the room without touching the phone's session.
        String probe = TestServers.im("connect", new JSONObject().put("token", SPUtils.getInstance(Constans.SP_NAME).getString(Constans.Cache_Token))
                .put("platform", "PC")).getString("session");
        Callable<Integer> members = () -> TestServers.im("rtc/users", new JSONObject().put("session", probe).put("room", session.getCallId()))
                .getJSONArray("users").length();
        // Exactly one member while the call runs, and none after the hang-up, proves the SDK
        // really joined and then left the server's room.
        TestScreens.waitFor(() -> members.call() == 1);
        hangUp(call);
        TestScreens.waitFor(() -> members.call() == 0);
    }

    /** Taps the department or person with this id in the picker's current list. */
    static void pick(Activity picker, String id, int itemType) throws Exception {
        AtomicReference<Integer> at = new AtomicReference<>();
        AtomicReference<RecyclerView> shown = new AtomicReference<>();
        TestScreens.waitFor(() -> {
            for (Fragment f : ((FragmentActivity) picker).getSupportFragmentManager().getFragments()) {
                RecyclerView list = f.getView() == null ? null : f.getView().findViewById(R.id.rv_address_l);
                if (list == null || !f.isVisible() || list.getAdapter() == null) {
                    continue;
                }
                List<?> data = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
                for (int i = 0; i < data.size(); i++) {
                    SectionMultipleItem item = (SectionMultipleItem) data.get(i);
                    if (item.getItemType() == itemType && id.equals(itemType == 3
                            ? item.getAddressBookEntry().getDeptEntry().getDeptId() : item.t.getUserEntry().getMId())) {
                        at.set(i);
                        shown.set(list);
                    }
                }
            }
            return at.get() != null;
        });
        RecyclerView list = shown.get();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(at.get()).itemView.performClick();
    }

    /** The call screen that the app's implicit intent starts, resolved as the system would. */
    static Activity nextCallScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AtomicReference<Intent> intent = new AtomicReference<>();
        TestScreens.waitFor(() -> {
            intent.set(shadowOf(app).getNextStartedActivity());
            return intent.get() != null;
        });
        ResolveInfo info = app.getPackageManager().resolveActivity(intent.get(), 0);
        return TestSession.start(intent.get().setClassName(app, info.activityInfo.name));
    }

    static void plusMenu(Activity chat, String text) {
        RecyclerView menu = chat.findViewById(R.id.rv_small_menu_l);
        // AT_MOST lets the menu take its natural height, up to 1920, so every item has a holder to
        // click.
        menu.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        menu.layout(0, 0, 1080, menu.getMeasuredHeight());
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) menu.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (((SmallMenu) adapter.getItem(i)).getText().equals(text)) {
                menu.findViewHolderForAdapterPosition(i).itemView.performClick();
                return;
            }
        }
        // Fails when no menu item has this text.
        throw new AssertionError("no " + text);
    }

    /** 挂断 ends the call: the call SDK leaves the room. */
    static void hangUp(Activity call) throws Exception {
        // The hang-up button is found by position: the second child of the content view's first
        // child.
        ViewGroup root = (ViewGroup) ((ViewGroup) call.findViewById(android.R.id.content)).getChildAt(0);
        ((Button) root.getChildAt(1)).performClick();
        assertTrue(call.isFinishing());
        // Leaving the room is asynchronous; a null room id means the SDK has left.
        TestScreens.waitFor(() -> RTCManager.getInstance().getRoomId() == null);
    }

    static JsonArray signals() throws Exception {
        JsonElement signals = TestServers.start().store().read("meetroom_signals");
        // Before any call the store has no "meetroom_signals" entry, so an empty array stands in
        // and size() starts at 0.
        return signals == null ? new JsonArray() : signals.getAsJsonArray();
    }
}
