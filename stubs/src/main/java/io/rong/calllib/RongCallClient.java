/*
 * Stand-in for the IM client SDK (io.rong.*), which no registry serves: the call client, which holds the current call
 * session. A one-to-one call leaves its summary (CallSTerminateMessage) in the private chat when it ends.
 */
package io.rong.calllib;

import android.content.Context;

import io.rong.callkit.util.EventMessage;
import io.rong.calllib.message.CallInviteMessage;
import io.rong.calllib.message.CallSTerminateMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class RongCallClient {
    private static final RongCallClient INSTANCE = new RongCallClient();
    private IRongCallSignalSender signalSender;
    private volatile RongCallSession session;
    private Context context;
    private CallMedia media;
    private List<String> callees;

    public static RongCallClient getInstance() {
        return INSTANCE;
    }

    /** The app's sender of call signals. */
    public static void setSignalSender(IRongCallSignalSender sender) {
        INSTANCE.signalSender = sender;
    }

    public RongCallSession getCallSession() {
        return session;
    }

    /** Calls need the IM connection (their signals go through it). */
    public boolean isVoIPEnabled(Context context) {
        return RongIMClient.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED;
    }

    /** Starts a call whose media goes through the call SDK once the invitation is sent. */
    public RongCallSession startCall(Context context, List<String> userIds, RongCallCommon.CallMediaType mediaType, String extra) {
        this.context = context.getApplicationContext();
        return startCall(userIds, mediaType, extra);
    }

    /** Ends the call: its media leaves the room. */
    public void hangUpCall(String callId) {
        RongCallSession current = session;
        if (current != null && current.getCallId().equals(callId)) {
            session = null;
            if (media != null) {
                media.stop();
                media = null;
            }
            if (callees.size() == 1) {
                record(current, callees.get(0));
            }
        }
    }

    /** Sends the call's summary to the chat with the other party; the open chat takes it as the call screens' event. */
    private void record(RongCallSession ended, String targetId) {
        long active = ended.getActiveTime();
        long seconds = active > 0 ? (System.currentTimeMillis() - active) / 1000 : 0;
        CallSTerminateMessage summary;
        try {
            summary = new CallSTerminateMessage(new JSONObject().put("reason", (active > 0 ? RongCallCommon.CallDisconnectedReason.HANGUP
                    : RongCallCommon.CallDisconnectedReason.CANCEL).name()).put("mediaType", ended.getMediaType().name()).put("direction", "MO")
                    .put("extra", String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)).toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        summary.setUserInfo(RongUserInfoManager.getInstance().getUserInfo(targetId));
        RongIMClient.getInstance().sendMessage(Message.obtain(targetId, Conversation.ConversationType.PRIVATE, summary), null, null,
                new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                    }

                    @Override
                    public void onSuccess(Message message) {
                        EventBus.getDefault().postSticky(new EventMessage(10022, message));
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                    }
                });
    }

    /** Starts a call session and sends the invitation through the app's signal sender; a failed invitation ends it. */
    public RongCallSession startCall(List<String> userIds, RongCallCommon.CallMediaType mediaType, String extra) {
        if (session != null || userIds.isEmpty()) {
            return null;
        }
        RongCallSession started = new RongCallSession(UUID.randomUUID().toString(), mediaType);
        session = started;
        callees = userIds;
        if (signalSender != null) {
            signalSender.getMediaId(mediaId -> {
                CallInviteMessage invite = new CallInviteMessage(started.getCallId(), mediaId, mediaType, userIds, extra);
                Message message = Message.obtain(userIds.get(0), Conversation.ConversationType.PRIVATE, invite);
                signalSender.sendSignal(userIds, message, null, null, new IRongCallSignalSender.SendSignalCallback() {
                    @Override
                    public void onSuccess() {
                        if (session == started && context != null) {
                            media = CallMedia.start(context, started.getCallId(), mediaType == RongCallCommon.CallMediaType.VIDEO,
                                    () -> {
                                        if (started.getActiveTime() == 0) {
                                            started.setActiveTime(System.currentTimeMillis());
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onError(int code) {
                        if (session == started) {
                            session = null;
                        }
                    }
                });
            });
        }
        return started;
    }
}
