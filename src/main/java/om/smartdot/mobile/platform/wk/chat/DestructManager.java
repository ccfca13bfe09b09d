/*
 * Runs per-message countdowns keyed by message UId, with one CountDownTimer per UId. listeners
 * maps each UId to its listeners by tag. Each second every listener of that UId gets the remaining
 * seconds. On finish, all listeners get onStop, the local message is deleted, and a sticky
 * BURNMESSGAE event carrying the message is posted. addListener may be called before or after the
 * countdown starts; a listener added later receives only the ticks that remain.
 */
package om.smartdot.mobile.platform.wk.chat;

import android.os.CountDownTimer;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import java.util.HashMap;
import java.util.Map;

import om.smartdot.mobile.platform.wk.base.EventBusUtils;
import om.smartdot.mobile.platform.wk.base.EventMessage;

/**
 * 阅后即焚倒计时：收到的消息打开后、发出的消息对方已读后，按消息的 destructTime（秒）倒数，
 * 每秒通知监听剩余秒数；到时删除本地消息并发粘性事件 10021 让聊天页移除它。同一条消息只倒数一次
 */
public class DestructManager {
    private static DestructManager instance;
    /**
     * Outer key is the message UId and inner key is the caller's tag. A second listener with the
     * same tag replaces the first.
     */
    private final Map<String, Map<String, RongIMClient.DestructCountDownTimerListener>> listeners = new HashMap<>();
    private final Map<String, CountDownTimer> timers = new HashMap<>();

    public static synchronized DestructManager getInstance() {
        if (instance == null) {
            instance = new DestructManager();
        }
        return instance;
    }

    /** 同一消息同一 tag 只保留最新的监听（列表项复用时替换） */
    public void addListener(String messageUId, RongIMClient.DestructCountDownTimerListener listener, String tag) {
        Map<String, RongIMClient.DestructCountDownTimerListener> byTag = listeners.get(messageUId);
        if (byTag == null) {
            byTag = new HashMap<>();
            listeners.put(messageUId, byTag);
        }
        byTag.put(tag, listener);
    }

    public void startDestruct(Message message) {
        start(message);
    }

    public void startSendDestruct(Message message) {
        start(message);
    }

    private void start(Message message) {
        String uid = message.getUId();
        long seconds = message.getContent().getDestructTime();
        // A null UId or a destruct time of zero or less never starts a timer. An already running
        // UId is left alone, so opening the message again does not restart its countdown.
        if (uid == null || seconds <= 0 || timers.containsKey(uid)) {
            return;
        }
        CountDownTimer timer = new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Map<String, RongIMClient.DestructCountDownTimerListener> byTag = listeners.get(uid);
                if (byTag != null) {
                    for (RongIMClient.DestructCountDownTimerListener listener : byTag.values()) {
                        // Rounds the remaining time up to whole seconds: 4001 ms shows as 5 and
                        // 4000 ms as 4. A listener never sees 0 while time remains.
                        listener.onTick((millisUntilFinished + 999) / 1000, uid);
                    }
                }
            }

            @Override
            public void onFinish() {
                // Removing the timer entry first frees the UId, so a later start call for the same
                // message would begin a new countdown.
                timers.remove(uid);
                Map<String, RongIMClient.DestructCountDownTimerListener> byTag = listeners.remove(uid);
                if (byTag != null) {
                    for (RongIMClient.DestructCountDownTimerListener listener : byTag.values()) {
                        listener.onStop(uid);
                    }
                }
                // Passing null as the callback ignores the delete result. The event below is
                // posted whether or not the delete succeeded.
                RongIMClient.getInstance().deleteMessages(new int[]{message.getMessageId()}, null);
                EventBusUtils.postSticky(new EventMessage<>(ChatEventCode.BURNMESSGAE, message));
            }
        };
        timers.put(uid, timer);
        timer.start();
    }
}
