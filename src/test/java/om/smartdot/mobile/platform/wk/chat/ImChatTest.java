/*
 * Tests the IM client directly, with one client per user, against the server started before each
 * test. user() makes fresh random ids so tests share no conversations, token() writes a token for
 * such an id into the server's store, and signIn() or other() use it to connect the main client or
 * an extra one. Asynchronous client calls go through settle(), await(), awaitError() or
 * awaitDone(), which pass a callback and poll until it has run, turning callbacks into plain
 * return values or assertion failures. group() posts a group's member list to the server before
 * group messages are sent.
 */
package om.smartdot.mobile.platform.wk.chat;

import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import io.rong.callkit.RongCallKit;
import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallCommon;
import io.rong.calllib.RongCallSession;
import io.rong.imlib.IMLibRTCClient;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongCommonDefine;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.RTCUser;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.ReadReceiptMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;
import om.smartdot.mobile.platform.wk.TestScreens;
import om.smartdot.mobile.platform.wk.TestServers;
import om.smartdot.mobile.platform.wk.TestSession;
import om.smartdot.mobile.platform.wk.model.BurnNoticeMessage;
import om.smartdot.mobile.platform.wk.model.ForwardFileMessage;
import standin.server.StandInServer;

import static io.rong.imlib.model.Conversation.ConversationType.GROUP;
import static io.rong.imlib.model.Conversation.ConversationType.PRIVATE;
import static om.smartdot.mobile.platform.wk.chat.ChatGroupJobsTest.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chat through the IM client as the app calls it, against the stand-in IM server; users signed in with tokens the app server issued. */
@RunWith(RobolectricTestRunner.class)
public class ImChatTest {
    /**
     * Set by setUp; its store holds issued tokens and its base URL prefixes uploaded media.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Started before each test, so token() and group() have a server to write to.
        server = TestServers.start();
    }

    @Test
    public void appMessageTypeReachesOtherUserThroughReceiveListener() throws Exception {
        List<Message> received = new ArrayList<>();
        // Registered before sign-in so no delivery is missed; returning false leaves the message
        // to any other handling, and the test only records it.
        RongIMClient.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageWrapperListener() {
            @Override
            public boolean onReceived(Message message, int left, boolean hasPackage, boolean offline) {
                received.add(message);
                return false;
            }
        });
        // Only the main client has the listener, so the peer's send must arrive through it.
        String a = signIn(user());
        String b = user();
        RongIMClient other = other(b);
        // ForwardFileMessage is an app-defined type, and the receiver must decode it back to the
        // same class with its file name intact.
        send(other, Message.obtain(a, PRIVATE, ForwardFileMessage.obtain("plan.pdf", "pdf", "12", "http://files/plan.pdf", "", "", "")));
        TestScreens.waitFor(() -> !received.isEmpty());
        Message got = received.get(0);
        // For a received private message, the target id is the sender b, not a.
        assertEquals(b, got.getTargetId());
        assertEquals(Message.MessageDirection.RECEIVE, got.getMessageDirection());
        assertEquals("plan.pdf", ((ForwardFileMessage) got.getContent()).getSmartFileName());
    }

    @Test
    public void connectRefusesUnknownAndExpiredTokens() throws Exception {
        // A token never written to the store is rejected as incorrect.
        assertEquals(RongIMClient.ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT, connectError("no-such-token"));
        // A token that expired one second ago (now minus 1000 ms) gives a different code, expired
        // rather than incorrect.
        assertEquals(RongIMClient.ConnectionErrorCode.RC_CONN_TOKEN_EXPIRE, connectError(token(user(), System.currentTimeMillis() - 1000)));
        // The splash screen connects again only while the client says UNCONNECTED.
        assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.UNCONNECTED, RongIMClient.getInstance().getCurrentConnectionStatus());
    }

    @Test
    public void sameUserSigningInElsewhereKicksThisClient() throws Exception {
        List<RongIMClient.ConnectionStatusListener.ConnectionStatus> seen = new ArrayList<>();
        // Every status change is recorded, so the kick is seen even if other statuses come first.
        RongIMClient.setConnectionStatusListener(seen::add);
        String a = signIn(user());
        // A second client with the same user id triggers the kick of the first.
        other(a);
        TestScreens.waitFor(() -> seen.contains(RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT));
        // The status stays kicked afterwards rather than going back to connected.
        assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT,
                RongIMClient.getInstance().getCurrentConnectionStatus());
    }

    @Test
    public void unreadCountsOnlyCountedTypesAndDropsWithReadStatus() throws Exception {
        String a = signIn(user());
        String b = user();
        RongIMClient other = other(b);
        // The first message's uid and sent time are kept for the burn notice and the read-status
        // sync.
        Message first = send(other, Message.obtain(a, PRIVATE, TextMessage.obtain("one")));
        send(other, Message.obtain(a, PRIVATE, TextMessage.obtain("two")));
        // A burn notice is not a counted type, so the unread count below is 2, not 3.
        send(other, Message.obtain(a, PRIVATE, BurnNoticeMessage.obtain(first.getUId(), "")));
        RongIMClient im = RongIMClient.getInstance();
        Integer unread = await(cb -> im.getUnreadCount(cb, PRIVATE, GROUP));
        // Worked count: "one" + "two" = 2, and the BurnNoticeMessage adds none.
        assertEquals(2, (int) unread);
        List<Conversation> list = await(cb -> im.getConversationList(cb, PRIVATE));
        assertEquals(b, list.get(0).getTargetId());
        // The latest message is "two" although the burn notice was sent after it, so the uncounted
        // type does not become the conversation's latest either.
        assertEquals("two", ((TextMessage) list.get(0).getLatestMessage()).getContent());

        // Marks read up to the first message's sent time; "one" is then read and "two" is not, so
        // 1 remains.
        awaitDone(cb -> im.syncConversationReadStatus(PRIVATE, b, first.getSentTime(), cb));
        Conversation conversation = await(cb -> im.getConversation(PRIVATE, b, cb));
        assertEquals(1, conversation.getUnreadMessageCount());
    }

    @Test
    public void onlySenderRecallsAndTheOtherSeesTheNotice() throws Exception {
        String a = signIn(user());
        String b = user();
        RongIMClient other = other(b);
        // The main client a sends, and b then reads the same message from its side.
        Message sent = send(RongIMClient.getInstance(), Message.obtain(b, PRIVATE, TextMessage.obtain("oops")));
        List<Message> seenByB = await(cb -> other.getHistoryMessages(PRIVATE, a, -1, 10, cb));
        // b's attempt to recall a's message gives RC_OPERATION_BLOCKED: only the sender may
        // recall.
        assertEquals(RongIMClient.ErrorCode.RC_OPERATION_BLOCKED, awaitError((RongIMClient.ResultCallback<RecallNotificationMessage> cb) -> other.recallMessage(seenByB.get(0), "", cb)));

        // The recall notice names a as the operator.
        RecallNotificationMessage notice = await(cb -> RongIMClient.getInstance().recallMessage(sent, "", cb));
        assertEquals(a, notice.getOperatorId());
        List<Message> history = await(cb -> other.getHistoryMessages(PRIVATE, a, -1, 10, cb));
        // b's latest history entry has been replaced by the recall notice.
        assertTrue(history.get(0).getContent() instanceof RecallNotificationMessage);
    }

    @Test
    public void groupReadReceiptRequestAndResponse() throws Exception {
        List<String> requests = new ArrayList<>();
        // Only receipt requests are recorded, each as a "targetId/messageUId" string.
        RongIMClient.setReadReceiptListener(new RongIMClient.ReadReceiptListener() {
            @Override
            public void onReadReceiptReceived(Message message) {
            }

            @Override
            public void onMessageReceiptRequest(Conversation.ConversationType type, String targetId, String messageUId) {
                requests.add(targetId + "/" + messageUId);
            }

            @Override
            public void onMessageReceiptResponse(Conversation.ConversationType type, String targetId, String messageUId, HashMap<String, Long> users) {
            }
        });
        String a = signIn(user());
        String b = user();
        // The group id is derived from b's random id, so each run gets its own group.
        String group = "g" + b;
        RongIMClient other = other(b);
        // Membership is registered before b sends, so a is among the recipients.
        group(group, a, b);
        Message sent = send(other, Message.obtain(group, GROUP, TextMessage.obtain("please read")));
        // b asks the group members for read receipts on its message.
        awaitDone(cb -> other.sendReadReceiptRequest(sent, cb));
        // a's listener sees the request keyed by the group id and the message's uid.
        TestScreens.waitFor(() -> requests.contains(group + "/" + sent.getUId()));

        // a answers for the newest group message, which is b's.
        List<Message> mine = await(cb -> RongIMClient.getInstance().getHistoryMessages(GROUP, group, -1, 1, cb));
        awaitDone(cb -> RongIMClient.getInstance().sendReadReceiptResponse(GROUP, group, mine, cb));
        List<Message> sentByB = await(cb -> other.getHistoryMessages(GROUP, group, -1, 1, cb));
        // b's copy now lists a among the responders.
        assertTrue(sentByB.get(0).getReadReceiptInfo().getRespondUserIdList().containsKey(a));
    }

    @Test
    public void fileIsUploadedAndDownloadedByTheOtherUser() throws Exception {
        String a = signIn(user());
        String b = user();
        RongIMClient other = other(b);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "report.txt");
        Files.write(file.toPath(), "quarterly".getBytes(StandardCharsets.UTF_8));
        // Sending a FileMessage built from a local file uploads it; b then gets a message that
        // points at the upload.
        send(RongIMClient.getInstance(), Message.obtain(b, PRIVATE, FileMessage.obtain(Uri.fromFile(file))));

        List<Message> history = await(cb -> other.getHistoryMessages(PRIVATE, a, -1, 1, cb));
        Message got = history.get(0);
        // The file name is kept from the local file.
        assertEquals("report.txt", ((FileMessage) got.getContent()).getName());
        boolean[] done = {false};
        // Only onSuccess sets the flag, so an error or a cancel leaves it false and the wait does
        // not end.
        other.downloadMediaMessage(got, new IRongCallback.IDownloadMediaMessageCallback() {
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
        // The local path is read from the same Message given to the download, so the download must
        // record where it saved the file on that object.
        File local = new File(((FileMessage) got.getContent()).getLocalPath().getPath());
        // The downloaded bytes must equal what a wrote.
        assertEquals("quarterly", new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void historySearchAndDraftsOfAConversation() throws Exception {
        signIn(user());
        String b = user();
        other(b);
        RongIMClient im = RongIMClient.getInstance();
        // Three texts, oldest first; two of them contain "lunch".
        for (String text : new String[]{"lunch at noon", "meeting moved", "lunch again"}) {
            send(im, Message.obtain(b, PRIVATE, TextMessage.obtain(text)));
        }
        // The newest two, newest first: "lunch again", then "meeting moved".
        List<Message> latest = await(cb -> im.getHistoryMessages(PRIVATE, b, -1, 2, cb));
        assertEquals("lunch again", ((TextMessage) latest.get(0).getContent()).getContent());
        // Messages older than "meeting moved" by message id leave one, "lunch at noon".
        List<Message> older = await(cb -> im.getHistoryMessages(PRIVATE, b, latest.get(1).getMessageId(), 10, cb));
        assertEquals(1, older.size());
        // BEHIND from "meeting moved"'s sent time, limited to RC:TxtMsg, gives only the newer
        // "lunch again".
        List<Message> newer = await(cb -> im.getHistoryMessages(PRIVATE, b, Collections.singletonList("RC:TxtMsg"), latest.get(1).getSentTime(), 10,
                RongCommonDefine.GetMessageDirection.BEHIND, cb));
        assertEquals(1, newer.size());
        assertEquals(latest.get(0).getMessageId(), newer.get(0).getMessageId());
        // Searching "LUNCH" finds both lunch texts, so matching ignores case.
        List<Message> found = await(cb -> im.searchMessages(PRIVATE, b, "LUNCH", 10, 0, cb));
        assertEquals(2, found.size());

        // The draft is saved per conversation and read back unchanged.
        Boolean saved = await(cb -> im.saveTextMessageDraft(PRIVATE, b, "half-written", cb));
        assertTrue(saved);
        String draft = await(cb -> im.getTextMessageDraft(PRIVATE, b, cb));
        assertEquals("half-written", draft);
    }

    @Test
    public void messageWhileOfflineReachesThePushReceiver() throws Exception {
        // a gets an id but does not sign in yet, so it is offline when the message is sent.
        String a = user();
        RongIMClient sender = other(user());
        Message away = Message.obtain(a, PRIVATE, TextMessage.obtain("while you were away"));
        // The push content "new message" is what the notification shows later.
        sender.sendMessage(away, "new message", null, null);
        // Waits until the send has finished before a signs in, so the message is sent while a is
        // offline.
        TestScreens.waitFor(() -> away.getSentStatus() == Message.SentStatus.SENT);
        signIn(a);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // After a signs in, a notification whose content text is the push content appears.
        TestScreens.waitFor(() -> shadowOf(notifications).getAllNotifications().stream()
                .anyMatch(n -> "new message".equals(shadowOf(n).getContentText().toString())));
    }

    @Test
    public void multiCallStartsOneSessionAtATime() throws Exception {
        signIn(user());
        Context app = RuntimeEnvironment.getApplication();
        // VoIP must be enabled for this app context before calls can start.
        assertTrue(RongCallClient.getInstance().isVoIPEnabled(app));
        RongCallKit.startMultiCall(app, new ArrayList<>(Collections.singletonList(user())), RongCallKit.CallMediaType.CALL_MEDIA_TYPE_VIDEO, "{}");
        // The first call opens its screen, which next() consumes.
        TestSession.next();
        RongCallSession session = RongCallClient.getInstance().getCallSession();
        assertEquals(RongCallCommon.CallMediaType.VIDEO, session.getMediaType());
        // A second call while the first session is open fails: the next screen shows the failure
        // text, and the session stays the same object.
        RongCallKit.startMultiCall(app, new ArrayList<>(Collections.singletonList(user())), RongCallKit.CallMediaType.CALL_MEDIA_TYPE_AUDIO, "{}");
        assertTrue(TestScreens.visibleTexts(TestSession.next()).contains("呼叫失败"));
        assertEquals(session, RongCallClient.getInstance().getCallSession());
    }

    @Test
    public void voiceClipTravelsInlineAndArrivesAsAFile() throws Exception {
        String a = signIn(user());
        String b = user();
        RongIMClient other = other(b);
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.amr");
        Files.write(clip.toPath(), new byte[]{1, 2, 3, 4});
        // A 4-byte clip with a duration of 3 seconds.
        send(RongIMClient.getInstance(), Message.obtain(b, PRIVATE, VoiceMessage.obtain(Uri.fromFile(clip), 3)));
        List<Message> history = await(cb -> other.getHistoryMessages(PRIVATE, a, -1, 1, cb));
        VoiceMessage voice = (VoiceMessage) history.get(0).getContent();
        assertEquals(3, voice.getDuration());
        // The receiver's voice URI points at a file holding the same 4 bytes, so the clip arrives
        // as a local file.
        assertTrue(java.util.Arrays.equals(new byte[]{1, 2, 3, 4}, Files.readAllBytes(new File(voice.getUri().getPath()).toPath())));
    }

    @Test
    public void privateReadReceiptReachesSenderAndMarksItsMessagesRead() throws Exception {
        List<Message> receipts = new ArrayList<>();
        RongIMClient.setReadReceiptListener(new RongIMClient.ReadReceiptListener() {
            @Override
            public void onReadReceiptReceived(Message message) {
                // Collects read receipts so the target and the last sent time can be checked.
                receipts.add(message);
            }

            @Override
            public void onMessageReceiptRequest(Conversation.ConversationType type, String targetId, String messageUId) {
            }

            @Override
            public void onMessageReceiptResponse(Conversation.ConversationType type, String targetId, String messageUId, HashMap<String, Long> users) {
            }
        });
        String a = signIn(user());
        String b = user();
        RongIMClient other = other(b);
        Message sent = send(RongIMClient.getInstance(), Message.obtain(b, PRIVATE, TextMessage.obtain("seen?")));
        // b reports it has read up to the sent time of a's message.
        other.sendReadReceiptMessage(PRIVATE, a, sent.getSentTime());
        TestScreens.waitFor(() -> !receipts.isEmpty());
        // The receipt's target is b, the reader.
        assertEquals(b, receipts.get(0).getTargetId());
        assertEquals(sent.getSentTime(), ((ReadReceiptMessage) receipts.get(0).getContent()).getLastMessageSendTime());
        Message again = await(cb -> RongIMClient.getInstance().getMessage(sent.getMessageId(), cb));
        // a's stored message is now marked READ.
        assertEquals(Message.SentStatus.READ, again.getSentStatus());
    }

    @Test
    public void topDoNotDisturbAndRemovedConversations() throws Exception {
        signIn(user());
        String b = user();
        String c = user();
        other(b);
        other(c);
        RongIMClient im = RongIMClient.getInstance();
        send(im, Message.obtain(b, PRIVATE, TextMessage.obtain("to b")));
        send(im, Message.obtain(c, PRIVATE, TextMessage.obtain("to c")));
        // Topping b puts it first in the list, although c's message was sent later.
        Boolean topped = await(cb -> im.setConversationToTop(PRIVATE, b, true, cb));
        assertTrue(topped);
        List<Conversation> list = await(cb -> im.getConversationList(cb, PRIVATE));
        assertEquals(b, list.get(0).getTargetId());
        assertTrue(list.get(0).isTop());

        // The call returns do-not-disturb for c, and c is then the only entry in the blocked list.
        Conversation.ConversationNotificationStatus status = await(cb -> im.setConversationNotificationStatus(PRIVATE, c,
                Conversation.ConversationNotificationStatus.DO_NOT_DISTURB, cb));
        assertEquals(Conversation.ConversationNotificationStatus.DO_NOT_DISTURB, status);
        List<Conversation> blocked = await(cb -> im.getBlockedConversationList(cb, PRIVATE));
        assertEquals(1, blocked.size());
        assertEquals(c, blocked.get(0).getTargetId());

        // Removing b's conversation leaves only c.
        Boolean removed = await(cb -> im.removeConversation(PRIVATE, b, cb));
        assertTrue(removed);
        List<Conversation> left = await(cb -> im.getConversationList(cb, PRIVATE));
        assertEquals(1, left.size());
        assertEquals(c, left.get(0).getTargetId());
    }

    @Test
    public void deletedMessagesGoForTheDeleterOnly() throws Exception {
        String a = signIn(user());
        String b = user();
        RongIMClient other = other(b);
        RongIMClient im = RongIMClient.getInstance();
        Message first = send(im, Message.obtain(b, PRIVATE, TextMessage.obtain("keep")));
        send(im, Message.obtain(b, PRIVATE, TextMessage.obtain("drop")));
        // Deleting by local message id removes the message from a's history only; b still has both
        // messages.
        Boolean deleted = await(cb -> im.deleteMessages(new int[]{first.getMessageId()}, cb));
        assertTrue(deleted);
        List<Message> mine = await(cb -> im.getHistoryMessages(PRIVATE, b, -1, 10, cb));
        assertEquals(1, mine.size());
        List<Message> theirs = await(cb -> other.getHistoryMessages(PRIVATE, a, -1, 10, cb));
        assertEquals(2, theirs.size());

        // clearMessages empties b's own history of the conversation.
        Boolean cleared = await(cb -> other.clearMessages(PRIVATE, a, cb));
        assertTrue(cleared);
        List<Message> none = await(cb -> other.getHistoryMessages(PRIVATE, a, -1, 10, cb));
        assertTrue(none.isEmpty());
    }

    @Test
    public void afterLogoutCallsFailAsNotConnected() throws Exception {
        signIn(user());
        RongIMClient im = RongIMClient.getInstance();
        // After logout the status is UNCONNECTED, and calls fail with RC_NET_CHANNEL_INVALID
        // instead of running.
        im.logout();
        assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.UNCONNECTED, im.getCurrentConnectionStatus());
        assertEquals(RongIMClient.ErrorCode.RC_NET_CHANNEL_INVALID,
                awaitError((RongIMClient.ResultCallback<Integer> cb) -> im.getUnreadCount(cb, PRIVATE)));
    }

    @Test
    public void pictureAndItsThumbnailAreUploaded() throws Exception {
        String a = signIn(user());
        String b = user();
        RongIMClient other = other(b);
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File picture = new File(dir, "photo.jpg");
        File thumb = new File(dir, "photo_thumb.jpg");
        Files.write(picture.toPath(), new byte[]{9, 9});
        Files.write(thumb.toPath(), new byte[]{9});
        // Holds either the error code or the sent message; the wait ends on either outcome, and
        // the URI checks below decide the result.
        Object[] done = {null};
        // The thumbnail URI comes first, then the full picture.
        RongIMClient.getInstance().sendImageMessage(PRIVATE, b, ImageMessage.obtain(Uri.fromFile(thumb), Uri.fromFile(picture), false), null, null,
                new RongIMClient.SendImageMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode code) {
                        done[0] = code;
                    }

                    @Override
                    public void onSuccess(Message message) {
                        done[0] = message;
                    }

                    @Override
                    public void onProgress(Message message, int progress) {
                    }
                });
        TestScreens.waitFor(() -> done[0] != null);
        List<Message> history = await(cb -> other.getHistoryMessages(PRIVATE, a, -1, 1, cb));
        ImageMessage image = (ImageMessage) history.get(0).getContent();
        // Both URIs now point at the server, so both files were uploaded.
        assertTrue(image.getRemoteUri().toString().startsWith(server.baseUrl()));
        assertTrue(image.getThumUri().toString().startsWith(server.baseUrl()));
    }

    @Test
    public void rtcRoomSignallingOverTheImConnection() throws Exception {
        String a = signIn(user());
        String room = "room-" + a;
        IMLibRTCClient rtc = IMLibRTCClient.getInstance();
        Object[] joined = {null};
        // Joins the room; on success the user list is stored, on error the code.
        rtc.joinRTCRoomAndGetData(room, 0, 1, new IRongCallback.IRTCJoinRoomCallbackEx<String[]>() {
            @Override
            public void onSuccess(List<RTCUser> users, String[] servers) {
                joined[0] = users;
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                joined[0] = errorCode;
            }
        });
        TestScreens.waitFor(() -> joined[0] != null);
        // The first user in the room is a itself.
        assertEquals(a, ((List<RTCUser>) joined[0]).get(0).getUid());
        // Stores "budget" under the key "topic" in the room's outer data, which the read below
        // fetches back.
        awaitDone(cb -> rtc.rtcPutOuterDatum(room, 1, "topic", "budget", "", "", cb));
        Object[] data = {null};
        rtc.rtcGetOuterData(room, 1, new String[]{"topic"}, new IRongCallback.IRtcIODataCallback() {
            @Override
            public void onSuccess(Map<String, String> values) {
                data[0] = values.get("topic");
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                data[0] = errorCode;
            }
        });
        TestScreens.waitFor(() -> data[0] != null);
        assertEquals("budget", data[0]);
        // After leaving the room, a ping to it fails with RC_RTC_NOT_IN_ROOM, checked through the
        // two-argument awaitDone.
        awaitDone(cb -> rtc.exitRTCRoom(room, cb));
        awaitDone(cb -> rtc.sendRTCPing(room, cb), RongIMClient.ErrorCode.RC_RTC_NOT_IN_ROOM);
    }

    // --- helpers

    private static String user() {
        // "u" plus the first 8 characters of a random UUID, 9 characters in all. A UUID string
        // starts with 8 hex digits, so no hyphen is included.
        return "u" + UUID.randomUUID().toString().substring(0, 8);
    }

    /** A token as the app server issues it. */
    private String token(String userId, long expiresAt) throws Exception {
        // The read, append and write of the token list happen under one lock on TestServers.class,
        // so entries written by other code holding that lock are not lost.
        synchronized (TestServers.class) {
            JsonArray tokens = server.store().read("tokens").getAsJsonArray();
            JsonObject entry = new JsonObject();
            // The token string is a random UUID; its user and expiry are stored alongside it.
            entry.addProperty("token", UUID.randomUUID().toString());
            entry.addProperty("userId", userId);
            entry.addProperty("expiresAt", expiresAt);
            tokens.add(entry);
            server.store().write("tokens", tokens);
            return entry.get("token").getAsString();
        }
    }

    /**
     * Connects the main client with a token valid for one minute (now + 60000 ms) and returns the
     * user id the server reports.
     */
    private String signIn(String userId) throws Exception {
        String[] id = {null};
        // Errors go into a throwaway array, and only a success ends the wait.
        RongIMClient.connect(token(userId, System.currentTimeMillis() + 60000), connectCallback(id, new Object[1]));
        TestScreens.waitFor(() -> id[0] != null);
        return id[0];
    }

    /**
     * Works like signIn but through connectAnother, giving an extra client that stays connected
     * beside the main one.
     */
    private RongIMClient other(String userId) throws Exception {
        String[] id = {null};
        RongIMClient client = RongIMClient.connectAnother(token(userId, System.currentTimeMillis() + 60000), connectCallback(id, new Object[1]));
        TestScreens.waitFor(() -> id[0] != null);
        return client;
    }

    /**
     * Connects the main client with the given token and returns the error code; a success would
     * leave the wait unfinished.
     */
    private RongIMClient.ConnectionErrorCode connectError(String token) throws Exception {
        Object[] error = {null};
        RongIMClient.connect(token, connectCallback(new String[1], error));
        TestScreens.waitFor(() -> error[0] != null);
        return (RongIMClient.ConnectionErrorCode) error[0];
    }

    /**
     * Puts onSuccess's user id into id[0] and onError's code into error[0]; each caller polls the
     * one it needs.
     */
    private static RongIMClient.ConnectCallback connectCallback(String[] id, Object[] error) {
        return new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                id[0] = userId;
            }

            @Override
            public void onError(RongIMClient.ConnectionErrorCode code) {
                error[0] = code;
            }

            @Override
            public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus status) {
            }
        };
    }

    /** The group's members, as the app server tells the IM server. */
    private void group(String groupId, String... members) throws Exception {
        // POSTs {"groupId": ..., "members": [...]} as JSON to the server's im/group path.
        HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + "im/group").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        JsonObject body = new JsonObject();
        body.addProperty("groupId", groupId);
        JsonArray list = new JsonArray();
        for (String m : members) {
            list.add(m);
        }
        body.add("members", list);
        // The stream is closed before the response code is read, so the whole body has been
        // written by then.
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Any status other than 200 fails the test.
        assertEquals(200, http.getResponseCode());
    }

    private static void awaitDone(Consumer<RongIMClient.OperationCallback> call) throws Exception {
        // Expects success, so the outcome must be Boolean.TRUE.
        awaitDone(call, Boolean.TRUE);
    }

    /** Runs the call; its outcome (TRUE or the error code) must be the one expected. */
    private static void awaitDone(Consumer<RongIMClient.OperationCallback> call, Object expected) throws Exception {
        // Success stores TRUE and failure the error code, so one equality check covers both cases.
        Object[] result = {null};
        call.accept(new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                result[0] = Boolean.TRUE;
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                result[0] = e;
            }
        });
        TestScreens.waitFor(() -> result[0] != null);
        assertEquals(expected, result[0]);
    }

    /**
     * Returns the success value and throws AssertionError when the callback delivered an error
     * code.
     */
    private static <T> T await(Consumer<RongIMClient.ResultCallback<T>> call) throws Exception {
        Object result = settle(call);
        if (result instanceof RongIMClient.ErrorCode) {
            throw new AssertionError("failed: " + result);
        }
        return (T) result;
    }

    private static <T> RongIMClient.ErrorCode awaitError(Consumer<RongIMClient.ResultCallback<T>> call) throws Exception {
        // The cast assumes the call failed; a successful value that is not an ErrorCode makes the
        // cast throw.
        return (RongIMClient.ErrorCode) settle(call);
    }

    /** The value a call hands its callback, or its error code. */
    private static <T> Object settle(Consumer<RongIMClient.ResultCallback<T>> call) throws Exception {
        Object[] result = {null};
        // A separate done flag is needed because a success may deliver null, which result[0] alone
        // could not tell apart from a callback that has not run yet.
        boolean[] done = {false};
        call.accept(new RongIMClient.ResultCallback<T>() {
            @Override
            public void onSuccess(T value) {
                result[0] = value;
                done[0] = true;
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                result[0] = e;
                done[0] = true;
            }
        });
        // Polls until either callback has run.
        TestScreens.waitFor(() -> done[0]);
        return result[0];
    }
}
