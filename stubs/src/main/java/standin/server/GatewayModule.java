/*
 * Stand-in for the office gateway (`mstep/*.do`), written from the code in om/smartdot/mobile/platform/wk/office.
 * - getSecretKey.do {appCode: Base64(app code)}: the app's secret key, made once and kept in "gateway_keys".
 * - getVerifyAppToken.do {access_token: Base64(app token)}: checks the token against the app server's "tokens" and
 *   opens a gateway session: cookie SESSSIONKEEP_COOKIE2 (with Domain = this host, which the app's cookie
 *   interceptor looks for); sessions are kept in "gateway_sessions".
 * - getAppUserInfo.do: the session's user. ldapHdLogin.do: the second sign-in (ldapUser = employee number,
 *   ldapUserName = login name, password; each 3DES), five tries then a lock. Without a session: "SVRERR_100098".
 * - simpleMstep.do?act=simpleBusiness {app_code: Base64, business: 3DES(JSON {method_Name, basic_Data, ...})}:
 *   answers {status, code, errorinfo, encryptFlag, business: 3DES(JSON {status, errorinfo, code, data})}.
 *   Method VerifyFace (clock-in): the face match is a plain stand-in (an image must be sent); the place must lie within
 *   a site's punchScope metres ("gateway" sites); the punch is kept in "punches". GetLocationAndScope: the sites.
 *   GetPunchTime: the employee's punches of today.
 * 3DES here: DESede/ECB/PKCS5Padding, key = the secret key's UTF-8 bytes (24), text UTF-8, Base64 out.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class GatewayModule implements StandInServer.Module {
    static final String COOKIE = "SESSSIONKEEP_COOKIE2";
    static final String NO_SESSION = "SVRERR_100098";
    private static final String P = "/mstep/";
    private static final int MAX_FAILURES = 5;
    private static final long LOCK_TIME = 30 * 60_000L;
    private static final long SESSION_TIME = 8 * 3600_000L;
    private static final String KEY_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789";
    private DataStore store;

    @Override
    public void register(StandInServer server) {
        store = server.store();
        server.on("POST", P + "getSecretKey.do", this::secretKey);
        server.on("POST", P + "getVerifyAppToken.do", this::verifyAppToken);
        server.on("POST", P + "getAppUserInfo.do", this::userInfo);
        server.on("POST", P + "ldapHdLogin.do", this::ldapLogin);
        server.on("POST", P + "simpleMstep.do", this::business);
    }

    static String encrypt(String key, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "DESede"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    static String decrypt(String key, String base64) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "DESede"));
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    private static String unbase64(String value) {
        try {
            return value == null ? "" : new String(Base64.getMimeDecoder().decode(value), StandardCharsets.UTF_8).trim();
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    private static JsonObject body(Exchange ex) throws IOException {
        try {
            JsonElement json = ex.json();
            return json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private String keyOf(String appCode, boolean create) throws IOException {
        synchronized (store) {
            JsonObject keys = Data.object(store, "gateway_keys");
            if (!keys.has(appCode) && create) {
                SecureRandom random = new SecureRandom();
                StringBuilder key = new StringBuilder();
                for (int i = 0; i < 24; i++) {
                    key.append(KEY_CHARS.charAt(random.nextInt(KEY_CHARS.length())));
                }
                keys.addProperty(appCode, key.toString());
                store.write("gateway_keys", keys);
            }
            return keys.has(appCode) ? Data.s(keys, appCode) : null;
        }
    }

    private void secretKey(Exchange ex) throws IOException {
        String appCode = unbase64(Data.s(body(ex), "appCode"));
        if (appCode.isEmpty()) {
            ex.sendJson(Data.map("status", "1", "msg", "appCode missing"));
            return;
        }
        ex.sendJson(Data.map("status", "0", "secretKey", keyOf(appCode, true), "msg", "ok"));
    }

    private void verifyAppToken(Exchange ex) throws IOException {
        JsonObject user = AppModule.userForToken(store, unbase64(Data.s(body(ex), "access_token")));
        if (user == null) {
            ex.sendJson(Data.map("errCode", "SVRERR_100001", "errMsg", "token invalid", "data", false));
            return;
        }
        String session = Data.randomHex(16);
        synchronized (store) {
            JsonArray sessions = Data.array(store, "gateway_sessions");
            sessions.add(new Gson().toJsonTree(Data.map("session", session, "userId", Data.s(user, "m_id"),
                    "expiresAt", System.currentTimeMillis() + SESSION_TIME, "twoStep", false)));
            store.write("gateway_sessions", sessions);
        }
        String host = String.valueOf(ex.header("Host"));
        ex.setHeader("Set-Cookie", COOKIE + "=" + session + "; Domain=" + host.replaceFirst(":\\d+$", "") + "; Path=/; HttpOnly");
        ex.sendJson(Data.map("errCode", "0", "errMsg", "成功", "data", true));
    }

    /** The session that the cookie names, if open. */
    private JsonObject session(Exchange ex) throws IOException {
        String cookies = ex.header("Cookie");
        if (cookies == null) {
            return null;
        }
        for (String part : cookies.split("[;,]")) {
            String c = part.trim();
            if (c.startsWith(COOKIE + "=")) {
                JsonObject s = Data.find(Data.array(store, "gateway_sessions"), "session", c.substring(COOKIE.length() + 1));
                if (s != null && Data.n(s, "expiresAt") > System.currentTimeMillis()) {
                    return s;
                }
            }
        }
        return null;
    }

    private JsonObject sessionUser(JsonObject session) throws IOException {
        return session == null ? null : Data.find(Data.array(store, "users"), "m_id", Data.s(session, "userId"));
    }

    private void userInfo(Exchange ex) throws IOException {
        JsonObject user = sessionUser(session(ex));
        if (user == null) {
            ex.sendJson(Data.map("errCode", NO_SESSION, "errMsg", "session expired"));
            return;
        }
        JsonArray depts = Data.array(store, "depts");
        JsonObject dept = Data.find(depts, "dept_id", Data.s(user, "dept_id"));
        JsonObject top = dept;
        while (top != null && Data.find(depts, "dept_id", Data.s(top, "parent_id")) != null) {
            top = Data.find(depts, "dept_id", Data.s(top, "parent_id"));
        }
        ex.sendJson(Data.map("errCode", "0", "errMsg", "成功", "data", Data.map(
                "tuAcct", Data.s(user, "loginName"), "tuCname", Data.s(user, "trueName"), "tuNo", Data.s(user, "employee_no"),
                "tuMobile", Data.s(user, "phone"), "tuTel", Data.s(user, "landline"),
                "deptId", Data.s(dept, "dept_id"), "deptFname", Data.s(dept, "dept_desc"), "deptSname", Data.s(dept, "dept_name"),
                "dpId", Data.s(top, "dept_id"), "toFname", Data.s(top, "dept_desc"), "toSname", Data.s(top, "dept_name"))));
    }

    private void ldapLogin(Exchange ex) throws IOException {
        JsonObject session = session(ex);
        JsonObject user = sessionUser(session);
        if (user == null) {
            ex.sendJson(Data.map("errCode", NO_SESSION, "errMsg", "session expired"));
            return;
        }
        JsonObject body = body(ex);
        String key = keyOf(unbase64(Data.s(body, "appCode")), false);
        String ldapUser;
        String ldapUserName;
        String password;
        try {
            ldapUser = decrypt(key, Data.s(body, "ldapUser"));
            ldapUserName = decrypt(key, Data.s(body, "ldapUserName"));
            password = decrypt(key, Data.s(body, "password"));
        } catch (Exception e) {
            ex.sendJson(Data.map("errCode", "SVRERR_100002", "errMsg", "request not readable"));
            return;
        }
        String name = Data.s(user, "loginName");
        synchronized (store) {
            JsonObject failures = Data.object(store, "gateway_failures");
            JsonObject state = failures.has(name) ? failures.getAsJsonObject(name) : new JsonObject();
            long lockedUntil = Data.n(state, "lockedUntil");
            if (lockedUntil > System.currentTimeMillis()) {
                ex.sendJson(locked(lockedUntil));
                return;
            }
            if (!ldapUser.equals(Data.s(user, "employee_no")) || !ldapUserName.equals(name)
                    || !password.equals(Data.s(user, "password"))) {
                long count = Data.n(state, "count") + 1;
                state.addProperty("count", count >= MAX_FAILURES ? 0 : count);
                if (count >= MAX_FAILURES) {
                    state.addProperty("lockedUntil", System.currentTimeMillis() + LOCK_TIME);
                }
                failures.add(name, state);
                store.write("gateway_failures", failures);
                ex.sendJson(count >= MAX_FAILURES ? locked(System.currentTimeMillis() + LOCK_TIME)
                        : Data.map("errCode", "SVRERR_100003", "errMsg", "账号或密码有误", "flag", "0", "errorCount", String.valueOf(count)));
                return;
            }
            failures.remove(name);
            store.write("gateway_failures", failures);
            JsonArray sessions = Data.array(store, "gateway_sessions");
            Data.find(sessions, "session", Data.s(session, "session")).addProperty("twoStep", true);
            store.write("gateway_sessions", sessions);
        }
        ex.sendJson(Data.map("errCode", "0", "errMsg", "成功", "data", Data.s(user, "loginName"), "flag", "1"));
    }

    private static Map<String, Object> locked(long until) {
        long minutes = (until - System.currentTimeMillis() + 59_999) / 60_000;
        return Data.map("errCode", "SVRERR_100004", "errMsg", "账号已被锁定", "flag", "2", "remainLockTime", String.valueOf(minutes));
    }

    private void business(Exchange ex) throws IOException {
        if (!"simpleBusiness".equals(ex.param("act"))) {
            ex.sendJson(Data.map("status", "1", "code", "SVRERR_100005", "errorinfo", "unknown act"));
            return;
        }
        JsonObject user = sessionUser(session(ex));
        if (user == null) {
            ex.sendJson(Data.map("status", "1", "code", NO_SESSION, "errorinfo", "session expired"));
            return;
        }
        JsonObject body = body(ex);
        String key = keyOf(unbase64(Data.s(body, "app_code")), false);
        JsonObject request;
        try {
            request = JsonParser.parseString(decrypt(key, Data.s(body, "business"))).getAsJsonObject();
        } catch (Exception e) {
            ex.sendJson(Data.map("status", "1", "code", "SVRERR_100002", "errorinfo", "business not readable"));
            return;
        }
        Map<String, Object> result;
        if ("VerifyFace".equals(Data.s(request, "method_Name"))) {
            result = verifyFace(user, JsonParser.parseString(Data.s(request, "basic_Data")).getAsJsonObject());
        } else if ("GetLocationAndScope".equals(Data.s(request, "method_Name"))) {
            result = Data.map("status", "0", "code", "0", "errorinfo", "", "data",
                    Data.map("isOK", "0", "msg", "", "siteScope", Data.object(store, "gateway").getAsJsonArray("sites")));
        } else if ("GetPunchTime".equals(Data.s(request, "method_Name"))) {
            result = punchTime(user);
        } else {
            result = Data.map("status", "1", "code", "SVRERR_100006", "errorinfo", "unknown method " + Data.s(request, "method_Name"));
        }
        try {
            ex.sendJson(Data.map("status", "0", "code", "0", "errorinfo", "", "encryptFlag", "1",
                    "business", encrypt(key, new Gson().toJson(result))));
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** Clock-in by face: the sender must be the session's user, send an image and stand within a site. */
    private Map<String, Object> verifyFace(JsonObject user, JsonObject data) throws IOException {
        String time = AppModule.now();
        String place = Data.s(data, "punchLocation");
        if (!Data.s(data, "code").equals(Data.s(user, "employee_no"))) {
            return Data.map("status", "1", "code", "SVRERR_100007", "errorinfo", "not the signed-in user");
        }
        if (Data.s(data, "strImgBase").trim().isEmpty()) {
            return faceResult("1", "未检测到人脸", time, place);
        }
        double lon;
        double lat;
        try {
            lon = Double.parseDouble(Data.s(data, "locationLongitude"));
            lat = Double.parseDouble(Data.s(data, "locationLztitude"));
        } catch (NumberFormatException e) {
            return faceResult("1", "位置无效", time, place);
        }
        JsonObject site = null;
        for (JsonElement e : Data.object(store, "gateway").getAsJsonArray("sites")) {
            JsonObject s = e.getAsJsonObject();
            if (metres(lat, lon, Double.parseDouble(Data.s(s, "locationLatitude")), Double.parseDouble(Data.s(s, "locationLongitude")))
                    <= Double.parseDouble(Data.s(s, "punchScope"))) {
                site = s;
            }
        }
        if (site == null) {
            return faceResult("1", "不在打卡范围内", time, place);
        }
        synchronized (store) {
            JsonArray punches = Data.array(store, "punches");
            punches.add(new Gson().toJsonTree(Data.map("userId", Data.s(user, "m_id"), "code", Data.s(data, "code"),
                    "site", Data.s(site, "punchLocation"), "place", place, "device", Data.s(data, "mechineNo"), "time", time)));
            store.write("punches", punches);
        }
        return faceResult("0", "打卡成功", time, place);
    }

    /** The session user's punches of today. */
    private Map<String, Object> punchTime(JsonObject user) throws IOException {
        String today = AppModule.now().substring(0, 10);
        JsonArray punches = new JsonArray();
        for (JsonElement e : Data.array(store, "punches")) {
            if (Data.s(e.getAsJsonObject(), "userId").equals(Data.s(user, "m_id"))
                    && Data.s(e.getAsJsonObject(), "time").startsWith(today)) {
                punches.add(e);
            }
        }
        return Data.map("status", "0", "code", "0", "errorinfo", "", "data",
                Data.map("isOK", "0", "msg", "", "punchTime", punches));
    }

    private static Map<String, Object> faceResult(String isOK, String msg, String time, String place) {
        return Data.map("status", "0", "code", "0", "errorinfo", "", "data", Data.map("isOK", isOK, "msg", msg,
                "error_code", isOK, "error_msg", msg, "result_time", time, "result_location", place));
    }

    static double metres(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
