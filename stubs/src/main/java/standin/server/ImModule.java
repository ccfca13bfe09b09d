/*
 * Part of the stand-in servers (see StandInServer): the IM server that the IM client stand-in (io.rong.imlib.RongIMClient)
 * talks to. Sign-in with a token that the app server issued (collection "tokens"), one session per user (a new one
 * pushes the old one off), messages and their per-user state (read, cleared, deleted, top, do-not-disturb, drafts),
 * recall, read receipts, events fetched by long polling, media files, group members, and the RTC rooms' signalling.
 * Collections: im_messages, im_events, im_state, and im_groups (group id: member ids; the app server sets it through
 * POST im/group or writes it); media files in the data directory's im-media/.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class ImModule implements StandInServer.Module {
    static final int OK = 0;
    static final int TOKEN_INCORRECT = 31004;
    static final int TOKEN_EXPIRED = 31020;
    static final int NO_SESSION = 1001;
    static final int KICKED = 1003;
    static final int BLOCKED = 1004;
    static final int NOT_FOUND = 1005;
    static final int NOT_IN_RTC_ROOM = 40001;
    private static final int GROUP = 2;
    private static final int RTC_ROOM = 4;
    private static final long POLL_WAIT_MS = 5000;

    private final Object lock = new Object();
    private DataStore store;
    private JsonArray messages;
    private JsonArray events;
    private JsonObject state;
    private final Map<String, String> sessionUser = new HashMap<>();
    private final Map<String, String> userSession = new HashMap<>();
    private final Set<String> kicked = new LinkedHashSet<>();
    private final Map<String, Map<String, JsonObject>> rtcRooms = new HashMap<>();
    private final Map<String, Map<String, String>> rtcData = new HashMap<>();

    @Override
    public void register(StandInServer server) {
        store = server.store();
        server.under("POST", "/im/", this::handle);
        server.under("GET", "/im/media/", ex -> {
            File file = new File(mediaDir(), new File(ex.path().substring("/im/media/".length())).getName());
            if (!file.isFile()) {
                ex.send(404, "text/plain", new byte[0]);
            } else {
                ex.send(200, "application/octet-stream", Files.readAllBytes(file.toPath()));
            }
        });
    }

    private File mediaDir() {
        File dir = new File(store.dir(), "im-media");
        dir.mkdirs();
        return dir;
    }

    private void handle(Exchange ex) throws IOException {
        String path = ex.path().substring("/im/".length());
        if (path.equals("media")) {
            String name = UUID.randomUUID().toString().substring(0, 8) + "-" + new File(ex.param("name")).getName().replaceAll("[^A-Za-z0-9._-]", "_");
            Files.write(new File(mediaDir(), name).toPath(), ex.body());
            JsonObject answer = answer(OK);
            answer.addProperty("url", "im/media/" + name);
            ex.sendJson(answer);
            return;
        }
        JsonObject in = ex.json() == null ? new JsonObject() : ex.json().getAsJsonObject();
        if (path.equals("poll")) {
            ex.sendJson(poll(in));
            return;
        }
        JsonObject out;
        synchronized (lock) {
            load();
            out = dispatch(path, in);
            save();
            lock.notifyAll();
        }
        ex.sendJson(out);
    }

    private JsonObject dispatch(String path, JsonObject in) throws IOException {
        switch (path) {
            case "connect":
                return connect(str(in, "token"), in.has("platform") ? str(in, "platform") : "Android");
            case "group":
                JsonObject groups = object(store.read("im_groups"));
                groups.add(str(in, "groupId"), in.getAsJsonArray("members"));
                store.write("im_groups", groups);
                return answer(OK);
            default:
                break;
        }
        String me = sessionUser.get(str(in, "session"));
        if (me == null) {
            return answer(in.has("session") && wasKicked(str(in, "session")) ? KICKED : NO_SESSION);
        }
        switch (path) {
            case "logout":
                userSession.values().remove(str(in, "session"));
                sessionUser.remove(str(in, "session"));
                return answer(OK);
            case "send":
                return send(me, in);
            case "message":
                return one(me, in.get("id").getAsInt());
            case "history":
                return history(me, in);
            case "search":
                return search(me, in);
            case "delete":
                return delete(me, in);
            case "clear":
                conv(me, in).addProperty("clearedId", lastId());
                return answer(OK);
            case "recall":
                return recall(me, in.get("id").getAsInt());
            case "conversations":
                return conversations(me, in);
            case "conversation/set":
                return setConversation(me, in);
            case "unread":
                return unread(me, in);
            case "receipt":
                return receipt(me, in);
            case "receipt/request":
                return receiptRequest(me, in.get("id").getAsInt());
            case "receipt/response":
                return receiptResponse(me, in);
            case "readstatus":
                return readStatus(me, in);
            case "typing":
                JsonObject typing = new JsonObject();
                typing.addProperty("type", num(in, "type"));
                typing.addProperty("target", me);
                typing.addProperty("objectName", str(in, "objectName"));
                event(str(in, "target"), "typing", typing, null);
                return answer(OK);
            default:
                if (path.startsWith("rtc/")) {
                    return rtc(me, path.substring(4), in);
                }
                return answer(NOT_FOUND);
        }
    }

    private void load() throws IOException {
        if (messages == null) {
            messages = store.read("im_messages").getAsJsonArray();
            events = store.read("im_events").getAsJsonArray();
            state = object(store.read("im_state"));
        }
    }

    private static JsonObject object(JsonElement e) {
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private void save() throws IOException {
        store.write("im_messages", messages);
        store.write("im_events", events);
        store.write("im_state", state);
    }

    // --- sign-in and events

    /** One session a user and platform: a second sign-in on the same platform pushes the first off. */
    private JsonObject connect(String token, String platform) throws IOException {
        JsonObject issued = null;
        for (JsonElement e : store.read("tokens").getAsJsonArray()) {
            if (e.getAsJsonObject().get("token").getAsString().equals(token)) {
                issued = e.getAsJsonObject();
            }
        }
        if (issued == null) {
            return answer(TOKEN_INCORRECT);
        }
        if (issued.get("expiresAt").getAsLong() < System.currentTimeMillis()) {
            return answer(TOKEN_EXPIRED);
        }
        String user = issued.get("userId").getAsString();
        String session = UUID.randomUUID().toString();
        String old = userSession.put(user + "@" + platform, session);
        if (old != null) {
            sessionUser.remove(old);
            kicked.add(old);
        }
        sessionUser.put(session, user);
        JsonObject answer = answer(OK);
        answer.addProperty("userId", user);
        answer.addProperty("session", session);
        answer.addProperty("after", user(user).has("delivered") ? user(user).get("delivered").getAsLong() : 0);
        answer.addProperty("offlineUpTo", lastSeq());
        return answer;
    }

    private boolean wasKicked(String session) {
        return kicked.contains(session);
    }

    /** Waits up to POLL_WAIT_MS for events after "after"; a session that was pushed off is told so. */
    private JsonObject poll(JsonObject in) throws IOException {
        String session = str(in, "session");
        long after = in.get("after").getAsLong();
        long until = System.currentTimeMillis() + POLL_WAIT_MS;
        synchronized (lock) {
            load();
            while (true) {
                String me = sessionUser.get(session);
                if (me == null) {
                    return answer(wasKicked(session) ? KICKED : NO_SESSION);
                }
                if (!user(me).has("delivered") || user(me).get("delivered").getAsLong() != after) {
                    user(me).addProperty("delivered", after);
                    save();
                }
                JsonArray found = new JsonArray();
                for (JsonElement e : events) {
                    JsonObject ev = e.getAsJsonObject();
                    if (ev.get("seq").getAsLong() > after && ev.get("to").getAsString().equals(me) && !session.equals(str(ev, "origin"))) {
                        found.add(ev);
                    }
                }
                long left = until - System.currentTimeMillis();
                if (found.size() > 0 || left <= 0) {
                    JsonObject answer = answer(OK);
                    answer.add("events", found);
                    long last = found.size() > 0 ? found.get(found.size() - 1).getAsJsonObject().get("seq").getAsLong() : after;
                    answer.addProperty("last", last);
                    if (last != after) { // handed out: not offline at the next sign-in, even if this session ends first
                        user(me).addProperty("delivered", last);
                        save();
                    }
                    return answer;
                }
                try {
                    lock.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return answer(NO_SESSION);
                }
            }
        }
    }

    private long lastSeq() {
        return events.size() == 0 ? 0 : events.get(events.size() - 1).getAsJsonObject().get("seq").getAsLong();
    }

    private void event(String to, String kind, JsonObject data, String origin) {
        JsonObject ev = data.deepCopy();
        ev.addProperty("seq", lastSeq() + 1);
        ev.addProperty("to", to);
        ev.addProperty("kind", kind);
        if (origin != null) {
            ev.addProperty("origin", origin);
        }
        events.add(ev);
    }

    // --- messages

    private int lastId() {
        return messages.size() == 0 ? 0 : messages.get(messages.size() - 1).getAsJsonObject().get("id").getAsInt();
    }

    private JsonObject send(String me, JsonObject in) throws IOException {
        int type = num(in, "type");
        String target = str(in, "target");
        Set<String> members = new LinkedHashSet<>();
        members.add(me);
        if (type == GROUP) {
            JsonObject groups = object(store.read("im_groups"));
            JsonArray list = groups.has(target) ? groups.getAsJsonArray(target) : new JsonArray();
            list.forEach(e -> members.add(e.getAsString()));
        } else if (type == RTC_ROOM) {
            members.addAll(rtcRooms.getOrDefault(target, new HashMap<>()).keySet());
        } else {
            members.add(target);
        }
        JsonObject m = new JsonObject();
        m.addProperty("id", lastId() + 1);
        m.addProperty("uid", UUID.randomUUID().toString());
        m.addProperty("type", type);
        m.addProperty("target", target);
        m.addProperty("sender", me);
        m.add("members", strings(members));
        m.addProperty("objectName", str(in, "objectName"));
        m.addProperty("content", str(in, "content"));
        m.addProperty("flag", num(in, "flag"));
        m.addProperty("search", in.has("search") ? str(in, "search") : "");
        m.addProperty("push", str(in, "push"));
        m.addProperty("pushData", str(in, "pushData"));
        long last = messages.size() == 0 ? 0 : messages.get(messages.size() - 1).getAsJsonObject().get("sentTime").getAsLong();
        m.addProperty("sentTime", Math.max(System.currentTimeMillis(), last + 1));
        m.add("deletedFor", new JsonArray());
        m.add("responded", new JsonObject());
        messages.add(m);
        for (String member : members) {
            if (!member.equals(me)) {
                JsonObject data = new JsonObject();
                data.add("message", view(member, m));
                event(member, "message", data, null);
            }
        }
        JsonObject answer = answer(OK);
        answer.add("message", view(me, m));
        return answer;
    }

    private JsonObject find(int id) {
        for (JsonElement e : messages) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject findUid(String uid) {
        for (JsonElement e : messages) {
            if (e.getAsJsonObject().get("uid").getAsString().equals(uid)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean persisted(JsonObject m) {
        return (m.get("flag").getAsInt() & 1) != 0;
    }

    private static String targetFor(String user, JsonObject m) {
        int type = m.get("type").getAsInt();
        if (type == GROUP || type == RTC_ROOM) {
            return m.get("target").getAsString();
        }
        return m.get("sender").getAsString().equals(user) ? m.get("target").getAsString() : m.get("sender").getAsString();
    }

    private static String key(int type, String target) {
        return type + ":" + target;
    }

    private boolean visible(String user, JsonObject m) {
        if (!contains(m.getAsJsonArray("members"), user) || contains(m.getAsJsonArray("deletedFor"), user) || !persisted(m)) {
            return false;
        }
        JsonObject c = conv(user, m.get("type").getAsInt(), targetFor(user, m));
        return m.get("id").getAsInt() > intOf(c, "clearedId");
    }

    /** A message as one user sees it. */
    private JsonObject view(String user, JsonObject m) {
        JsonObject v = new JsonObject();
        for (String field : new String[]{"id", "uid", "type", "sender", "objectName", "content", "sentTime", "push", "pushData"}) {
            v.add(field, m.get(field));
        }
        v.addProperty("target", targetFor(user, m));
        boolean mine = m.get("sender").getAsString().equals(user);
        v.addProperty("direction", mine ? "SEND" : "RECEIVE");
        v.addProperty("status", mine ? (m.has("read") ? "READ" : "SENT") : "RECEIVED");
        if (m.has("receipt")) {
            JsonObject receipt = new JsonObject();
            receipt.addProperty("isReceiptRequestMessage", true);
            receipt.addProperty("hasRespond", m.getAsJsonObject("responded").has(user));
            receipt.add("userIdList", m.getAsJsonObject("responded"));
            v.addProperty("receipt", receipt.toString());
        }
        return v;
    }

    private JsonObject one(String me, int id) {
        JsonObject m = find(id);
        if (m == null || !visible(me, m)) {
            return answer(NOT_FOUND);
        }
        JsonObject answer = answer(OK);
        answer.add("message", view(me, m));
        return answer;
    }

    /**
     * By id: before "before" (-1: the latest), newest first. By time, of the names given: FRONT older than "time", newest
     * first; BEHIND newer, oldest first (the app appends them in order).
     */
    private JsonObject history(String me, JsonObject in) {
        int type = num(in, "type");
        String target = str(in, "target");
        int count = num(in, "count");
        JsonArray names = in.has("names") ? in.getAsJsonArray("names") : null;
        boolean behind = "BEHIND".equals(str(in, "direction"));
        JsonArray list = new JsonArray();
        for (int i = messages.size() - 1; i >= 0; i--) {
            JsonObject m = messages.get(i).getAsJsonObject();
            if (m.get("type").getAsInt() != type || !targetFor(me, m).equals(target) || !visible(me, m)) {
                continue;
            }
            if (names == null) {
                int before = num(in, "before");
                if (before >= 0 && m.get("id").getAsInt() >= before) {
                    continue;
                }
            } else {
                long time = in.get("time").getAsLong();
                long sent = m.get("sentTime").getAsLong();
                if (!contains(names, m.get("objectName").getAsString()) || (time > 0 && (behind ? sent <= time : sent >= time))) {
                    continue;
                }
            }
            list.add(view(me, m));
        }
        if (behind) {
            JsonArray oldestFirst = new JsonArray();
            for (int i = list.size() - 1; i >= 0 && oldestFirst.size() < count; i--) {
                oldestFirst.add(list.get(i));
            }
            list = oldestFirst;
        }
        return messagesAnswer(list, count);
    }

    private static JsonObject messagesAnswer(JsonArray list, int count) {
        JsonArray cut = new JsonArray();
        for (int i = 0; i < list.size() && i < count; i++) {
            cut.add(list.get(i));
        }
        JsonObject answer = answer(OK);
        answer.add("messages", cut);
        return answer;
    }

    /** Newest first, whose searchable words hold the keyword (case ignored), sent before "before" unless 0. */
    private JsonObject search(String me, JsonObject in) {
        String keyword = str(in, "keyword").toLowerCase();
        long before = in.get("before").getAsLong();
        JsonArray list = new JsonArray();
        for (int i = messages.size() - 1; i >= 0; i--) {
            JsonObject m = messages.get(i).getAsJsonObject();
            if (m.get("type").getAsInt() == num(in, "type") && targetFor(me, m).equals(str(in, "target")) && visible(me, m)
                    && m.get("search").getAsString().toLowerCase().contains(keyword)
                    && (before <= 0 || m.get("sentTime").getAsLong() < before)) {
                list.add(view(me, m));
            }
        }
        return messagesAnswer(list, num(in, "count"));
    }

    private JsonObject delete(String me, JsonObject in) {
        if (in.has("ids")) {
            for (JsonElement id : in.getAsJsonArray("ids")) {
                JsonObject m = find(id.getAsInt());
                if (m != null && contains(m.getAsJsonArray("members"), me) && !contains(m.getAsJsonArray("deletedFor"), me)) {
                    m.getAsJsonArray("deletedFor").add(me);
                }
            }
        } else {
            conv(me, in).addProperty("clearedId", lastId());
        }
        return answer(OK);
    }

    /** Only the sender recalls: the content becomes a recall notice, and the others get it. */
    private JsonObject recall(String me, int id) {
        JsonObject m = find(id);
        if (m == null || !m.get("sender").getAsString().equals(me)) {
            return answer(BLOCKED);
        }
        JsonObject notice = new JsonObject();
        notice.addProperty("operatorId", me);
        notice.addProperty("recallTime", System.currentTimeMillis());
        notice.addProperty("originalObjectName", m.get("objectName").getAsString());
        m.addProperty("objectName", "RC:RecallNtf");
        m.addProperty("content", notice.toString());
        m.addProperty("search", "");
        m.addProperty("flag", 1);
        for (JsonElement member : m.getAsJsonArray("members")) {
            if (!member.getAsString().equals(me)) {
                JsonObject data = new JsonObject();
                data.add("message", view(member.getAsString(), m));
                event(member.getAsString(), "message", data, null);
            }
        }
        JsonObject answer = answer(OK);
        answer.add("message", view(me, m));
        return answer;
    }

    // --- conversations

    private JsonObject user(String user) {
        if (!state.has(user)) {
            JsonObject fresh = new JsonObject();
            fresh.add("convs", new JsonObject());
            state.add(user, fresh);
        }
        return state.getAsJsonObject(user);
    }

    private JsonObject conv(String user, int type, String target) {
        JsonObject convs = user(user).getAsJsonObject("convs");
        String key = key(type, target);
        if (!convs.has(key)) {
            convs.add(key, new JsonObject());
        }
        return convs.getAsJsonObject(key);
    }

    private JsonObject conv(String user, JsonObject in) {
        return conv(user, num(in, "type"), str(in, "target"));
    }

    /** The user's conversations of the types given, top first, then the latest first; blocked: the do-not-disturb ones only. */
    private JsonObject conversations(String me, JsonObject in) {
        JsonArray types = in.getAsJsonArray("types");
        Map<String, JsonObject> latest = new LinkedHashMap<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            JsonObject m = messages.get(i).getAsJsonObject();
            if (contains(types, m.get("type")) && visible(me, m)) {
                latest.putIfAbsent(key(m.get("type").getAsInt(), targetFor(me, m)), m);
            }
        }
        JsonArray top = new JsonArray();
        JsonArray rest = new JsonArray();
        for (Map.Entry<String, JsonElement> e : user(me).getAsJsonObject("convs").entrySet()) {
            String[] parts = e.getKey().split(":", 2);
            JsonObject c = e.getValue().getAsJsonObject();
            if (contains(types, new JsonPrimitive(Integer.parseInt(parts[0]))) && !latest.containsKey(e.getKey()) && c.has("draft")) {
                latest.put(e.getKey(), null);
            }
        }
        for (Map.Entry<String, JsonObject> e : latest.entrySet()) {
            String[] parts = e.getKey().split(":", 2);
            JsonObject summary = summary(me, Integer.parseInt(parts[0]), parts[1], e.getValue());
            boolean removed = e.getValue() != null && e.getValue().get("id").getAsInt() <= intOf(conv(me, Integer.parseInt(parts[0]), parts[1]), "removedId");
            if ((removed && !summary.has("draft")) || (in.has("blocked") && summary.get("notify").getAsInt() != 0)) {
                continue;
            }
            (summary.get("top").getAsBoolean() ? top : rest).add(summary);
        }
        top.addAll(rest);
        JsonObject answer = answer(OK);
        answer.add("conversations", top);
        return answer;
    }

    private JsonObject summary(String me, int type, String target, JsonObject latest) {
        JsonObject c = conv(me, type, target);
        JsonObject s = new JsonObject();
        s.addProperty("type", type);
        s.addProperty("target", target);
        s.addProperty("top", c.has("top") && c.get("top").getAsBoolean());
        s.addProperty("notify", c.has("notify") ? c.get("notify").getAsInt() : 1);
        if (c.has("draft")) {
            s.add("draft", c.get("draft"));
        }
        int unread = 0;
        int mentioned = 0;
        long received = 0;
        for (JsonElement e : messages) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("type").getAsInt() != type || !targetFor(me, m).equals(target) || !visible(me, m) || m.get("sender").getAsString().equals(me)) {
                continue;
            }
            received = m.get("sentTime").getAsLong();
            if ((m.get("flag").getAsInt() & 2) != 0 && m.get("id").getAsInt() > intOf(c, "readId")) {
                unread++;
                if (mentions(m, me)) {
                    mentioned++;
                }
            }
        }
        s.addProperty("unread", unread);
        s.addProperty("mentioned", mentioned);
        s.addProperty("receivedTime", received);
        if (latest != null) {
            s.add("latest", view(me, latest));
            s.add("sentTime", latest.get("sentTime"));
        }
        return s;
    }

    private static boolean mentions(JsonObject m, String user) {
        try {
            JsonObject content = JsonParser.parseString(m.get("content").getAsString()).getAsJsonObject();
            JsonObject info = content.has("mentionedInfo") ? content.getAsJsonObject("mentionedInfo") : null;
            return info != null && ("ALL".equals(str(info, "type")) || (info.has("userIdList") && contains(info.getAsJsonArray("userIdList"), user)));
        } catch (RuntimeException notJson) {
            return false;
        }
    }

    /** Sets what the request names: top, notify (0 do not disturb, 1 notify), draft ("" removes it), removed, read. */
    private JsonObject setConversation(String me, JsonObject in) {
        JsonObject c = conv(me, in);
        if (in.has("top")) {
            c.add("top", in.get("top"));
        }
        if (in.has("notify")) {
            c.add("notify", in.get("notify"));
        }
        if (in.has("draft")) {
            if (str(in, "draft").isEmpty()) {
                c.remove("draft");
            } else {
                c.add("draft", in.get("draft"));
            }
        }
        if (in.has("removed")) {
            c.addProperty("removedId", lastId());
            c.remove("draft");
        }
        if (in.has("read")) {
            c.addProperty("readId", lastId());
        }
        JsonObject answer = answer(OK);
        answer.add("conversation", summary(me, num(in, "type"), str(in, "target"), null));
        return answer;
    }

    private JsonObject unread(String me, JsonObject in) {
        int total = 0;
        for (JsonElement c : conversations(me, in).getAsJsonArray("conversations")) {
            total += c.getAsJsonObject().get("unread").getAsInt();
        }
        JsonObject answer = answer(OK);
        answer.addProperty("count", total);
        return answer;
    }

    // --- read state

    /** Private chat: the target's messages up to "time" are read; the target is told. */
    private JsonObject receipt(String me, JsonObject in) {
        String target = str(in, "target");
        long time = in.get("time").getAsLong();
        for (JsonElement e : messages) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("type").getAsInt() == num(in, "type") && m.get("sender").getAsString().equals(target)
                    && m.get("target").getAsString().equals(me) && m.get("sentTime").getAsLong() <= time) {
                m.addProperty("read", true);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("type", num(in, "type"));
        data.addProperty("target", me);
        data.addProperty("time", time);
        event(target, "receipt", data, null);
        return answer(OK);
    }

    /** Group: the sender asks the members to say when they have read the message. */
    private JsonObject receiptRequest(String me, int id) {
        JsonObject m = find(id);
        if (m == null || !m.get("sender").getAsString().equals(me)) {
            return answer(BLOCKED);
        }
        m.addProperty("receipt", true);
        for (JsonElement member : m.getAsJsonArray("members")) {
            if (!member.getAsString().equals(me)) {
                JsonObject data = new JsonObject();
                data.add("type", m.get("type"));
                data.add("target", m.get("target"));
                data.add("uid", m.get("uid"));
                event(member.getAsString(), "receipt_request", data, null);
            }
        }
        return answer(OK);
    }

    private JsonObject receiptResponse(String me, JsonObject in) {
        for (JsonElement uid : in.getAsJsonArray("uids")) {
            JsonObject m = findUid(uid.getAsString());
            if (m == null || !m.has("receipt") || !contains(m.getAsJsonArray("members"), me)) {
                continue;
            }
            m.getAsJsonObject("responded").addProperty(me, System.currentTimeMillis());
            JsonObject data = new JsonObject();
            data.add("type", m.get("type"));
            data.add("target", m.get("target"));
            data.add("uid", m.get("uid"));
            data.add("responded", m.getAsJsonObject("responded"));
            event(m.get("sender").getAsString(), "receipt_response", data, null);
        }
        return answer(OK);
    }

    /** Read up to "time" on one device: the unread count drops, and the user's other sessions are told. */
    private JsonObject readStatus(String me, JsonObject in) {
        JsonObject c = conv(me, in);
        long time = in.get("time").getAsLong();
        for (JsonElement e : messages) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("type").getAsInt() == num(in, "type") && targetFor(me, m).equals(str(in, "target")) && m.get("sentTime").getAsLong() <= time) {
                c.addProperty("readId", Math.max(intOf(c, "readId"), m.get("id").getAsInt()));
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("type", num(in, "type"));
        data.addProperty("target", str(in, "target"));
        event(me, "readstatus", data, str(in, "session"));
        return answer(OK);
    }

    // --- RTC rooms: members with their data, room and user attributes (signalling of the call SDK)

    private JsonObject rtc(String me, String op, JsonObject in) {
        String room = str(in, "room");
        Map<String, JsonObject> members = rtcRooms.computeIfAbsent(room, r -> new LinkedHashMap<>());
        JsonObject answer = answer(OK);
        switch (op) {
            case "join":
                members.putIfAbsent(me, new JsonObject());
                answer.add("users", rtcUsers(members));
                return answer;
            case "exit":
                members.remove(me);
                return answer;
            case "ping":
                return members.containsKey(me) ? answer : answer(NOT_IN_RTC_ROOM);
            case "users":
                answer.add("users", rtcUsers(members));
                return answer;
            case "state":
                if (!members.containsKey(me)) {
                    return answer(NOT_FOUND);
                }
                for (Map.Entry<String, JsonElement> e : in.getAsJsonObject("data").entrySet()) {
                    members.get(me).add(e.getKey(), e.getValue());
                }
                return answer;
            case "put":
            case "delete":
            case "get":
                Map<String, String> data = rtcData.computeIfAbsent(room + "/" + num(in, "scope") + (num(in, "scope") == 2 ? "/" + me : ""), k -> new LinkedHashMap<>());
                if (op.equals("put")) {
                    data.put(str(in, "key"), str(in, "value"));
                } else if (op.equals("delete")) {
                    in.getAsJsonArray("keys").forEach(k -> data.remove(k.getAsString()));
                } else {
                    JsonObject values = new JsonObject();
                    for (JsonElement k : in.getAsJsonArray("keys")) {
                        if (data.containsKey(k.getAsString())) {
                            values.addProperty(k.getAsString(), data.get(k.getAsString()));
                        }
                    }
                    answer.add("data", values);
                }
                return answer;
            default:
                return answer(NOT_FOUND);
        }
    }

    private static JsonArray rtcUsers(Map<String, JsonObject> members) {
        JsonArray users = new JsonArray();
        for (Map.Entry<String, JsonObject> e : members.entrySet()) {
            JsonObject u = new JsonObject();
            u.addProperty("uid", e.getKey());
            u.add("data", e.getValue());
            users.add(u);
        }
        return users;
    }

    // --- helpers

    private static JsonObject answer(int code) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        return o;
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }

    private static int num(JsonObject o, String name) {
        return o.has(name) ? o.get(name).getAsInt() : 0;
    }

    private static int intOf(JsonObject o, String name) {
        return o.has(name) ? o.get(name).getAsInt() : 0;
    }

    private static boolean contains(JsonArray list, String value) {
        return contains(list, new JsonPrimitive(value));
    }

    private static boolean contains(JsonArray list, JsonElement value) {
        for (JsonElement e : list) {
            if (e.equals(value) || (e.isJsonPrimitive() && value.isJsonPrimitive() && e.getAsString().equals(value.getAsString()))) {
                return true;
            }
        }
        return false;
    }

    private static JsonArray strings(Set<String> values) {
        JsonArray list = new JsonArray();
        values.forEach(list::add);
        return list;
    }
}
