/* Stand-in for the IM client SDK (io.rong.*), which no registry serves: the call client, which holds the current call session. */
package io.rong.calllib;

import android.content.Context;

import io.rong.calllib.message.CallInviteMessage;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.List;
import java.util.UUID;

public class RongCallClient {
    private static final RongCallClient INSTANCE = new RongCallClient();
    private IRongCallSignalSender signalSender;
    private volatile RongCallSession session;
    private Context context;
    private CallMedia media;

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
        }
    }

    /** Starts a call session and sends the invitation through the app's signal sender; a failed invitation ends it. */
    public RongCallSession startCall(List<String> userIds, RongCallCommon.CallMediaType mediaType, String extra) {
        if (session != null || userIds.isEmpty()) {
            return null;
        }
        RongCallSession started = new RongCallSession(UUID.randomUUID().toString(), mediaType);
        session = started;
        if (signalSender != null) {
            signalSender.getMediaId(mediaId -> {
                CallInviteMessage invite = new CallInviteMessage(started.getCallId(), mediaId, mediaType, userIds, extra);
                Message message = Message.obtain(userIds.get(0), Conversation.ConversationType.PRIVATE, invite);
                signalSender.sendSignal(userIds, message, null, null, new IRongCallSignalSender.SendSignalCallback() {
                    @Override
                    public void onSuccess() {
                        if (session == started && context != null) {
                            media = CallMedia.start(context, started.getCallId(), mediaType == RongCallCommon.CallMediaType.VIDEO);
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
