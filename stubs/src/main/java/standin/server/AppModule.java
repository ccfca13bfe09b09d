/*
 * Stand-in for the app server (`admin_api`), written from the app's Retrofit interfaces and the beans they return.
 * Every call but sign-in and refresh carries the header access_token (the app's token; the log call puts an id and
 * "###", "@@@" or "|||" before it). Success is code "000000"; a token that is unknown, invalidated or expired gets
 * code "100098". Bodies are form fields; when the config sets SM4_ENCRYPTION "on", a signed-in caller's POST to any
 * path but the four that BaseUtils.needRequireEncrypt leaves plain is encrypted as RetrofitManager does it: a text/plain
 * body is the form, SM4/CBC/PKCS7Padding (iv 16 "0"s), Base64, under MD5hex(mobileId + "#" + loginName) chars 8-24
 * (the device and the user that got the token), and JSON answers go back the same way as text/plain.
 *
 * Tokens (also the IM token): collection "tokens", a JSON array of {"token", "userId" (the user's m_id),
 * "expiresAt" (epoch ms), "mobileId" (the device that signed in)}; the IM server reads it. "expires_in" in answers is
 * that absolute time.
 * Sign-in by JWT: the identity server issues HS256 JWTs signed with the UTF-8 bytes of the text kept in the collection
 * "secrets" (a JSON object) under key "jwt" (created by whichever server needs it first); claims "sub" = the user's
 * loginName, "exp" = epoch seconds. Sign-in by password: loginpass is AES/ECB/PKCS5Padding, Base64, under the key
 * MD5hex(mobileId + "#" + loginname).substring(8, 24), as LoginPresenter writes it. Both refuse a locked account
 * (collection "login_failures"); a record of "devices" with "bound": true keeps its user to that device.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;

import cfca.sadk.org.bouncycastle.crypto.engines.SM4Engine;
import cfca.sadk.org.bouncycastle.crypto.modes.CBCBlockCipher;
import cfca.sadk.org.bouncycastle.crypto.paddings.PKCS7Padding;
import cfca.sadk.org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import cfca.sadk.org.bouncycastle.crypto.params.KeyParameter;
import cfca.sadk.org.bouncycastle.crypto.params.ParametersWithIV;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AppModule implements StandInServer.Module {
    static final String OK = "000000";
    static final String SESSION = "100098";
    static final String BAD_PARAMS = "10x001";
    static final String LOCKED = "000x97";
    static final String WRONG_PASSWORD = "000x99";
    static final String WRONG_JWT = "000x98";
    static final String REFUSED = "10x002";
    static final String BOUND_ELSEWHERE = "1x0001";
    static final long TOKEN_LIFETIME = 2 * 3600_000L;
    static final long REFRESH_WINDOW = 7 * 24 * 3600_000L;
    static final int MAX_FAILURES = 5;
    static final long LOCK_TIME = 30 * 60_000L;
    private static final String P = "/admin_api/api/";
    /** The paths that the app sends plain whatever the config says (BaseUtils.needRequireEncrypt). */
    private static final String[] PLAIN_PATHS = {"api/home/sysAnalysis", "api/group/group_head_upload",
            "api/org/orguser_current_userhead_upload", "api/sys/login"};

    private DataStore store;

    /** One authenticated call: the caller's user record. */
    private interface UserHandler {
        void handle(Exchange ex, JsonObject user) throws IOException;
    }

    @Override
    public void register(StandInServer server) {
        store = server.store();
        server.on("POST", P + "sys/login", this::login);
        server.on("POST", P + "sys/verifyJwtUserInfo", this::loginByJwt);
        server.on("POST", P + "sys/refresh_token", this::refreshToken);
        server.on("POST", P + "sys/inactive_token", this::inactiveToken);
        user(server, "sys/refresh_config", (ex, u) -> ex.sendJson(Data.map("code", OK, "sysParamConfig", config(ex))));
        user(server, "sys/client_upgrade_validation", this::upgrade);
        user(server, "sys/device_list", this::devices);
        user(server, "sys/update_password", this::updatePassword);
        user(server, "home/home", this::home);
        user(server, "home/sysAnalysis", this::analysis);
        user(server, "mobileLog/mobile_asynch_action", this::mobileLog);
        user(server, "meetroom/createMeetRoom", this::meetRoom);
        user(server, "liteapp/liteapp_list", (ex, u) -> {
            JsonObject apps = Data.withBase(Data.object(store, "liteapps"), Data.base(ex)).getAsJsonObject();
            apps.addProperty("code", OK);
            ex.sendJson(apps);
        });
        server.on("GET", P + "liteapp/liteapp_file_download", ex -> sendFile(ex, ex.param("filepath")));
        new OrgAndGroups().register(server);
        user(server, "servicenumber/getsubscribed", (ex, u) -> serviceNumbers(ex, u, true));
        user(server, "servicenumber/getunsubscribed", (ex, u) -> serviceNumbers(ex, u, false));
        user(server, "servicenumber/getservicenumberinfo", this::serviceNumberInfo);
        user(server, "servicenumber/subscribeservicenumber", (ex, u) -> subscribe(ex, u, true));
        user(server, "servicenumber/unsubscribeservicenumber", (ex, u) -> subscribe(ex, u, false));
        get(server, "servicenumber/service_no_download_file", this::serviceNumberFile);
        user(server, "expression/getExpressionPackageListAndContent", (ex, u) ->
                ex.sendJson(Data.map("code", OK, "stickerCategoryList", Data.array(store, "stickers"))));
        get(server, "expression/expression_download", this::stickerFile);
        user(server, "favorite/join_favorite", this::joinFavorite);
        user(server, "favorite/favorite_list", this::favorites);
        user(server, "favorite/delete_favorite", this::deleteFavorite);
    }

    /** Serves a POST path for a signed-in caller. */
    void user(StandInServer server, String path, UserHandler handler) {
        server.on("POST", P + path, ex -> withUser(ex, handler));
    }

    void get(StandInServer server, String path, UserHandler handler) {
        server.on("GET", P + path, ex -> withUser(ex, handler));
    }

    private void withUser(Exchange ex, UserHandler handler) throws IOException {
        String token = tokenOf(ex.header("access_token"));
        JsonObject user = userForToken(store, token);
        if (user == null) {
            ex.sendJson(Data.map("code", SESSION, "msg", "token invalid or expired"));
        } else if (!decrypted(ex, token, user)) {
            ex.sendJson(Data.map("code", BAD_PARAMS, "msg", "body not encrypted with this session's key"));
        } else {
            handler.handle(ex, user);
        }
    }

    /** Transport encryption (see the top): reads an encrypted form and encrypts the answer; false when the body doesn't decrypt. */
    private boolean decrypted(Exchange ex, String token, JsonObject user) throws IOException {
        if (!"POST".equals(ex.method()) || !"on".equals(Data.s(Data.object(store, "config"), "SM4_ENCRYPTION"))) {
            return true;
        }
        for (String plain : PLAIN_PATHS) {
            if (ex.path().contains(plain)) {
                return true;
            }
        }
        JsonObject entry = Data.find(Data.array(store, "tokens"), "token", token);
        String key = Data.md5Hex(Data.s(entry, "mobileId") + "#" + Data.s(user, "loginName")).substring(8, 24);
        String type = ex.header("Content-Type");
        String form = type != null && type.startsWith("text/plain") ? sm4(false, ex.bodyText(), key) : null;
        ex.encrypted(form, text -> sm4(true, text, key));
        return form != null || type == null || !type.startsWith("text/plain");
    }

    /** SM4/CBC/PKCS7Padding with iv 16 "0"s, the cipher text in Base64; null when it doesn't decrypt. */
    static String sm4(boolean encrypt, String text, String key) {
        try {
            PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new CBCBlockCipher(new SM4Engine()), new PKCS7Padding());
            cipher.init(encrypt, new ParametersWithIV(new KeyParameter(key.getBytes(StandardCharsets.UTF_8)),
                    "0000000000000000".getBytes(StandardCharsets.UTF_8)));
            byte[] in = encrypt ? text.getBytes(StandardCharsets.UTF_8) : Base64.getMimeDecoder().decode(text.trim());
            byte[] out = new byte[cipher.getOutputSize(in.length)];
            int n = cipher.processBytes(in, 0, in.length, out, 0);
            n += cipher.doFinal(out, n);
            return encrypt ? Base64.getEncoder().encodeToString(Arrays.copyOf(out, n)) : new String(out, 0, n, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** The token in an access_token header, with the id that some calls put before it taken off. */
    static String tokenOf(String header) {
        if (header == null) {
            return "";
        }
        for (String mark : new String[]{"###", "@@@", "|||"}) {
            int at = header.lastIndexOf(mark);
            if (at >= 0) {
                return header.substring(at + mark.length());
            }
        }
        return header;
    }

    /** The user record that a valid, unexpired token belongs to, or null. */
    static JsonObject userForToken(DataStore store, String token) throws IOException {
        JsonObject entry = Data.find(Data.array(store, "tokens"), "token", token);
        if (entry == null || Data.n(entry, "expiresAt") <= System.currentTimeMillis()) {
            return null;
        }
        return Data.find(Data.array(store, "users"), "m_id", Data.s(entry, "userId"));
    }

    // ---- sign-in and tokens

    private void login(Exchange ex) throws IOException {
        String name = ex.param("loginname");
        String pass = ex.param("loginpass");
        String mobileId = ex.param("mobileId");
        if (isEmpty(name) || isEmpty(pass) || isEmpty(mobileId)) {
            ex.sendJson(Data.map("code", BAD_PARAMS));
            return;
        }
        synchronized (store) {
            JsonObject user = Data.find(Data.array(store, "users"), "loginName", name);
            JsonObject failures = Data.object(store, "login_failures");
            JsonObject state = failures.has(name) ? failures.getAsJsonObject(name) : new JsonObject();
            long lockedUntil = Data.n(state, "lockedUntil");
            if (lockedUntil > System.currentTimeMillis()) {
                long minutes = (lockedUntil - System.currentTimeMillis() + 59_999) / 60_000;
                ex.sendJson(Data.map("code", LOCKED, "Unlocking_Time_Minute", String.valueOf(minutes)));
                return;
            }
            if (user == null) {
                ex.sendJson(Data.map("code", WRONG_PASSWORD));
                return;
            }
            String plain = decryptPassword(pass, Data.md5Hex(mobileId + "#" + name).substring(8, 24));
            if (!Data.s(user, "password").equals(plain)) {
                ex.sendJson(failed(name, failures, state));
                return;
            }
            failures.remove(name);
            store.write("login_failures", failures);
            signedIn(ex, user, mobileId);
        }
    }

    /** Counts a wrong password; the answer says how many tries are left, or that the account is now locked. */
    private Map<String, Object> failed(String name, JsonObject failures, JsonObject state) throws IOException {
        long count = Data.n(state, "count") + 1;
        state.addProperty("count", count >= MAX_FAILURES ? 0 : count);
        if (count >= MAX_FAILURES) {
            state.addProperty("lockedUntil", System.currentTimeMillis() + LOCK_TIME);
        }
        failures.add(name, state);
        store.write("login_failures", failures);
        return count >= MAX_FAILURES
                ? Data.map("code", LOCKED, "Unlocking_Time_Minute", String.valueOf(LOCK_TIME / 60_000))
                : Data.map("code", WRONG_PASSWORD, "error_count", String.valueOf(MAX_FAILURES - count));
    }

    static String decryptPassword(String base64, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private void loginByJwt(Exchange ex) throws IOException {
        String jwt = ex.param("jwt");
        String mobileId = ex.param("mobileId");
        if (isEmpty(jwt) || isEmpty(mobileId)) {
            ex.sendJson(Data.map("code", BAD_PARAMS));
            return;
        }
        String subject = verifyJwt(store, jwt);
        JsonObject user = subject == null ? null : Data.find(Data.array(store, "users"), "loginName", subject);
        if (user == null) {
            ex.sendJson(Data.map("code", WRONG_JWT, "msg", "jwt invalid or expired"));
            return;
        }
        JsonObject failures = Data.object(store, "login_failures");
        long lockedUntil = failures.has(subject) ? Data.n(failures.getAsJsonObject(subject), "lockedUntil") : 0;
        if (lockedUntil > System.currentTimeMillis()) {
            long minutes = (lockedUntil - System.currentTimeMillis() + 59_999) / 60_000;
            ex.sendJson(Data.map("code", LOCKED, "Unlocking_Time_Minute", String.valueOf(minutes)));
            return;
        }
        for (JsonElement e : Data.array(store, "devices")) { // a device bound by the admin keeps the account to itself
            JsonObject d = e.getAsJsonObject();
            if (Data.s(d, "userId").equals(Data.s(user, "m_id")) && "true".equals(Data.s(d, "bound")) && !Data.s(d, "deviceId").equals(mobileId)) {
                ex.sendJson(Data.map("code", BOUND_ELSEWHERE));
                return;
            }
        }
        signedIn(ex, user, mobileId);
    }

    /** The JWT's subject when its HS256 signature and expiry hold, else null. */
    static String verifyJwt(DataStore store, String jwt) throws IOException {
        String[] parts = jwt.split("\\.");
        if (parts.length != 3) {
            return null;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(jwtSecret(store).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] expected = mac.doFinal((parts[0] + "." + parts[1]).getBytes(StandardCharsets.US_ASCII));
            Base64.Decoder url = Base64.getUrlDecoder();
            JsonObject header = JsonParser.parseString(new String(url.decode(parts[0]), StandardCharsets.UTF_8)).getAsJsonObject();
            if (!"HS256".equals(Data.s(header, "alg")) || !MessageDigest.isEqual(expected, url.decode(parts[2]))) {
                return null;
            }
            JsonObject claims = JsonParser.parseString(new String(url.decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
            return Data.n(claims, "exp") * 1000 > System.currentTimeMillis() ? Data.s(claims, "sub") : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** The shared JWT secret, made and stored when absent. */
    static String jwtSecret(DataStore store) throws IOException {
        synchronized (store) {
            JsonObject secrets = Data.object(store, "secrets");
            if (!secrets.has("jwt")) {
                secrets.addProperty("jwt", Data.randomHex(32));
                store.write("secrets", secrets);
            }
            return Data.s(secrets, "jwt");
        }
    }

    /** Issues a token, records the device and answers with the user and the config. */
    private void signedIn(Exchange ex, JsonObject user, String mobileId) throws IOException {
        String token = Data.randomHex(16);
        long expiresAt = System.currentTimeMillis() + TOKEN_LIFETIME;
        synchronized (store) {
            JsonArray tokens = Data.array(store, "tokens");
            JsonObject entry = new JsonObject();
            entry.addProperty("token", token);
            entry.addProperty("userId", Data.s(user, "m_id"));
            entry.addProperty("expiresAt", expiresAt);
            entry.addProperty("mobileId", mobileId);
            tokens.add(entry);
            store.write("tokens", tokens);
            JsonArray devices = Data.array(store, "devices");
            JsonObject device = null;
            for (JsonElement e : devices) {
                JsonObject d = e.getAsJsonObject();
                if (Data.s(d, "userId").equals(Data.s(user, "m_id")) && Data.s(d, "deviceId").equals(mobileId)) {
                    device = d;
                }
            }
            if (device == null) {
                device = new JsonObject();
                device.addProperty("userId", Data.s(user, "m_id"));
                device.addProperty("deviceId", mobileId);
                devices.add(device);
            }
            device.addProperty("deviceBrand", String.valueOf(ex.param("brandName")));
            device.addProperty("userAgent", String.valueOf(ex.header("User-Agent")));
            device.addProperty("lastLoginTime", now());
            store.write("devices", devices);
        }
        ex.sendJson(Data.map("code", OK, "access_token", token, "expires_in", expiresAt,
                "userEntry", userEntry(user, Data.s(user, "m_id")), "sysParamConfig", config(ex)));
    }

    /** Extends a token that is known and not long expired. */
    private void refreshToken(Exchange ex) throws IOException {
        String token = tokenOf(ex.header("access_token"));
        synchronized (store) {
            JsonArray tokens = Data.array(store, "tokens");
            JsonObject entry = Data.find(tokens, "token", token);
            if (entry == null || Data.n(entry, "expiresAt") + REFRESH_WINDOW < System.currentTimeMillis()) {
                ex.sendJson(Data.map("code", SESSION, "msg", "token invalid"));
                return;
            }
            long expiresAt = System.currentTimeMillis() + TOKEN_LIFETIME;
            entry.addProperty("expiresAt", expiresAt);
            store.write("tokens", tokens);
            ex.sendJson(Data.map("code", OK, "access_token", token, "expires_in", expiresAt));
        }
    }

    private void inactiveToken(Exchange ex) throws IOException {
        String token = tokenOf(ex.header("access_token"));
        synchronized (store) {
            JsonArray tokens = Data.array(store, "tokens");
            JsonObject entry = Data.find(tokens, "token", token);
            if (entry != null) {
                tokens.remove(entry);
                store.write("tokens", tokens);
            }
        }
        ex.sendJson(Data.map("code", OK));
    }

    // ---- config, upgrade, devices, password

    private JsonElement config(Exchange ex) throws IOException {
        return Data.withBase(Data.object(store, "config"), Data.base(ex));
    }

    private void upgrade(Exchange ex, JsonObject user) throws IOException {
        String current = String.valueOf(ex.param("clientVersion"));
        JsonObject latest = null;
        for (JsonElement e : Data.array(store, "versions")) {
            JsonObject v = e.getAsJsonObject();
            if (compareVersions(Data.s(v, "client_upgrade_version"), current) > 0
                    && (latest == null || compareVersions(Data.s(v, "client_upgrade_version"), Data.s(latest, "client_upgrade_version")) > 0)) {
                latest = v;
            }
        }
        ex.sendJson(Data.map("code", OK, "clientUpgradeEntry", latest == null ? null : Data.withBase(latest, Data.base(ex))));
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && x[i].matches("\\d+") ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && y[i].matches("\\d+") ? Long.parseLong(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private void devices(Exchange ex, JsonObject user) throws IOException {
        JsonArray mine = new JsonArray();
        for (JsonElement e : Data.array(store, "devices")) {
            if (Data.s(e.getAsJsonObject(), "userId").equals(Data.s(user, "m_id"))) {
                mine.add(e);
            }
        }
        ex.sendJson(Data.map("code", OK, "devices", mine));
    }

    private void updatePassword(Exchange ex, JsonObject user) throws IOException {
        String oldPass = ex.param("oldpass");
        String newPass = ex.param("newpass");
        if (isEmpty(oldPass) || isEmpty(newPass)) {
            ex.sendJson(Data.map("code", BAD_PARAMS));
            return;
        }
        String name = Data.s(user, "loginName");
        synchronized (store) {
            JsonObject failures = Data.object(store, "login_failures");
            JsonObject state = failures.has(name) ? failures.getAsJsonObject(name) : new JsonObject();
            if (!Data.s(user, "password").equals(oldPass)) {
                ex.sendJson(failed(name, failures, state));
                return;
            }
            updateUser(Data.s(user, "m_id"), "password", newPass);
        }
        ex.sendJson(Data.map("code", OK));
    }

    /** Sets one field of a stored user (and moves its version on). */
    void updateUser(String mid, String key, String value) throws IOException {
        synchronized (store) {
            JsonArray users = Data.array(store, "users");
            JsonObject u = Data.find(users, "m_id", mid);
            if (key != null) {
                u.addProperty(key, value);
            }
            u.addProperty("upVersion", Data.n(u, "upVersion") + 1);
            store.write("users", users);
        }
    }

    // ---- home, voice keywords, logs, meeting-room signals

    private void home(Exchange ex, JsonObject user) throws IOException {
        String base = Data.base(ex);
        JsonObject home = Data.object(store, "home");
        JsonArray apps = new JsonArray();
        for (JsonElement id : home.getAsJsonArray("apps")) {
            JsonObject app = liteApp(id.getAsString());
            if (app != null) {
                apps.add(Data.withBase(app, base));
            }
        }
        JsonArray services = new JsonArray();
        for (JsonElement e : Data.array(store, "servicenumbers")) {
            JsonObject s = e.getAsJsonObject();
            if ("1".equals(Data.s(s, "SERVICE_NO_HOME_PUSH")) && subscribed(Data.s(user, "m_id"), Data.s(s, "SERVICE_NO_ID"))) {
                services.add(Data.withBase(s, base));
            }
        }
        ex.sendJson(Data.map("code", OK, "appinfo", apps, "topImgEntrys", Data.withBase(home.get("topImgEntrys"), base),
                "quickTopicBarInfo", Data.withBase(home.get("quickTopicBarInfo"), base), "service_no_info", services));
    }

    private JsonObject liteApp(String id) throws IOException {
        for (JsonElement c : Data.object(store, "liteapps").getAsJsonArray("classifyApps")) {
            JsonObject app = Data.find(c.getAsJsonObject().getAsJsonArray("liteAppInfoEntries"), "lite_app_id", id);
            if (app != null) {
                return app;
            }
        }
        return null;
    }

    /** A spoken keyword: a person's name (source "0") or a lite app's name (source "1"). */
    private void analysis(Exchange ex, JsonObject user) throws IOException {
        String keyword = String.valueOf(ex.param("keyword")).trim();
        for (JsonElement e : Data.array(store, "users")) {
            JsonObject u = e.getAsJsonObject();
            if (!keyword.isEmpty() && keyword.contains(Data.s(u, "trueName"))) {
                ex.sendJson(Data.map("code", OK, "source", "0", "action", Data.s(u, "m_id")));
                return;
            }
        }
        for (JsonElement c : Data.object(store, "liteapps").getAsJsonArray("classifyApps")) {
            for (JsonElement a : c.getAsJsonObject().getAsJsonArray("liteAppInfoEntries")) {
                JsonObject app = Data.withBase(a, Data.base(ex)).getAsJsonObject();
                if (!keyword.isEmpty() && keyword.contains(Data.s(app, "lite_app_name"))) {
                    ex.sendJson(Data.map("code", OK, "source", "1", "action", "open", "appInfo", Data.map(
                            "liteAppId", Data.s(app, "lite_app_id"), "liteAppUrl", Data.s(app, "lite_app_url"),
                            "liteAppDownload", Data.s(app, "lite_app_download"), "liteAppMaximize", Data.s(app, "lite_app_maximize"),
                            "liteAppSystemBack", Data.s(app, "lite_app_system_back"),
                            "liteAppSystemBackJs", Data.s(app, "lite_app_system_back_js"))));
                    return;
                }
            }
        }
        ex.sendJson(Data.map("code", BAD_PARAMS, "msg", "nothing matches"));
    }

    /** Logs a click: the header names the app ("###"), service message ("@@@") or banner ("|||"). */
    private void mobileLog(Exchange ex, JsonObject user) throws IOException {
        String header = ex.header("access_token");
        String kind = header.contains("###") ? "app" : header.contains("@@@") ? "service" : header.contains("|||") ? "banner" : "";
        String target = kind.isEmpty() ? "" : header.substring(0, header.lastIndexOf(kind.equals("app") ? "###" : kind.equals("service") ? "@@@" : "|||"));
        append("mobilelog", Data.map("userId", Data.s(user, "m_id"), "kind", kind, "target", target, "time", now()));
        ex.sendJson(Data.map("code", OK));
    }

    private void meetRoom(Exchange ex, JsonObject user) throws IOException {
        JsonElement signal = ex.json();
        if (signal == null) {
            ex.sendJson(Data.map("code", BAD_PARAMS));
            return;
        }
        append("meetroom_signals", Data.map("from", Data.s(user, "m_id"), "signal", signal, "time", now()));
        ex.sendJson(Data.map("code", OK));
    }

    void append(String collection, Map<String, Object> item) throws IOException {
        synchronized (store) {
            JsonArray items = Data.array(store, collection);
            items.add(new Gson().toJsonTree(item));
            store.write(collection, items);
        }
    }

    // ---- service numbers, stickers, favourites, files

    private boolean subscribed(String mid, String serviceId) throws IOException {
        for (JsonElement e : Data.array(store, "subscriptions")) {
            JsonObject s = e.getAsJsonObject();
            if (Data.s(s, "userId").equals(mid) && Data.s(s, "serviceNoId").equals(serviceId)) {
                return true;
            }
        }
        return false;
    }

    private JsonObject serviceNumber(String id, String mid) throws IOException {
        JsonObject s = Data.find(Data.array(store, "servicenumbers"), "SERVICE_NO_ID", id);
        if (s != null) {
            s.addProperty("issubscribe", subscribed(mid, id) ? "1" : "0");
        }
        return s;
    }

    JsonArray serviceNumbersMatching(String mid, String keyword) throws IOException {
        JsonArray found = new JsonArray();
        for (JsonElement e : Data.array(store, "servicenumbers")) {
            String id = Data.s(e.getAsJsonObject(), "SERVICE_NO_ID");
            if (keyword == null || Data.s(e.getAsJsonObject(), "SERVICE_NO_NAME").contains(keyword)) {
                found.add(serviceNumber(id, mid));
            }
        }
        return found;
    }

    private void serviceNumbers(Exchange ex, JsonObject user, boolean subscribedOnes) throws IOException {
        JsonArray list = new JsonArray();
        for (JsonElement e : serviceNumbersMatching(Data.s(user, "m_id"), null)) {
            if ("1".equals(Data.s(e.getAsJsonObject(), "issubscribe")) == subscribedOnes) {
                list.add(e);
            }
        }
        ex.sendJson(Data.map("code", OK, "data", list));
    }

    private void serviceNumberInfo(Exchange ex, JsonObject user) throws IOException {
        JsonObject s = serviceNumber(String.valueOf(ex.param("service_no_id")), Data.s(user, "m_id"));
        if (s == null) {
            ex.sendJson(Data.map("code", BAD_PARAMS));
            return;
        }
        s.addProperty("code", OK);
        ex.sendJson(s);
    }

    private void subscribe(Exchange ex, JsonObject user, boolean on) throws IOException {
        String id = String.valueOf(ex.param("service_no_id"));
        String mid = Data.s(user, "m_id");
        if (Data.find(Data.array(store, "servicenumbers"), "SERVICE_NO_ID", id) == null) {
            ex.sendJson(Data.map("code", BAD_PARAMS));
            return;
        }
        synchronized (store) {
            JsonArray subs = Data.array(store, "subscriptions");
            JsonArray kept = new JsonArray();
            for (JsonElement e : subs) {
                JsonObject s = e.getAsJsonObject();
                if (!(Data.s(s, "userId").equals(mid) && Data.s(s, "serviceNoId").equals(id))) {
                    kept.add(s);
                }
            }
            if (on) {
                kept.add(new Gson().toJsonTree(Data.map("userId", mid, "serviceNoId", id)));
            }
            store.write("subscriptions", kept);
        }
        ex.sendJson(Data.map("code", OK));
    }

    /** A service number's file; chat asks with the number's id (the sender of its messages) for its icon. */
    private void serviceNumberFile(Exchange ex, JsonObject user) throws IOException {
        String path = ex.param("filepath");
        JsonObject s = Data.find(Data.array(store, "servicenumbers"), "SERVICE_NO_ID", String.valueOf(path));
        sendFile(ex, s == null ? path : Data.s(s, "SERVICE_NO_ICON"));
    }

    private void stickerFile(Exchange ex, JsonObject user) throws IOException {
        for (JsonElement c : Data.array(store, "stickers")) {
            JsonObject item = Data.find(c.getAsJsonObject().getAsJsonArray("stickers"), "e_id", String.valueOf(ex.param("id")));
            if (item != null) {
                sendFile(ex, Data.s(item, "file"));
                return;
            }
        }
        ex.send(404, "text/plain", new byte[0]);
    }

    private void joinFavorite(Exchange ex, JsonObject user) throws IOException {
        String msgId = ex.param("favorite_msg_id");
        if (isEmpty(msgId) || isEmpty(ex.param("favorite_content"))) {
            ex.sendJson(Data.map("code", BAD_PARAMS));
            return;
        }
        JsonObject favorite = new JsonObject();
        favorite.addProperty("favorite_id", Data.randomHex(8));
        favorite.addProperty("favorite_userid", Data.s(user, "m_id"));
        for (String key : new String[]{"favorite_msg_id", "favorite_msg_type", "favorite_content", "favorite_from_id",
                "favorite_to_id", "favorite_msg_source", "favorite_target_id", "favorite_conversation_name"}) {
            favorite.addProperty(key, String.valueOf(ex.param(key)));
        }
        favorite.addProperty("favorite_datetime", String.valueOf(System.currentTimeMillis()));
        synchronized (store) {
            JsonArray favorites = Data.array(store, "favorites");
            favorites.add(favorite);
            store.write("favorites", favorites);
        }
        ex.sendJson(Data.map("code", OK, "joinFavoriteMsg", favorite));
    }

    /** The caller's favourites, newest first, one page (pages count from 0). */
    private void favorites(Exchange ex, JsonObject user) throws IOException {
        int page = Math.max(0, parseInt(ex.param("page"), 0));
        int size = Math.max(1, parseInt(ex.param("pageCount"), 20));
        List<JsonElement> mine = new ArrayList<>();
        for (JsonElement e : Data.array(store, "favorites")) {
            if (Data.s(e.getAsJsonObject(), "favorite_userid").equals(Data.s(user, "m_id"))) {
                mine.add(0, e);
            }
        }
        JsonArray pageItems = new JsonArray();
        for (int i = page * size; i < Math.min(mine.size(), (page + 1) * size); i++) {
            pageItems.add(mine.get(i));
        }
        ex.sendJson(Data.map("code", OK, "favoriteMsgs", pageItems));
    }

    private void deleteFavorite(Exchange ex, JsonObject user) throws IOException {
        synchronized (store) {
            JsonArray favorites = Data.array(store, "favorites");
            JsonObject f = Data.find(favorites, "favorite_id", String.valueOf(ex.param("favorite_id")));
            if (f == null || !Data.s(f, "favorite_userid").equals(Data.s(user, "m_id"))) {
                ex.sendJson(Data.map("code", BAD_PARAMS));
                return;
            }
            favorites.remove(f);
            store.write("favorites", favorites);
        }
        ex.sendJson(Data.map("code", OK));
    }

    /** An uploaded file (data directory, files/) or one that ships with the data. */
    void sendFile(Exchange ex, String name) throws IOException {
        byte[] data = null;
        if (name != null && name.matches("[\\w.-]+") && !name.startsWith(".")) {
            File uploaded = new File(new File(store.dir(), "files"), name);
            data = uploaded.exists() ? Files.readAllBytes(uploaded.toPath()) : Data.shippedFile(name);
        }
        if (data == null) {
            ex.send(404, "text/plain", new byte[0]);
        } else {
            ex.send(200, Data.contentType(name), data);
        }
    }

    void saveFile(String name, byte[] data) throws IOException {
        File dir = new File(store.dir(), "files");
        dir.mkdirs();
        Files.write(new File(dir, name).toPath(), data);
    }

    // ---- users as the app's beans read them

    /** A user as the app's UserEntry reads it, seen by the viewer (contactUser: 1 when a frequent contact). */
    JsonObject userEntry(JsonObject u, String viewerId) throws IOException {
        JsonObject dept = Data.find(Data.array(store, "depts"), "dept_id", Data.s(u, "dept_id"));
        JsonObject e = new JsonObject();
        e.addProperty("user_id", Data.s(u, "user_id"));
        e.addProperty("m_id", Data.s(u, "m_id"));
        e.addProperty("true_name", Data.s(u, "trueName"));
        e.addProperty("trueNamePinyin", Data.s(u, "trueNamePinyin"));
        e.addProperty("mobile", Data.s(u, "phone"));
        e.addProperty("email", Data.s(u, "email"));
        e.addProperty("landline", Data.s(u, "landline"));
        e.addProperty("sex", Data.s(u, "sex"));
        e.addProperty("station", Data.s(u, "station"));
        e.addProperty("duty", Data.s(u, "duty"));
        e.addProperty("parent_id", Data.s(u, "dept_id"));
        e.addProperty("parent_name", Data.s(dept, "dept_name"));
        e.addProperty("user_from", "local");
        e.addProperty("order_num", Data.s(u, "order_num"));
        e.addProperty("contactUser", isContact(viewerId, Data.s(u, "m_id")) ? 1 : 0);
        e.addProperty("upVersion", Data.n(u, "upVersion"));
        return e;
    }

    boolean isContact(String userId, String contactId) throws IOException {
        for (JsonElement e : Data.array(store, "contacts")) {
            JsonObject c = e.getAsJsonObject();
            if (Data.s(c, "userId").equals(userId) && Data.s(c, "contactId").equals(contactId)) {
                return true;
            }
        }
        return false;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    static int parseInt(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return otherwise;
        }
    }

    static JsonPrimitive text(String s) {
        return new JsonPrimitive(s);
    }

    /** The org directory, searches, user info, contacts, avatars, groups and their managers. */
    private final class OrgAndGroups {
        void register(StandInServer server) {
            user(server, "org/orguser", this::directory);
            user(server, "org/orguser_search", (ex, u) -> search(ex, u, false));
            user(server, "org/groupuser_search", (ex, u) -> search(ex, u, true));
            user(server, "org/orguser_userinfo", this::userInfo);
            user(server, "org/orguser_contact_edit", this::contactEdit);
            user(server, "org/orguser_update_mobile", (ex, u) -> updateField(ex, u, "mobile", "phone"));
            user(server, "org/orguser_update_email", (ex, u) -> updateField(ex, u, "email", "email"));
            user(server, "org/orguser_current_userhead_upload", this::avatarUpload);
            get(server, "org/orguser_userhead_download", (ex, u) -> sendFile(ex, "head_" + ex.param("mid") + ".png"));
            user(server, "group/create", this::create);
            try {
                writeGroups(Data.array(store, "groups"));
            } catch (IOException e) {
                throw new IllegalStateException("groups", e);
            }
            user(server, "group/group_basisinfo", (ex, u) -> withGroup(ex, u, false, g -> reply(ex, basis(g))));
            user(server, "group/groupinfo", (ex, u) -> withGroup(ex, u, false, g -> detail(ex, g, u)));
            user(server, "group/getGroupList", this::groupList);
            user(server, "group/userjoin", (ex, u) -> withGroup(ex, u, false, g -> members(ex, g, true)));
            user(server, "group/userquit", (ex, u) -> withGroup(ex, u, false, g -> quit(ex, u, g)));
            user(server, "group/updateGroupName", (ex, u) -> withGroup(ex, u, true, g -> rename(ex, g)));
            user(server, "group/updateGroupNotice", (ex, u) -> withGroup(ex, u, true, g -> notice(ex, g)));
            user(server, "group/group_head_upload", (ex, u) -> withGroup(ex, u, true, g -> groupHeadUpload(ex, g)));
            get(server, "group/group_head_download", (ex, u) -> sendFile(ex, "group_" + ex.param("groupid") + ".png"));
            user(server, "groupmanager/managerlist", (ex, u) -> withGroup(ex, u, false, g -> managerList(ex, g)));
            user(server, "groupmanager/manageradd", (ex, u) -> withGroup(ex, u, true, g -> managers(ex, u, g, true)));
            user(server, "groupmanager/managerdel", (ex, u) -> withGroup(ex, u, true, g -> managers(ex, u, g, false)));
            user(server, "groupmanager/creatortransfer", (ex, u) -> withGroup(ex, u, true, g -> transfer(ex, u, g)));
            user(server, "groupmanager/managerdismiss", (ex, u) -> withGroup(ex, u, true, g -> dismiss(ex, u, g)));
        }

        /** One level of the tree: the departments and people under deptid (the top when empty), newer than the versions sent. */
        private void directory(Exchange ex, JsonObject user) throws IOException {
            String dept = ex.param("deptid");
            String parent = isEmpty(dept) ? "-1" : dept;
            long deptVersion = parseInt(ex.param("deptversion"), 0);
            long userVersion = parseInt(ex.param("userversion"), 0);
            long contactVersion = parseInt(ex.param("contactversion"), 0);
            String mid = Data.s(user, "m_id");
            JsonArray depts = new JsonArray();
            for (JsonElement e : Data.array(store, "depts")) {
                JsonObject d = e.getAsJsonObject();
                if (Data.s(d, "parent_id").equals(parent) && Data.n(d, "upversion") > deptVersion) {
                    depts.add(d);
                }
            }
            JsonArray users = new JsonArray();
            JsonArray contacts = new JsonArray();
            for (JsonElement e : Data.array(store, "users")) {
                JsonObject u = e.getAsJsonObject();
                if (Data.s(u, "dept_id").equals(parent) && Data.n(u, "upVersion") > userVersion) {
                    users.add(userEntry(u, mid));
                }
                if (isContact(mid, Data.s(u, "m_id")) && Data.n(u, "upVersion") > contactVersion) {
                    JsonObject c = userEntry(u, mid);
                    c.remove("contactUser");
                    contacts.add(c);
                }
            }
            ex.sendJson(Data.map("code", OK, "mid", mid, "deptEntries", depts, "userEntries", users, "contactEntries", contacts));
        }

        private void search(Exchange ex, JsonObject user, boolean withGroups) throws IOException {
            String keyword = String.valueOf(ex.param("keyword")).trim();
            if (keyword.isEmpty()) {
                ex.sendJson(Data.map("code", BAD_PARAMS));
                return;
            }
            String mid = Data.s(user, "m_id");
            JsonArray users = new JsonArray();
            JsonArray all = Data.array(store, "users");
            for (JsonElement e : all) {
                JsonObject u = e.getAsJsonObject();
                if (matches(u, keyword)) {
                    users.add(userEntry(u, mid));
                }
            }
            if (!withGroups) {
                ex.sendJson(Data.map("code", OK, "userEntries", users));
                return;
            }
            JsonArray groups = new JsonArray();
            for (JsonElement e : Data.array(store, "groups")) {
                JsonObject g = e.getAsJsonObject();
                if (!isMember(g, mid)) {
                    continue;
                }
                boolean nameMatches = Data.s(g, "group_name").contains(keyword);
                JsonObject matchedUser = null;
                for (JsonElement m : g.getAsJsonArray("members")) {
                    JsonObject u = Data.find(all, "m_id", m.getAsString());
                    if (matchedUser == null && u != null && matches(u, keyword)) {
                        matchedUser = u;
                    }
                }
                if (nameMatches || matchedUser != null) {
                    groups.add(new Gson().toJsonTree(Data.map("groupId", Data.s(g, "group_id"), "groupName", Data.s(g, "group_name"),
                            "groupContainsKey", nameMatches ? 1 : 0, "userContainsKey", matchedUser != null ? 1 : 0,
                            "firstUserName", matchedUser == null ? "" : Data.s(matchedUser, "trueName"),
                            "groupUserId", matchedUser == null ? "" : Data.s(matchedUser, "m_id"),
                            "groupVersion", Data.n(g, "group_upversion"))));
                }
            }
            ex.sendJson(Data.map("code", OK, "userEntries", users, "groupAndUserInfo", groups,
                    "serviceNumberList", serviceNumbersMatching(mid, keyword)));
        }

        private boolean matches(JsonObject u, String keyword) {
            String k = keyword.toLowerCase();
            return Data.s(u, "trueName").contains(keyword) || Data.s(u, "trueNamePinyin").toLowerCase().contains(k)
                    || Data.s(u, "loginName").toLowerCase().contains(k) || Data.s(u, "phone").contains(keyword);
        }

        private void userInfo(Exchange ex, JsonObject user) throws IOException {
            JsonObject u = Data.find(Data.array(store, "users"), "m_id", String.valueOf(ex.param("mid")));
            if (u == null) {
                ex.sendJson(Data.map("code", BAD_PARAMS));
            } else {
                ex.sendJson(Data.map("code", OK, "userEntry", userEntry(u, Data.s(user, "m_id"))));
            }
        }

        private void contactEdit(Exchange ex, JsonObject user) throws IOException {
            String contact = String.valueOf(ex.param("contact_userid"));
            String status = String.valueOf(ex.param("contact_status"));
            String mid = Data.s(user, "m_id");
            if (Data.find(Data.array(store, "users"), "m_id", contact) == null || !status.matches("on|off")) {
                ex.sendJson(Data.map("code", BAD_PARAMS));
                return;
            }
            synchronized (store) {
                JsonArray kept = new JsonArray();
                for (JsonElement e : Data.array(store, "contacts")) {
                    JsonObject c = e.getAsJsonObject();
                    if (!(Data.s(c, "userId").equals(mid) && Data.s(c, "contactId").equals(contact))) {
                        kept.add(c);
                    }
                }
                if ("on".equals(status)) {
                    kept.add(new Gson().toJsonTree(Data.map("userId", mid, "contactId", contact)));
                }
                store.write("contacts", kept);
            }
            ex.sendJson(Data.map("code", OK));
        }

        private void updateField(Exchange ex, JsonObject user, String param, String key) throws IOException {
            String value = ex.param(param);
            boolean valid = "phone".equals(key) ? value != null && value.matches("1\\d{10}")
                    : value != null && value.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
            if (!valid) {
                ex.sendJson(Data.map("code", BAD_PARAMS));
                return;
            }
            updateUser(Data.s(user, "m_id"), key, value);
            ex.sendJson(Data.map("code", OK));
        }

        private void avatarUpload(Exchange ex, JsonObject user) throws IOException {
            byte[] image = Data.multipart(ex).get("fileurl");
            if (image == null || image.length == 0) {
                ex.sendJson(Data.map("code", BAD_PARAMS));
                return;
            }
            saveFile("head_" + Data.s(user, "m_id") + ".png", image);
            updateUser(Data.s(user, "m_id"), null, null);
            ex.sendJson(Data.map("code", OK));
        }

        // ---- groups: {"group_id", "group_name", "creator", "managers": [m_id], "members": [m_id], ...}

        private boolean isMember(JsonObject g, String mid) {
            return g.getAsJsonArray("members").contains(text(mid)) && !"0".equals(Data.s(g, "group_status"));
        }

        /** 2: creator, 1: manager, 0: member. */
        private int role(JsonObject g, String mid) {
            return Data.s(g, "creator").equals(mid) ? 2 : g.getAsJsonArray("managers").contains(text(mid)) ? 1 : 0;
        }

        private void withGroup(Exchange ex, JsonObject user, boolean managersOnly, GroupAction action) throws IOException {
            synchronized (store) {
                JsonArray groups = Data.array(store, "groups");
                JsonObject g = Data.find(groups, "group_id", String.valueOf(ex.param("groupid")));
                String mid = Data.s(user, "m_id");
                if (g == null || !isMember(g, mid)) {
                    ex.sendJson(Data.map("code", BAD_PARAMS, "msg", "no such group"));
                } else if (managersOnly && role(g, mid) == 0) {
                    ex.sendJson(Data.map("code", REFUSED, "msg", "managers only"));
                } else if (action.apply(g)) {
                    writeGroups(groups);
                }
            }
        }

        /** Writes the groups and tells the IM server each active group's members (im_groups). */
        private void writeGroups(JsonArray groups) throws IOException {
            store.write("groups", groups);
            JsonElement known = store.read("im_groups");
            JsonObject im = known.isJsonObject() ? known.getAsJsonObject() : new JsonObject();
            for (JsonElement e : groups) {
                JsonObject g = e.getAsJsonObject();
                im.add(Data.s(g, "group_id"), "0".equals(Data.s(g, "group_status")) ? new JsonArray() : g.getAsJsonArray("members"));
            }
            store.write("im_groups", im);
        }

        private Map<String, Object> basis(JsonObject g) {
            return Data.map("code", OK, "groupId", Data.s(g, "group_id"), "groupName", Data.s(g, "group_name"),
                    "groupNum", g.getAsJsonArray("members").size(), "groupAvatarNum", Data.n(g, "group_upversion"));
        }

        private JsonObject member(JsonObject g, String mid) throws IOException {
            JsonObject u = Data.find(Data.array(store, "users"), "m_id", mid);
            JsonObject m = new JsonObject();
            m.addProperty("userId", mid);
            m.addProperty("trueName", Data.s(u, "trueName"));
            m.addProperty("manager", role(g, mid));
            m.addProperty("version", Data.n(u, "upVersion"));
            m.addProperty("groupId", Data.s(g, "group_id"));
            return m;
        }

        private boolean detail(Exchange ex, JsonObject g, JsonObject user) throws IOException {
            JsonArray users = new JsonArray();
            for (JsonElement m : g.getAsJsonArray("members")) {
                users.add(member(g, m.getAsString()));
            }
            return reply(ex, Data.map("code", OK, "groupid", Data.s(g, "group_id"), "groupName", Data.s(g, "group_name"),
                    "groupUsers", users, "group_upversion", Data.n(g, "group_upversion"), "groupNotice", Data.s(g, "group_notice"),
                    "groupNoticeTime", Data.s(g, "group_notice_time"), "currentUserRole", String.valueOf(role(g, Data.s(user, "m_id"))),
                    "groupMemberNum", users.size(), "group_createsource", Data.s(g, "group_createsource")));
        }

        /** Answers without a change to write back. */
        private boolean reply(Exchange ex, Object answer) throws IOException {
            ex.sendJson(answer);
            return false;
        }

        private void create(Exchange ex, JsonObject user) throws IOException {
            String mid = Data.s(user, "m_id");
            JsonArray users = Data.array(store, "users");
            JsonArray members = new JsonArray();
            members.add(mid);
            StringBuilder name = new StringBuilder(Data.s(user, "trueName"));
            for (String id : String.valueOf(ex.param("userId")).split(",")) {
                JsonObject u = Data.find(users, "m_id", id.trim());
                if (u != null && !members.contains(text(id.trim()))) {
                    members.add(id.trim());
                    if (members.size() <= 3) {
                        name.append("、").append(Data.s(u, "trueName"));
                    }
                }
            }
            if (members.size() < 2) {
                ex.sendJson(Data.map("code", BAD_PARAMS));
                return;
            }
            JsonObject g = new JsonObject();
            g.addProperty("group_id", "g" + Data.randomHex(6));
            g.addProperty("group_name", name.toString());
            g.addProperty("group_ctime", now());
            g.addProperty("group_domain", "smartdot");
            g.addProperty("group_status", "1");
            g.addProperty("group_upversion", 1);
            g.addProperty("group_notice", "");
            g.addProperty("group_notice_time", "");
            g.addProperty("group_createsource", "0");
            g.addProperty("creator", mid);
            g.add("managers", new JsonArray());
            g.add("members", members);
            synchronized (store) {
                JsonArray groups = Data.array(store, "groups");
                groups.add(g);
                writeGroups(groups);
            }
            ex.sendJson(basis(g));
        }

        private void groupList(Exchange ex, JsonObject user) throws IOException {
            JsonArray list = new JsonArray();
            for (JsonElement e : Data.array(store, "groups")) {
                JsonObject g = e.getAsJsonObject();
                if (isMember(g, Data.s(user, "m_id"))) {
                    list.add(new Gson().toJsonTree(Data.map("group_id", Data.s(g, "group_id"), "group_name", Data.s(g, "group_name"),
                            "group_ctime", Data.s(g, "group_ctime"), "group_domain", Data.s(g, "group_domain"),
                            "group_status", Data.s(g, "group_status"), "group_upversion", Data.n(g, "group_upversion"),
                            "currentUserRole", String.valueOf(role(g, Data.s(user, "m_id"))))));
                }
            }
            ex.sendJson(Data.map("code", OK, "groupInfoList", list));
        }

        /** The user ids named in userid (a comma list) that are users. */
        private List<String> named(Exchange ex, String param) throws IOException {
            List<String> ids = new ArrayList<>();
            JsonArray users = Data.array(store, "users");
            for (String id : String.valueOf(ex.param(param)).split(",")) {
                if (Data.find(users, "m_id", id.trim()) != null) {
                    ids.add(id.trim());
                }
            }
            return ids;
        }

        private boolean members(Exchange ex, JsonObject g, boolean join) throws IOException {
            return members(ex, g, join, named(ex, "userid"));
        }

        private boolean members(Exchange ex, JsonObject g, boolean join, List<String> ids) throws IOException {
            if (ids.isEmpty()) {
                return reply(ex, Data.map("code", BAD_PARAMS));
            }
            JsonArray members = g.getAsJsonArray("members");
            for (String id : ids) {
                if (join && !members.contains(text(id))) {
                    members.add(id);
                } else if (!join) {
                    members.remove(text(id));
                    g.getAsJsonArray("managers").remove(text(id));
                }
            }
            g.addProperty("group_upversion", Data.n(g, "group_upversion") + 1);
            reply(ex, Data.map("code", OK));
            return true;
        }

        /** Leaving oneself; removing others is for the creator and managers; the creator hands the group over first. */
        private boolean quit(Exchange ex, JsonObject user, JsonObject g) throws IOException {
            String mid = Data.s(user, "m_id");
            List<String> ids = named(ex, "userid");
            if (isEmpty(ex.param("userid"))) { // no one named: the caller leaves
                ids.add(mid);
            }
            boolean onlySelf = ids.size() == 1 && ids.get(0).equals(mid);
            if (!onlySelf && role(g, mid) == 0 || ids.contains(Data.s(g, "creator"))) {
                return reply(ex, Data.map("code", REFUSED, "msg", "not allowed"));
            }
            return members(ex, g, false, ids);
        }

        private boolean rename(Exchange ex, JsonObject g) throws IOException {
            String name = ex.param("groupName");
            if (isEmpty(name) || name.trim().isEmpty()) {
                return reply(ex, Data.map("code", BAD_PARAMS));
            }
            g.addProperty("group_name", name.trim());
            reply(ex, Data.map("code", OK));
            return true;
        }

        private boolean notice(Exchange ex, JsonObject g) throws IOException {
            String time = now();
            g.addProperty("group_notice", String.valueOf(ex.param("groupnotice")));
            g.addProperty("group_notice_time", time);
            reply(ex, Data.map("code", OK, "nowTime", time));
            return true;
        }

        private boolean groupHeadUpload(Exchange ex, JsonObject g) throws IOException {
            byte[] image = Data.multipart(ex).get("fileurl");
            if (image == null || image.length == 0) {
                return reply(ex, Data.map("code", BAD_PARAMS));
            }
            saveFile("group_" + Data.s(g, "group_id") + ".png", image);
            g.addProperty("group_upversion", Data.n(g, "group_upversion") + 1);
            reply(ex, Data.map("code", OK));
            return true;
        }

        private boolean managerList(Exchange ex, JsonObject g) throws IOException {
            JsonArray list = new JsonArray();
            for (JsonElement m : g.getAsJsonArray("managers")) {
                list.add(member(g, m.getAsString()));
            }
            return reply(ex, Data.map("code", OK, "groupManagers", list));
        }

        /** Adding or removing managers is the creator's; adding stops at GROUP_MANAGER_NUM. */
        private boolean managers(Exchange ex, JsonObject user, JsonObject g, boolean add) throws IOException {
            List<String> ids = named(ex, "userid");
            JsonArray managers = g.getAsJsonArray("managers");
            if (role(g, Data.s(user, "m_id")) != 2) {
                return reply(ex, Data.map("code", REFUSED, "msg", "creator only"));
            }
            long limit = Data.n(Data.object(store, "config"), "GROUP_MANAGER_NUM");
            for (String id : ids) {
                if (!g.getAsJsonArray("members").contains(text(id)) || id.equals(Data.s(g, "creator"))) {
                    return reply(ex, Data.map("code", BAD_PARAMS));
                }
            }
            for (String id : ids) {
                if (add && !managers.contains(text(id))) {
                    managers.add(id);
                } else if (!add) {
                    managers.remove(text(id));
                }
            }
            if (ids.isEmpty() || managers.size() > limit) {
                return reply(ex, Data.map("code", ids.isEmpty() ? BAD_PARAMS : REFUSED, "msg", "at most " + limit + " managers"));
            }
            reply(ex, Data.map("code", OK));
            return true;
        }

        private boolean transfer(Exchange ex, JsonObject user, JsonObject g) throws IOException {
            String to = String.valueOf(ex.param("assigneeuserid"));
            if (role(g, Data.s(user, "m_id")) != 2) {
                return reply(ex, Data.map("code", REFUSED, "msg", "creator only"));
            }
            if (!g.getAsJsonArray("members").contains(text(to)) || to.equals(Data.s(user, "m_id"))) {
                return reply(ex, Data.map("code", BAD_PARAMS));
            }
            g.getAsJsonArray("managers").remove(text(to));
            g.addProperty("creator", to);
            reply(ex, Data.map("code", OK));
            return true;
        }

        private boolean dismiss(Exchange ex, JsonObject user, JsonObject g) throws IOException {
            if (role(g, Data.s(user, "m_id")) != 2) {
                return reply(ex, Data.map("code", REFUSED, "msg", "creator only"));
            }
            g.addProperty("group_status", "0");
            reply(ex, Data.map("code", OK));
            return true;
        }
    }

    /** A change to one group: true when it is to be written back (the answer is sent by then). */
    private interface GroupAction {
        boolean apply(JsonObject group) throws IOException;
    }
}
