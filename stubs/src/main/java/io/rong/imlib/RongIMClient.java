/*
 * Stand-in for the IM client SDK (io.rong.*), which no registry serves: see the README. It talks to the stand-in IM
 * server (standin.server.ImModule) over HTTP at the setting "smartdot.server" (default http://127.0.0.1:8090/): calls
 * run on a worker thread, events come by long polling on another, and every callback and listener runs on the main thread.
 */
package io.rong.imlib;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.ContentTypes;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.ReadReceiptInfo;
import io.rong.imlib.model.UserInfo;
import io.rong.calllib.message.CallSTerminateMessage;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.MediaMessageContent;
import io.rong.message.MessageHandler;
import io.rong.message.ReadReceiptMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.SightMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;
import io.rong.push.PushType;
import io.rong.push.notification.PushMessageReceiver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RongIMClient {
    private static final RongIMClient INSTANCE = new RongIMClient();
    private static Context appContext;

    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> daemon(r, "im-worker"));
    private volatile ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.UNCONNECTED;
    private volatile String userId;
    private volatile String session;
    private OnReceiveMessageWrapperListener receiveListener;
    private ConnectionStatusListener connectionListener;
    private ReadReceiptListener readReceiptListener;
    private SyncConversationReadStatusListener syncListener;

    static {
        for (Class<? extends MessageContent> type : new Class[]{TextMessage.class, ImageMessage.class, FileMessage.class, VoiceMessage.class,
                SightMessage.class, LocationMessage.class, RichContentMessage.class, RecallNotificationMessage.class, ReadReceiptMessage.class,
                CallSTerminateMessage.class}) {
            ContentTypes.register(type);
        }
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /** The key names the app on a real service; here the one IM server serves this app only. */
    public static void init(Context context, String key) {
        appContext = context.getApplicationContext();
    }

    /** The app's own content types: each has @MessageTag and a (byte[]) constructor. */
    public static void registerMessageType(Class<? extends MessageContent> type) {
        ContentTypes.register(type);
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageWrapperListener listener) {
        INSTANCE.receiveListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        INSTANCE.connectionListener = listener;
    }

    public static void setReadReceiptListener(ReadReceiptListener listener) {
        INSTANCE.readReceiptListener = listener;
    }

    public static void setSyncConversationReadStatusListener(SyncConversationReadStatusListener listener) {
        INSTANCE.syncListener = listener;
    }

    public static void connect(String token, ConnectCallback callback) {
        INSTANCE.open(token, callback);
    }

    /** A second client in this process, signed in with its own token (another user, or the same user elsewhere). */
    public static RongIMClient connectAnother(String token, ConnectCallback callback) {
        RongIMClient client = new RongIMClient();
        client.open(token, callback);
        return client;
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public String getCurrentUserId() {
        return userId;
    }

    public void logout() {
        String ended = session;
        session = null;
        userId = null;
        if (ended != null) {
            worker.execute(() -> {
                try {
                    post("im/logout", new JSONObject().put("session", ended));
                } catch (IOException | JSONException ignored) {
                    // The server drops the session by itself when it is pushed off.
                }
            });
        }
        setStatus(ConnectionStatusListener.ConnectionStatus.UNCONNECTED);
    }

    // --- connection

    private void open(String token, ConnectCallback callback) {
        if (appContext == null || token == null || token.isEmpty()) {
            setStatus(ConnectionStatusListener.ConnectionStatus.UNCONNECTED);
            main(() -> callback.onError(ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT));
            return;
        }
        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        worker.execute(() -> {
            try {
                JSONObject answer = post("im/connect", new JSONObject().put("token", token));
                int code = answer.getInt("code");
                if (code != 0) {
                    ConnectionErrorCode error = code == ConnectionErrorCode.RC_CONN_TOKEN_EXPIRE.getValue()
                            ? ConnectionErrorCode.RC_CONN_TOKEN_EXPIRE : ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT;
                    setStatus(ConnectionStatusListener.ConnectionStatus.UNCONNECTED);
                    main(() -> callback.onError(error));
                    return;
                }
                String opened = answer.getString("session");
                userId = answer.getString("userId");
                session = opened;
                setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                String id = userId;
                main(() -> {
                    // This stub always reports DATABASE_OPEN_SUCCESS, as it opens no local
                    // database; the SDK reports how opening its local message store went.
                    callback.onDatabaseOpened(DatabaseOpenStatus.DATABASE_OPEN_SUCCESS);
                    callback.onSuccess(id);
                });
                long after = answer.getLong("after");
                long offlineUpTo = answer.getLong("offlineUpTo");
                daemon(() -> pollLoop(opened, after, offlineUpTo), "im-poll").start();
            } catch (IOException | JSONException e) {
                setStatus(ConnectionStatusListener.ConnectionStatus.UNCONNECTED);
                main(() -> callback.onError(ConnectionErrorCode.RC_NET_UNAVAILABLE));
            }
        });
    }

    private void setStatus(ConnectionStatusListener.ConnectionStatus next) {
        if (status == next) {
            return;
        }
        status = next;
        ConnectionStatusListener listener = connectionListener;
        if (listener != null) {
            main(() -> listener.onChanged(next));
        }
    }

    /** Fetches events until this session ends: pushed off by another sign-in of the same user, or logged out. */
    private void pollLoop(String mine, long after, long offlineUpTo) {
        while (mine.equals(session)) {
            try {
                JSONObject answer = post("im/poll", new JSONObject().put("session", mine).put("after", after));
                if (answer.getInt("code") == ErrorCode.KICKED.value) {
                    if (mine.equals(session)) {
                        session = null;
                        setStatus(ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
                    }
                    return;
                }
                if (answer.getInt("code") != 0 || !mine.equals(session)) {
                    return;
                }
                setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                JSONArray events = answer.getJSONArray("events");
                after = answer.getLong("last");
                main(() -> deliver(events, offlineUpTo));
            } catch (IOException | JSONException e) {
                setStatus(ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException stop) {
                    return;
                }
            }
        }
    }

    private void deliver(JSONArray events, long offlineUpTo) {
        int messages = 0;
        for (int i = 0; i < events.length(); i++) {
            messages += "message".equals(events.optJSONObject(i).optString("kind")) ? 1 : 0;
        }
        for (int i = 0; i < events.length(); i++) {
            JSONObject ev = events.optJSONObject(i);
            Conversation.ConversationType type = Conversation.ConversationType.setValue(ev.optInt("type"));
            switch (ev.optString("kind")) {
                case "message":
                    messages--;
                    boolean offline = ev.optLong("seq") <= offlineUpTo;
                    Message message = toMessage(ev.optJSONObject("message"));
                    if (receiveListener != null) {
                        // This stub always passes false for hasPackage. In the SDK, that flag
                        // tells whether more message packages are still waiting on the server.
                        receiveListener.onReceived(message, messages, false, offline);
                    }
                    if (offline) {
                        push(ev.optJSONObject("message"));
                    }
                    break;
                case "receipt":
                    if (readReceiptListener != null) {
                        Message notice = Message.obtain(ev.optString("target"), type, new ReadReceiptMessage(ev.optLong("time")));
                        notice.setSenderUserId(ev.optString("target"));
                        readReceiptListener.onReadReceiptReceived(notice);
                    }
                    break;
                case "receipt_request":
                    if (readReceiptListener != null) {
                        readReceiptListener.onMessageReceiptRequest(type, ev.optString("target"), ev.optString("uid"));
                    }
                    break;
                case "receipt_response":
                    if (readReceiptListener != null) {
                        HashMap<String, Long> responded = new HashMap<>();
                        JSONObject users = ev.optJSONObject("responded");
                        for (Iterator<String> it = users.keys(); it.hasNext(); ) {
                            String id = it.next();
                            responded.put(id, users.optLong(id));
                        }
                        readReceiptListener.onMessageReceiptResponse(type, ev.optString("target"), ev.optString("uid"), responded);
                    }
                    break;
                case "readstatus":
                    if (syncListener != null) {
                        syncListener.onSyncConversationReadStatus(type, ev.optString("target"));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /** A message that came while the app was offline goes to the app's push receiver (a second client is another device). */
    private void push(JSONObject message) {
        if (appContext == null || this != INSTANCE) {
            return;
        }
        Intent intent = new Intent(PushMessageReceiver.ACTION_ARRIVED).setPackage(appContext.getPackageName())
                .putExtra("pushType", PushType.RONG.name())
                .putExtra("conversationType", Conversation.ConversationType.setValue(message.optInt("type")).getName())
                .putExtra("targetId", message.optString("target")).putExtra("senderId", message.optString("sender"))
                .putExtra("objectName", message.optString("objectName"))
                .putExtra("pushContent", message.isNull("push") ? null : message.optString("push"))
                .putExtra("pushData", message.isNull("pushData") ? null : message.optString("pushData"));
        appContext.sendBroadcast(intent);
    }

    // --- sending

    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content, String pushContent, String pushData,
                            IRongCallback.ISendMessageCallback callback) {
        sendMessage(Message.obtain(targetId, type, content), pushContent, pushData, callback);
    }

    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        attach(message);
        if (callback != null) {
            onMain(() -> callback.onAttached(message));
        }
        worker.execute(() -> send(message, pushContent, pushData, callback));
    }

    public void sendLocationMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        sendMessage(message, pushContent, pushData, callback);
    }

    /** Uploads the content's local file (and a picture's local thumbnail) first, then sends the message with their addresses. */
    public void sendMediaMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMediaMessageCallback callback) {
        attach(message);
        if (callback != null) {
            onMain(() -> callback.onAttached(message));
        }
        worker.execute(() -> {
            MediaMessageContent media = (MediaMessageContent) message.getContent();
            try {
                if (media.getMediaUrl() == null && media.getLocalPath() != null) {
                    media.setMediaUrl(upload(media.getLocalPath()));
                }
                if (media instanceof ImageMessage && isLocal(((ImageMessage) media).getThumUri())) {
                    ((ImageMessage) media).setThumUri(upload(((ImageMessage) media).getThumUri()));
                }
                if (media instanceof SightMessage && isLocal(((SightMessage) media).getThumbUri())) {
                    ((SightMessage) media).setThumbUri(upload(((SightMessage) media).getThumbUri()));
                }
            } catch (IOException e) {
                fail(message, callback, ErrorCode.RC_MSG_RESP_TIMEOUT);
                return;
            }
            if (callback != null) {
                // This stub reports progress only once, as 100 after every upload is done. The SDK
                // reports upload progress as it goes.
                main(() -> callback.onProgress(message, 100));
            }
            send(message, pushContent, pushData, callback);
        });
    }

    public void sendImageMessage(Conversation.ConversationType type, String targetId, ImageMessage content, String pushContent, String pushData,
                                 SendImageMessageCallback callback) {
        Message message = Message.obtain(targetId, type, content);
        sendMediaMessage(message, pushContent, pushData, new IRongCallback.ISendMediaMessageCallback() {
            @Override
            public void onAttached(Message m) {
                callback.onAttached(m);
            }

            @Override
            public void onProgress(Message m, int progress) {
                callback.onProgress(m, progress);
            }

            @Override
            public void onCanceled(Message m) {
                callback.onError(m, ErrorCode.UNKNOWN);
            }

            @Override
            public void onSuccess(Message m) {
                callback.onSuccess(m);
            }

            @Override
            public void onError(Message m, ErrorCode errorCode) {
                callback.onError(m, errorCode);
            }
        });
    }

    private void attach(Message message) {
        message.setSenderUserId(userId);
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSentStatus(Message.SentStatus.SENDING);
        message.setSentTime(System.currentTimeMillis());
        MessageHandler handler = handler(message.getContent());
        if (handler != null) {
            handler.encodeMessage(message);
        }
    }

    private void send(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        try {
            MessageContent content = message.getContent();
            MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
            List<String> words = content.getSearchableWord();
            JSONObject answer = call("im/send", new JSONObject().put("type", message.getConversationType().getValue())
                    .put("target", message.getTargetId()).put("objectName", message.getObjectName())
                    .put("content", new String(content.encode(), StandardCharsets.UTF_8)).put("flag", tag.flag())
                    .put("search", words == null ? "" : String.join("\n", words)).put("push", pushContent).put("pushData", pushData));
            JSONObject sent = answer.getJSONObject("message");
            message.setMessageId(sent.getInt("id"));
            message.setUId(sent.getString("uid"));
            message.setSentTime(sent.getLong("sentTime"));
            message.setSentStatus(Message.SentStatus.SENT);
            if (callback != null) {
                main(() -> callback.onSuccess(message));
            }
        } catch (ImException e) {
            fail(message, callback, e.code);
        } catch (IOException | JSONException e) {
            fail(message, callback, ErrorCode.RC_MSG_RESP_TIMEOUT);
        }
    }

    private void fail(Message message, IRongCallback.ISendMessageCallback callback, ErrorCode code) {
        message.setSentStatus(Message.SentStatus.FAILED);
        if (callback != null) {
            main(() -> callback.onError(message, code));
        }
    }

    // --- history and lookup

    /** Newest first, before oldestMessageId (-1: from the latest). */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count, ResultCallback<List<Message>> callback) {
        run(callback, () -> messages(call("im/history", conversation(type, targetId).put("before", oldestMessageId).put("count", count))));
    }

    /** Of the given content types only; FRONT: sent before the time, newest first; BEHIND: after it, oldest first (0: no bound). */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, List<String> objectNames, long timestamp, int count,
                                   RongCommonDefine.GetMessageDirection direction, ResultCallback<List<Message>> callback) {
        run(callback, () -> messages(call("im/history", conversation(type, targetId).put("names", new JSONArray(objectNames))
                .put("time", timestamp).put("count", count).put("direction", direction.name()))));
    }

    public void getMessage(int messageId, ResultCallback<Message> callback) {
        run(callback, () -> toMessage(call("im/message", new JSONObject().put("id", messageId)).getJSONObject("message")));
    }

    /** Newest first, whose text holds the keyword, sent before beginTime (0: from the latest). */
    public void searchMessages(Conversation.ConversationType type, String targetId, String keyword, int count, long beginTime,
                               ResultCallback<List<Message>> callback) {
        run(callback, () -> messages(call("im/search", conversation(type, targetId).put("keyword", keyword).put("count", count).put("before", beginTime))));
    }

    /** Fetches the content's file into the app's media folder and sets its local path. */
    public void downloadMediaMessage(Message message, IRongCallback.IDownloadMediaMessageCallback callback) {
        worker.execute(() -> {
            MediaMessageContent media = (MediaMessageContent) message.getContent();
            if (media.getMediaUrl() == null) {
                main(() -> callback.onError(message, ErrorCode.UNKNOWN));
                return;
            }
            try {
                String url = media.getMediaUrl().toString();
                String name = media.getName() != null ? media.getName() : url.substring(url.lastIndexOf('/') + 1);
                File file = new File(mediaDir(), "download/" + name);
                file.getParentFile().mkdirs();
                HttpURLConnection http = (HttpURLConnection) new URL(url.startsWith("http") ? url : serverBase() + url).openConnection();
                if (http.getResponseCode() != 200) {
                    throw new IOException("HTTP " + http.getResponseCode());
                }
                try (InputStream in = http.getInputStream()) {
                    Files.write(file.toPath(), readAll(in));
                }
                media.setLocalPath(Uri.fromFile(file));
                message.getReceivedStatus().setDownload();
                main(() -> {
                    // This stub reports progress only once, as 100 after the whole file is
                    // written. The SDK reports download progress as the bytes arrive.
                    callback.onProgress(message, 100);
                    callback.onSuccess(message);
                });
            } catch (IOException e) {
                main(() -> callback.onError(message, ErrorCode.RC_MSG_RESP_TIMEOUT));
            }
        });
    }

    // --- delete and recall

    public void deleteMessages(int[] messageIds, ResultCallback<Boolean> callback) {
        JSONArray ids = new JSONArray();
        for (int id : messageIds) {
            ids.put(id);
        }
        run(callback, () -> ok(call("im/delete", new JSONObject().put("ids", ids))));
    }

    public void deleteMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        run(callback, () -> ok(call("im/delete", conversation(type, targetId))));
    }

    public void clearMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        run(callback, () -> ok(call("im/clear", conversation(type, targetId))));
    }

    /** Only one's own message: it becomes a recall notice for everyone in the conversation. */
    public void recallMessage(Message message, String pushContent, ResultCallback<RecallNotificationMessage> callback) {
        // This stub ignores pushContent and never sends it to the server. The SDK uses it as the
        // text of the recall's push notification.
        run(callback, () -> {
            Message recalled = toMessage(call("im/recall", new JSONObject().put("id", message.getMessageId())).getJSONObject("message"));
            return (RecallNotificationMessage) recalled.getContent();
        });
    }

    // --- conversations

    public void getConversation(Conversation.ConversationType type, String targetId, ResultCallback<Conversation> callback) {
        run(callback, () -> {
            for (Conversation c : conversations(new JSONObject().put("types", new JSONArray().put(type.getValue())))) {
                if (c.getTargetId().equals(targetId)) {
                    return c;
                }
            }
            return null;
        });
    }

    public void getConversationList(ResultCallback<List<Conversation>> callback, Conversation.ConversationType... types) {
        run(callback, () -> conversations(new JSONObject().put("types", values(types))));
    }

    /** The do-not-disturb ones. */
    public void getBlockedConversationList(ResultCallback<List<Conversation>> callback, Conversation.ConversationType... types) {
        run(callback, () -> conversations(new JSONObject().put("types", values(types)).put("blocked", true)));
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        run(callback, () -> ok(call("im/conversation/set", conversation(type, targetId).put("removed", true))));
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean top, ResultCallback<Boolean> callback) {
        run(callback, () -> ok(call("im/conversation/set", conversation(type, targetId).put("top", top))));
    }

    public void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        run(callback, () -> Conversation.ConversationNotificationStatus.setValue(
                call("im/conversation/set", conversation(type, targetId)).getJSONObject("conversation").getInt("notify")));
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus status,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        run(callback, () -> Conversation.ConversationNotificationStatus.setValue(call("im/conversation/set",
                conversation(type, targetId).put("notify", status.getValue())).getJSONObject("conversation").getInt("notify")));
    }

    public void getUnreadCount(ResultCallback<Integer> callback, Conversation.ConversationType... types) {
        run(callback, () -> call("im/unread", new JSONObject().put("types", values(types))).getInt("count"));
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        run(callback, () -> ok(call("im/conversation/set", conversation(type, targetId).put("read", true))));
    }

    public void saveTextMessageDraft(Conversation.ConversationType type, String targetId, String content, ResultCallback<Boolean> callback) {
        run(callback, () -> ok(call("im/conversation/set", conversation(type, targetId).put("draft", content == null ? "" : content))));
    }

    public void getTextMessageDraft(Conversation.ConversationType type, String targetId, ResultCallback<String> callback) {
        run(callback, () -> {
            JSONObject c = call("im/conversation/set", conversation(type, targetId)).getJSONObject("conversation");
            return c.isNull("draft") ? null : c.optString("draft", null);
        });
    }

    public void sendTypingStatus(Conversation.ConversationType type, String targetId, String typingContentType) {
        run(null, () -> ok(call("im/typing", conversation(type, targetId).put("objectName", typingContentType))));
    }

    // --- read state

    /** Private chat: tells the other side that its messages up to the time are read. */
    public void sendReadReceiptMessage(Conversation.ConversationType type, String targetId, long timestamp) {
        run(null, () -> ok(call("im/receipt", conversation(type, targetId).put("time", timestamp))));
    }

    /** Group: asks the members to answer when they have read this (one's own) message. */
    public void sendReadReceiptRequest(Message message, OperationCallback callback) {
        run(callback, () -> ok(call("im/receipt/request", new JSONObject().put("id", message.getMessageId()))));
    }

    public void sendReadReceiptResponse(Conversation.ConversationType type, String targetId, List<Message> messages, OperationCallback callback) {
        JSONArray uids = new JSONArray();
        for (Message m : messages) {
            uids.put(m.getUId());
        }
        run(callback, () -> ok(call("im/receipt/response", conversation(type, targetId).put("uids", uids))));
    }

    /** Read up to the time here: the unread count drops, and this user's other devices hear of it. */
    public void syncConversationReadStatus(Conversation.ConversationType type, String targetId, long timestamp, OperationCallback callback) {
        run(callback, () -> ok(call("im/readstatus", conversation(type, targetId).put("time", timestamp))));
    }

    // --- plumbing

    interface Work<T> {
        T call() throws Exception;
    }

    <T> void run(Object callback, Work<T> work) {
        worker.execute(() -> {
            ErrorCode error;
            try {
                T value = work.call();
                if (callback instanceof ResultCallback) {
                    main(() -> ((ResultCallback<T>) callback).onSuccess(value));
                } else if (callback instanceof OperationCallback) {
                    main(((OperationCallback) callback)::onSuccess);
                }
                return;
            } catch (ImException e) {
                error = e.code;
            } catch (IOException e) {
                error = ErrorCode.RC_MSG_RESP_TIMEOUT;
            } catch (Exception e) {
                error = ErrorCode.UNKNOWN;
            }
            ErrorCode code = error;
            if (callback instanceof ResultCallback) {
                main(() -> ((ResultCallback<?>) callback).onError(code));
            } else if (callback instanceof OperationCallback) {
                main(() -> ((OperationCallback) callback).onError(code));
            }
        });
    }

    static final class ImException extends Exception {
        final ErrorCode code;

        ImException(ErrorCode code) {
            super(code.getMessage());
            this.code = code;
        }
    }

    static boolean ok(JSONObject answer) {
        return true;
    }

    /** A call in this session; a server error code becomes an ImException. */
    JSONObject call(String path, JSONObject body) throws IOException, JSONException, ImException {
        String current = session;
        if (current == null) {
            throw new ImException(ErrorCode.RC_NET_CHANNEL_INVALID);
        }
        JSONObject answer = post(path, body.put("session", current));
        int code = answer.getInt("code");
        if (code != 0) {
            throw new ImException(ErrorCode.of(code));
        }
        return answer;
    }

    private static JSONObject post(String path, JSONObject body) throws IOException, JSONException {
        HttpURLConnection http = (HttpURLConnection) new URL(serverBase() + path).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setConnectTimeout(5000);
        http.setReadTimeout(30000);
        http.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        if (http.getResponseCode() != 200) {
            throw new IOException("HTTP " + http.getResponseCode() + " for " + path);
        }
        try (InputStream in = http.getInputStream()) {
            return new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
        }
    }

    private static boolean isLocal(Uri uri) {
        return uri != null && (uri.getScheme() == null || "file".equals(uri.getScheme()));
    }

    /** Sends a local file to the server; its address there. */
    private Uri upload(Uri local) throws IOException {
        File file = new File(local.getPath());
        HttpURLConnection http = (HttpURLConnection) new URL(serverBase() + "im/media?name=" + URLEncoder.encode(file.getName(), "UTF-8")).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/octet-stream");
        try (OutputStream out = http.getOutputStream()) {
            out.write(Files.readAllBytes(file.toPath()));
        }
        try (InputStream in = http.getInputStream()) {
            return Uri.parse(serverBase() + new JSONObject(new String(readAll(in), StandardCharsets.UTF_8)).getString("url"));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static String serverBase() {
        String base = System.getProperty("smartdot.server", "http://127.0.0.1:8090/");
        return base.endsWith("/") ? base : base + "/";
    }

    /** The app's folder for media files. */
    static File mediaDir() {
        File dir = new File(appContext.getFilesDir(), "rong_media");
        dir.mkdirs();
        return dir;
    }

    private static JSONObject conversation(Conversation.ConversationType type, String targetId) throws JSONException {
        return new JSONObject().put("type", type.getValue()).put("target", targetId);
    }

    private static JSONArray values(Conversation.ConversationType[] types) {
        JSONArray list = new JSONArray();
        for (Conversation.ConversationType type : types) {
            list.put(type.getValue());
        }
        return list;
    }

    private List<Message> messages(JSONObject answer) throws JSONException {
        JSONArray list = answer.getJSONArray("messages");
        List<Message> messages = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            messages.add(toMessage(list.getJSONObject(i)));
        }
        return messages;
    }

    private List<Conversation> conversations(JSONObject query) throws Exception {
        JSONArray list = call("im/conversations", query).getJSONArray("conversations");
        List<Conversation> conversations = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject c = list.getJSONObject(i);
            Message latest = c.has("latest") ? toMessage(c.getJSONObject("latest")) : null;
            UserInfo known = RongUserInfoManager.getInstance().getUserInfo(c.getString("target"));
            conversations.add(new Conversation(Conversation.ConversationType.setValue(c.getInt("type")), c.getString("target"),
                    known == null ? null : known.getName(), latest == null ? null : latest.getContent(), c.getInt("unread"), c.getInt("mentioned"),
                    c.optString("draft", null), Conversation.ConversationNotificationStatus.setValue(c.getInt("notify")),
                    c.getLong("receivedTime"), c.optLong("sentTime"), c.getBoolean("top")));
        }
        return conversations;
    }

    /** A message from the server's view of it, its content decoded by its registered type. */
    private Message toMessage(JSONObject v) {
        MessageContent content = ContentTypes.decode(v.optString("objectName"), v.optString("content").getBytes(StandardCharsets.UTF_8));
        Message m = Message.obtain(v.optString("target"), Conversation.ConversationType.setValue(v.optInt("type")), null);
        m.setContent(v.optString("objectName"), content);
        m.setMessageId(v.optInt("id"));
        m.setUId(v.optString("uid"));
        m.setSenderUserId(v.optString("sender"));
        m.setSentTime(v.optLong("sentTime"));
        m.setMessageDirection(Message.MessageDirection.valueOf(v.optString("direction")));
        m.setSentStatus(Message.SentStatus.valueOf(v.optString("status")));
        m.setReceivedStatus(new Message.ReceivedStatus(true));
        if (v.has("receipt")) {
            m.setReadReceiptInfo(new ReadReceiptInfo(v.optString("receipt")));
        }
        MessageHandler handler = handler(content);
        if (handler != null) {
            handler.decodeMessage(m, content);
        }
        return m;
    }

    /** The content type's handler named by its @MessageTag, if any. */
    private static MessageHandler handler(MessageContent content) {
        MessageTag tag = content == null ? null : content.getClass().getAnnotation(MessageTag.class);
        if (tag == null || tag.messageHandler() == MessageHandler.class) {
            return null;
        }
        try {
            return tag.messageHandler().getConstructor(Context.class).newInstance(appContext);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("handler of " + tag.value(), e);
        }
    }

    private static void main(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Runs now on the main thread, or posts there from another (as callbacks arrive on the main thread). */
    private static void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            main(r);
        }
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    // --- callbacks, listeners and codes

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode e);
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class SendImageMessageCallback {
        public abstract void onAttached(Message message);

        public abstract void onError(Message message, ErrorCode code);

        public abstract void onSuccess(Message message);

        public abstract void onProgress(Message message, int progress);
    }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ConnectionErrorCode errorCode);

        public abstract void onDatabaseOpened(DatabaseOpenStatus status);
    }

    public abstract static class OnReceiveMessageWrapperListener {
        /** left: messages still to come in this batch; offline: sent while this user was not connected. */
        public abstract boolean onReceived(Message message, int left, boolean hasPackage, boolean offline);
    }

    public interface ReadReceiptListener {
        void onReadReceiptReceived(Message message);

        void onMessageReceiptRequest(Conversation.ConversationType type, String targetId, String messageUId);

        void onMessageReceiptResponse(Conversation.ConversationType type, String targetId, String messageUId, HashMap<String, Long> respondUserIdList);
    }

    public interface SyncConversationReadStatusListener {
        void onSyncConversationReadStatus(Conversation.ConversationType type, String targetId);
    }

    /** Counts down a burn-after-reading message. */
    public interface DestructCountDownTimerListener {
        void onTick(long untilDestructTime, String messageId);

        void onStop(String messageId);
    }

    /**
     * This stub's enum holds only six codes, far fewer than the SDK's ErrorCode.
     */
    public enum ErrorCode {
        RC_NET_CHANNEL_INVALID(1001, "not connected"), RC_MSG_RESP_TIMEOUT(1002, "no answer from the IM server"),
        KICKED(1003, "signed in elsewhere"), RC_OPERATION_BLOCKED(1004, "not allowed"),
        RC_RTC_NOT_IN_ROOM(40001, "not in this RTC room"), UNKNOWN(-1, "unknown");

        private final int value;
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() {
            return value;
        }

        public String getMessage() {
            return message;
        }

        static ErrorCode of(int value) {
            for (ErrorCode code : values()) {
                if (code.value == value) {
                    return code;
                }
            }
            return UNKNOWN;
        }
    }

    public enum ConnectionErrorCode {
        RC_NET_UNAVAILABLE(30002), RC_CONN_TOKEN_INCORRECT(31004), RC_CONN_TOKEN_EXPIRE(31020), UNKNOWN(-1);

        private final int code;

        ConnectionErrorCode(int code) {
            this.code = code;
        }

        public int getValue() {
            return code;
        }
    }

    public enum DatabaseOpenStatus {
        DATABASE_OPEN_SUCCESS, DATABASE_OPEN_ERROR
    }

    public interface ConnectionStatusListener {
        void onChanged(ConnectionStatus status);

        enum ConnectionStatus {
            NETWORK_UNAVAILABLE, CONNECTED, CONNECTING, UNCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT
        }
    }
}
