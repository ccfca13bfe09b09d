/*
 * Stand-in for the identity server (epass-api) that the identity SDK talks to: sign-in by each factor (api/auth/doauth,
 * api/auth/commonAuth; QR codes of sign-in pages, api/auth/createQrCode, confirmed by a signed-in phone), SMS codes
 * (written to sms.json in the data directory), the self-service paths (api/v3/...), JWT verification, AM tokens,
 * child accounts, authorised apps and hand-off strings. It checks the SDK's signing headers and reads and answers
 * encrypted bodies as the SDK writes them. Users are the shared collection "users"; its own data: epass_clients,
 * epass_authinfo, epass_devices, epass_sessions, epass_tokens, epass_amtokens, epass_child_users, epass_user_apps, sms,
 * and the JWT secret in "secrets".
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Locale;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class IdentityModule implements StandInServer.Module {
    static final String PREFIX = "/epass-api/";
    static final String OK = "info.common.success";
    static final long JWT_LIFETIME = 2 * 3600;
    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();
    private DataStore store;

    /** A request's failure, answered as a code and message. */
    static final class Refusal extends Exception {
        final String code;
        final JsonElement data;

        Refusal(String code, String message) {
            this(code, message, null);
        }

        Refusal(String code, String message, JsonElement data) {
            super(message);
            this.code = code;
            this.data = data;
        }
    }

    /** One call: its client (application), body and the user of its jwt header, if any. */
    final class Call {
        final Exchange ex;
        JsonObject client;
        JsonObject body;
        boolean encrypted;

        Call(Exchange ex) {
            this.ex = ex;
        }

        String str(String name) {
            return IdentityModule.str(body, name);
        }

        /** The user of the jwt header; refused when it is missing, forged, expired or logged off. */
        JsonObject user() throws IOException, Refusal {
            String jwt = ex.header("jwt");
            if (jwt == null || jwt.isEmpty()) {
                throw new Refusal("apiSecurity.sessionControl.jwtOrToken.invalid", "no jwt");
            }
            return jwtUser(jwt);
        }
    }

    @Override
    public void register(StandInServer server) {
        this.store = server.store();
        server.under("POST", PREFIX, this::serve);
    }

    private void serve(Exchange ex) throws IOException {
        Call call = new Call(ex);
        Object data;
        String code = OK;
        String message = "success";
        try {
            call.client = find(store.read("epass_clients").getAsJsonArray(), "operator", ex.header("operator"));
            JsonElement json = ex.json();
            JsonObject body = json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
            call.encrypted = call.client != null && body.size() == 1 && body.has("data") && body.get("data").isJsonPrimitive();
            checkHeaders(ex, call.client);
            if (call.encrypted) {
                try {
                    body = JsonParser.parseString(decrypt(body.get("data").getAsString(), str(call.client, "encryptKey"))).getAsJsonObject();
                } catch (IllegalArgumentException e) {
                    call.encrypted = false;
                    throw new Refusal("apiSecurity.decrypt.fail", "the body is not encrypted with this application's key");
                }
            }
            call.body = body;
            synchronized (store) {
                data = route(ex.path().substring(PREFIX.length()), call);
            }
        } catch (Refusal r) {
            code = r.code;
            message = r.getMessage();
            data = r.data;
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        reply.add("data", GSON.toJsonTree(data));
        if (call.encrypted) {
            JsonObject wrapped = new JsonObject();
            wrapped.addProperty("data", encrypt(reply.toString(), str(call.client, "encryptKey")));
            reply = wrapped;
        }
        ex.sendJson(reply);
    }

    /** operator, randomstr, timestamp and encode = MD5(operator + randomstr + timestamp + authKey); sign = MD5(body + signKey) when sent. */
    private void checkHeaders(Exchange ex, JsonObject client) throws IOException, Refusal {
        if (client == null) {
            throw new Refusal("apiSecurity.operator.notExist", "unknown operator");
        }
        String expected = md5(ex.header("operator") + ex.header("randomstr") + ex.header("timestamp") + str(client, "authKey"));
        if (!expected.equals(ex.header("encode"))) {
            throw new Refusal("apiSecurity.encode.invalid", "bad encode header");
        }
        String sign = ex.header("sign");
        if (sign != null && !md5(ex.bodyText() + str(client, "signKey")).equals(sign)) {
            throw new Refusal("apiSecurity.sign.invalid", "bad sign header");
        }
    }

    private Object route(String path, Call c) throws IOException, Refusal {
        switch (path) {
            case "api/auth/doauth":
                return doAuth(c);
            case "api/auth/createQrCode":
                return createQrCode(c);
            case "api/auth/commonAuth":
                verify(c.str("authType"), obj(c.body, "authPara"), null, c);
                return null;
            case "api/login/sendSMS":
                return sendSms(c);
            case "api/jwt/verify":
                return verifyJwt(c);
            case "api/v3/getAMToken":
                return amToken(c);
            case "api/v3/getChildUsersByApp":
                return listOf("epass_child_users", c.user(), "appId", c.str("ssoAppId"));
            case "api/v3/outUserAndApp/getUserAuthAppList":
                return listOf("epass_user_apps", c.user(), null, null);
            case "api/v3/getEncryptedStringByApp":
                return encryptedString(c);
            case "api/v3/getUserName":
                return userName(c);
            case "api/v3/user/sendVerificationCode":
                return sendCode(c.str("phone"), c.str("template"));
            case "api/v3/user/userPwdUpdateByVerificationCode":
                return resetPassword(c);
            default:
                return selfService(path, c);
        }
    }

    // ---- sign-in ----

    /** api/auth/doauth: checks one factor; when the user's chain of factors is done (and the device trusted) issues a JWT. */
    private Object doAuth(Call c) throws IOException, Refusal {
        String type = c.str("authType");
        JsonObject para = obj(c.body, "authPara");
        JsonArray sessions = store.read("epass_sessions").getAsJsonArray();
        String sessionId = c.str("epsessionId");
        JsonObject session = sessionId == null || sessionId.isEmpty() ? null : find(sessions, "id", sessionId);
        if ("qr".equals(type)) {
            return qrConfirm(c, sessions, session);
        }
        if (sessionId != null && !sessionId.isEmpty() && session == null) {
            throw new Refusal("dispatchcentre.epsession.not.exist", "no such session");
        }
        JsonObject user = verify(type, para, session, c);
        String userId = str(user, "m_id");
        if (session == null) {
            session = new JsonObject();
            session.addProperty("id", UUID.randomUUID().toString().replace("-", "") + ":" + userId);
            session.addProperty("userId", userId);
            session.add("authed", new JsonArray());
            sessions.add(session);
        } else if (!userId.equals(str(session, "userId"))) {
            throw new Refusal("dispatchcentre.authType.dismatch", "session belongs to another user");
        }
        session.getAsJsonArray("authed").add(type);
        JsonArray chain = chain(userId);
        if (chain.size() == 0 || additional(c, type, session, user)) {
            chain = new JsonArray();
            chain.add(type);
        }
        String next = "none";
        for (JsonElement step : chain) {
            if (!session.getAsJsonArray("authed").contains(step)) {
                next = step.getAsString();
                break;
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("authList", join(chain));
        reply.addProperty("authedList", join(session.getAsJsonArray("authed")));
        reply.addProperty("nextAuthType", next);
        if (!"none".equals(next)) {
            store.write("epass_sessions", sessions);
            reply.addProperty("epsessionId", str(session, "id"));
            return reply;
        }
        String device = c.str("deviceFingerprint");
        if (device != null && !device.isEmpty() && !trustDevice(userId, device, "3".equals(c.str("deviceBindType")))) {
            store.write("epass_sessions", sessions);
            JsonObject data = new JsonObject();
            data.addProperty("epsessionId", str(session, "id"));
            data.addProperty("devBindExpectAuthType", "sms");
            throw new Refusal("not.common.device.need.check", "new device: verify by SMS to bind it", data);
        }
        remove(sessions, "id", str(session, "id"));
        store.write("epass_sessions", sessions);
        reply.addProperty("jwt", issueJwt(user, str(c.client, "appId"), device));
        reply.addProperty("optkey", otpKey(userId));
        return reply;
    }

    /**
     * Checks one factor and returns its user. The user comes from the session, the parameters (user id, login
     * name or phone), the jwt header (single checks, additional auth) or, for face and voice, the enrolled data.
     */
    private JsonObject verify(String type, JsonObject para, JsonObject session, Call c) throws IOException, Refusal {
        JsonArray users = store.read("users").getAsJsonArray();
        JsonObject user = session == null ? null : find(users, "m_id", str(session, "userId"));
        JsonObject info = obj(para, "userInfo");
        for (String id : new String[]{str(info, "userId"), str(info, "loginName"), str(para, "loginName"), str(para, "mobileNum")}) {
            if (user == null && id != null && !id.isEmpty()) {
                user = findUser(users, id);
            }
        }
        if (user == null && c.ex.header("jwt") != null && !c.ex.header("jwt").isEmpty() && !"pwd".equals(type) && !"sms".equals(type)) {
            user = c.user();
        }
        if (type == null) {
            throw new Refusal("dispatchcentre.authType.dismatch", "no authType");
        }
        switch (type) {
            case "pwd":
                if (user == null || !str(user, "password").equals(str(para, "password"))) {
                    throw new Refusal("dispatchcentre.auth.pwd.error", "wrong login name or password");
                }
                return user;
            case "sms": {
                String phone = str(para, "mobileNum") != null && !str(para, "mobileNum").isEmpty() ? str(para, "mobileNum") : str(user, "phone");
                if (!useCode(phone, str(para, "smsCode"), str(para, "deviceBindType"))) {
                    throw new Refusal("dispatchcentre.auth.sms.error", "wrong or expired SMS code");
                }
                return user != null ? user : findUser(users, phone);
            }
            case "otp":
                if (user == null || !otpMatches(otpKey(str(user, "m_id")), str(para, "otpCode"))) {
                    throw new Refusal("dispatchcentre.auth.otp.error", "wrong OTP code");
                }
                return user;
            case "gesture":
                String gesture = str(authInfo(str(user, "m_id")), "gesture");
                if (user == null || gesture == null || gesture.isEmpty() || !gesture.equals(str(para, "modelId"))) {
                    throw new Refusal("dispatchcentre.auth.gesture.error", "wrong gesture");
                }
                return user;
            case "face":
            case "voice": {
                String sample = "face".equals(type) ? str(para, "faceData") : str(para, "voiceData");
                JsonObject owner = enrolledOwner("face".equals(type) ? "faces" : "voices", sample, user);
                if (owner == null) {
                    throw new Refusal("dispatchcentre.auth." + type + ".error", type + " not recognised");
                }
                return findUser(users, str(owner, "userId"));
            }
            case "fr":
                // the fingerprint is checked on the device; the server needs the user of the session or the jwt
                if (user == null || (session == null && !sameUser(c, user))) {
                    throw new Refusal("dispatchcentre.auth.fr.error", "fingerprint sign-in needs a session or a jwt");
                }
                return user;
            default:
                throw new Refusal("dispatchcentre.authType.dismatch", "unknown authType " + type);
        }
    }

    /** Additional auth: a biometric or gesture check of the signed-in user (jwt header, no session) ends at once. */
    private boolean additional(Call c, String type, JsonObject session, JsonObject user) throws IOException {
        return session.getAsJsonArray("authed").size() == 1 && !"pwd".equals(type) && !"sms".equals(type) && !"otp".equals(type)
                && sameUser(c, user);
    }

    private boolean sameUser(Call c, JsonObject user) throws IOException {
        try {
            return str(c.user(), "m_id").equals(str(user, "m_id"));
        } catch (Refusal r) {
            return false;
        }
    }

    /** A factor's enrolled sample: among the given user's, or anyone's when no user is known. */
    private JsonObject enrolledOwner(String kind, String sample, JsonObject user) throws IOException {
        for (JsonElement e : store.read("epass_authinfo").getAsJsonArray()) {
            JsonObject info = e.getAsJsonObject();
            if (user != null && !str(user, "m_id").equals(str(info, "userId"))) {
                continue;
            }
            JsonArray samples = info.getAsJsonArray(kind);
            if (samples != null && sample != null && samples.contains(new com.google.gson.JsonPrimitive(sample))) {
                return info;
            }
        }
        return null;
    }

    /** A sign-in page's QR code, asked for with the page's application headers: a pending session whose id is the
     *  code's text ("epass_", the prefix the app's scanner hands to the SDK, and random hex). */
    private Object createQrCode(Call c) throws IOException {
        JsonArray sessions = store.read("epass_sessions").getAsJsonArray();
        JsonObject pending = new JsonObject();
        pending.addProperty("id", "epass_" + UUID.randomUUID().toString().replace("-", ""));
        pending.addProperty("qr", "pending");
        pending.addProperty("appId", str(c.client, "appId"));
        pending.addProperty("time", System.currentTimeMillis());
        sessions.add(pending);
        store.write("epass_sessions", sessions);
        JsonObject reply = new JsonObject();
        reply.addProperty("qrCode", str(pending, "id"));
        return reply;
    }

    /** A signed-in phone confirms a QR code (a sign-in page's pending session, {"id", "qr": "pending"}): the page's
     *  session gets the phone's user and a JWT of its own. */
    private Object qrConfirm(Call c, JsonArray sessions, JsonObject session) throws IOException, Refusal {
        JsonObject user = c.user();
        String qrNum = str(obj(c.body, "authPara"), "qrNum");
        JsonObject pending = find(sessions, "id", qrNum);
        if (pending == null || !"pending".equals(str(pending, "qr"))) {
            throw new Refusal("dispatchcentre.epsession.not.exist", "no such QR code");
        }
        pending.addProperty("qr", "confirmed");
        pending.addProperty("userId", str(user, "m_id"));
        pending.addProperty("jwt", issueJwt(user, pending.has("appId") ? str(pending, "appId") : str(c.client, "appId"), "qr"));
        store.write("epass_sessions", sessions);
        JsonObject reply = new JsonObject();
        reply.addProperty("authList", "qr");
        reply.addProperty("authedList", "qr");
        reply.addProperty("nextAuthType", "none");
        return reply;
    }

    /** The user's chain of factors (epass_authinfo "chain"); one factor when none is set. */
    private JsonArray chain(String userId) throws IOException {
        JsonObject info = authInfo(userId);
        return info.has("chain") ? info.getAsJsonArray("chain") : new JsonArray();
    }

    /** Trusted devices: the first one is trusted on sight; another only when the request binds it ("3"). */
    private boolean trustDevice(String userId, String fingerprint, boolean bind) throws IOException {
        JsonArray devices = store.read("epass_devices").getAsJsonArray();
        boolean any = false;
        for (JsonElement e : devices) {
            JsonObject d = e.getAsJsonObject();
            if (userId.equals(str(d, "userId"))) {
                any = true;
                if (fingerprint.equals(str(d, "deviceFingerprint"))) {
                    return true;
                }
            }
        }
        if (any && !bind) {
            return false;
        }
        JsonObject d = new JsonObject();
        d.addProperty("deviceId", UUID.randomUUID().toString());
        d.addProperty("userId", userId);
        d.addProperty("deviceFingerprint", fingerprint);
        d.addProperty("remark", "");
        d.addProperty("typeId", "1");
        devices.add(d);
        store.write("epass_devices", devices);
        return true;
    }

    // ---- SMS ----

    private Object sendSms(Call c) throws IOException, Refusal {
        String mobile = c.str("mobile");
        if (findUser(store.read("users").getAsJsonArray(), mobile) == null) {
            throw new Refusal("sms.mobile.not.exist", "unknown phone number");
        }
        return sendCode(mobile, "sms.send.login.template");
    }

    /** A six-digit code for a phone, appended to sms.json where the user reads it. */
    private Object sendCode(String phone, String template) throws IOException, Refusal {
        if (phone == null || findUser(store.read("users").getAsJsonArray(), phone) == null) {
            throw new Refusal("sms.mobile.not.exist", "unknown phone number");
        }
        JsonArray sms = store.read("sms").getAsJsonArray();
        JsonObject m = new JsonObject();
        m.addProperty("mobile", phone);
        m.addProperty("code", String.format(Locale.US, "%06d", RANDOM.nextInt(1000000)));
        m.addProperty("template", template);
        m.addProperty("time", System.currentTimeMillis());
        m.addProperty("used", false);
        sms.add(m);
        store.write("sms", sms);
        return null;
    }

    /** Uses the phone's latest code when one of the candidates is it and it is unused and under 5 minutes old. */
    private boolean useCode(String phone, String... candidates) throws IOException {
        JsonArray sms = store.read("sms").getAsJsonArray();
        for (int i = sms.size() - 1; i >= 0; i--) {
            JsonObject m = sms.get(i).getAsJsonObject();
            if (!str(m, "mobile").equals(phone)) {
                continue;
            }
            boolean fresh = !m.get("used").getAsBoolean() && System.currentTimeMillis() - m.get("time").getAsLong() < 300_000;
            for (String candidate : candidates) {
                if (fresh && str(m, "code").equals(candidate)) {
                    m.addProperty("used", true);
                    store.write("sms", sms);
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    private Object resetPassword(Call c) throws IOException, Refusal {
        if (!useCode(c.str("phone"), c.str("verificationCode"))) {
            throw new Refusal("sms.code.error", "wrong or expired verification code");
        }
        setUserField(str(findUser(store.read("users").getAsJsonArray(), c.str("phone")), "m_id"), "password", c.str("newPassword"));
        return null;
    }

    // ---- self-service (jwt header) ----

    private Object selfService(String path, Call c) throws IOException, Refusal {
        JsonObject user = c.user();
        String userId = str(user, "m_id");
        switch (path) {
            case "api/v3/user/userInfo": {
                JsonObject u = user.deepCopy();
                u.remove("password");
                return wrap(u);
            }
            case "api/v3/user/userPwdUpdate":
                if (!str(user, "password").equals(c.str("oldPassword"))) {
                    throw new Refusal("user.password.old.error", "old password is wrong");
                }
                setUserField(userId, "password", c.str("password"));
                return null;
            case "api/v3/user/authinfo/viewStatus": {
                JsonObject info = authInfo(userId);
                JsonObject status = new JsonObject();
                status.addProperty("voice", info.has("voices") && info.getAsJsonArray("voices").size() > 0);
                status.addProperty("face", info.has("faces") && info.getAsJsonArray("faces").size() > 0);
                status.addProperty("gesture", str(info, "gesture") != null && !str(info, "gesture").isEmpty());
                return status;
            }
            case "api/v3/user/authinfo/saveGesturePassword":
                if (str(authInfo(userId), "gesture") != null && !str(authInfo(userId), "gesture").isEmpty()) {
                    throw new Refusal("gesture.exist", "a gesture is set already");
                }
                return setGesture(userId, c.str("gesturePassword"));
            case "api/v3/user/authinfo/updateGesturePassword":
                return checkGesture(userId, c.str("oldGesturePassword"), c.str("newGesturePassword"));
            case "api/v3/user/authinfo/removeGesturePassword":
                return checkGesture(userId, c.str("gesturePassword"), "");
            case "api/v3/userInfo/voiceInfoAdd":
                return enrol(userId, "voices", c.body.getAsJsonArray("datas"), "voice");
            case "api/v3/userInfo/faceInfoAdd":
                return enrol(userId, "faces", c.body.getAsJsonArray("datas"), "face");
            case "api/v3/userInfo/voiceInfoDelete":
                return enrol(userId, "voices", null, null);
            case "api/v3/userInfo/faceInfoDelete":
                return enrol(userId, "faces", null, null);
            case "api/v3/outDevice/list":
                return wrap(listOf("epass_devices", user, null, null));
            case "api/v3/outDevice/update":
            case "api/v3/outDevice/delete": {
                JsonArray devices = store.read("epass_devices").getAsJsonArray();
                String deviceId = path.endsWith("update") ? c.str("deviceId") : c.str("outDeviceId");
                JsonObject d = find(devices, "deviceId", deviceId);
                if (d == null || !userId.equals(str(d, "userId"))) {
                    throw new Refusal("device.not.exist", "no such device");
                }
                if (path.endsWith("update")) {
                    d.addProperty("remark", c.str("remark"));
                } else {
                    remove(devices, "deviceId", deviceId);
                }
                store.write("epass_devices", devices);
                return null;
            }
            case "api/v3/session/viewTokenDetail": {
                JsonArray list = new JsonArray();
                for (JsonElement e : store.read("epass_tokens").getAsJsonArray()) {
                    JsonObject t = e.getAsJsonObject();
                    if (userId.equals(str(t, "userId")) && t.get("active").getAsBoolean()) {
                        list.add(t);
                    }
                }
                JsonObject reply = new JsonObject();
                reply.add("sessionList", list);
                return reply;
            }
            case "api/v3/session/logOffSession": {
                JsonArray tokens = store.read("epass_tokens").getAsJsonArray();
                JsonObject t = find(tokens, "tokenKey", c.str("sessionId"));
                if (t == null || !userId.equals(str(t, "userId"))) {
                    throw new Refusal("dispatchcentre.eptoken.not.exist", "no such session");
                }
                t.addProperty("active", false);
                store.write("epass_tokens", tokens);
                JsonObject reply = new JsonObject();
                reply.addProperty("sessionId", c.str("sessionId"));
                return reply;
            }
            default:
                throw new Refusal("error.path.notExist", "no such path: " + path);
        }
    }

    private Object checkGesture(String userId, String old, String next) throws IOException, Refusal {
        String current = str(authInfo(userId), "gesture");
        if (!old.equals(current == null ? "" : current)) { // none set: the empty old gesture
            throw new Refusal("gesture.old.error", "the old gesture is wrong");
        }
        return setGesture(userId, next);
    }

    private Object setGesture(String userId, String gesture) throws IOException {
        JsonArray all = store.read("epass_authinfo").getAsJsonArray();
        authInfoIn(all, userId).addProperty("gesture", gesture);
        store.write("epass_authinfo", all);
        return null;
    }

    /** Adds the samples (field of each datas entry) to the user's enrolled list, or clears it when none are given. */
    private Object enrol(String userId, String kind, JsonArray datas, String field) throws IOException {
        JsonArray all = store.read("epass_authinfo").getAsJsonArray();
        JsonObject info = authInfoIn(all, userId);
        JsonArray samples = datas == null ? new JsonArray() : info.has(kind) ? info.getAsJsonArray(kind) : new JsonArray();
        if (datas != null) {
            for (JsonElement d : datas) {
                samples.add(d.getAsJsonObject().get(field));
            }
        }
        info.add(kind, samples);
        store.write("epass_authinfo", all);
        return null;
    }

    // ---- work ----

    private Object verifyJwt(Call c) throws IOException, Refusal {
        JsonObject user = jwtUser(c.str("jwt"));
        JsonObject claims = claims(c.str("jwt"));
        claims.addProperty("loginName", str(user, "loginName"));
        return claims;
    }

    /** A one-hour token of the user for an application, kept in epass_amtokens. */
    private Object amToken(Call c) throws IOException, Refusal {
        JsonObject user = c.user();
        JsonArray tokens = store.read("epass_amtokens").getAsJsonArray();
        JsonObject t = new JsonObject();
        t.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        t.addProperty("userId", str(user, "m_id"));
        t.addProperty("appId", c.str("appId"));
        t.addProperty("exp", System.currentTimeMillis() / 1000 + 3600);
        tokens.add(t);
        store.write("epass_amtokens", tokens);
        return str(t, "token");
    }

    /** A string that hands the user to another application: encrypted with that application's key. */
    private Object encryptedString(Call c) throws IOException, Refusal {
        JsonObject user = jwtUser(c.str("jwt"));
        JsonObject target = find(store.read("epass_clients").getAsJsonArray(), "appId", c.str("subAccount"));
        if (target == null) {
            throw new Refusal("apiSecurity.sessionControl.appId.notExist", "unknown application");
        }
        JsonObject content = new JsonObject();
        content.addProperty("userId", str(user, "m_id"));
        content.addProperty("content", c.str("appId"));
        content.addProperty("exp", System.currentTimeMillis() / 1000 + 300);
        JsonObject reply = new JsonObject();
        reply.addProperty("encryptedString", encrypt(content.toString(), str(target, "encryptKey")));
        return reply;
    }

    /** The receiving application reads the user of a hand-off string with its own key. */
    private Object userName(Call c) throws IOException, Refusal {
        JsonObject content;
        try {
            content = JsonParser.parseString(decrypt(c.str("encryptData"), str(c.client, "encryptKey"))).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Refusal("encrypt.data.invalid", "not a hand-off string for this application");
        }
        if (content.get("exp").getAsLong() < System.currentTimeMillis() / 1000) {
            throw new Refusal("encrypt.data.expired", "the hand-off string has expired");
        }
        JsonObject u = findUser(store.read("users").getAsJsonArray(), str(content, "userId")).deepCopy();
        u.remove("password");
        return wrap(u);
    }

    /** The entries of a collection that belong to the user (and, when given, have field = value). */
    private JsonArray listOf(String collection, JsonObject user, String field, String value) throws IOException {
        JsonArray list = new JsonArray();
        for (JsonElement e : store.read(collection).getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            if (str(user, "m_id").equals(str(o, "userId")) && (field == null || str(o, field).equals(value))) {
                list.add(o);
            }
        }
        return list;
    }

    // ---- JWT: HS256, secret in secrets.jwt, claims sub (login name) and exp (epoch seconds) ----

    private String issueJwt(JsonObject user, String appId, String device) throws IOException {
        long now = System.currentTimeMillis() / 1000;
        String eptoken = UUID.randomUUID().toString().replace("-", "");
        JsonObject claims = new JsonObject();
        claims.addProperty("sub", str(user, "loginName"));
        claims.addProperty("exp", now + JWT_LIFETIME);
        claims.addProperty("iat", now);
        claims.addProperty("userid", str(user, "m_id"));
        claims.addProperty("appid", appId);
        claims.addProperty("eptoken", eptoken);
        claims.addProperty("subtoken", "");
        claims.addProperty("updt", now);
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String unsigned = b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
                + "." + b64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8));
        JsonArray tokens = store.read("epass_tokens").getAsJsonArray();
        JsonObject t = new JsonObject();
        t.addProperty("tokenKey", eptoken);
        t.addProperty("userId", str(user, "m_id"));
        t.addProperty("appId", appId);
        t.addProperty("deviceFingerprint", device);
        t.addProperty("loginTime", now);
        t.addProperty("active", true);
        tokens.add(t);
        store.write("epass_tokens", tokens);
        return unsigned + "." + b64.encodeToString(hmac(unsigned));
    }

    private JsonObject claims(String jwt) {
        return JsonParser.parseString(new String(Base64.getUrlDecoder().decode(jwt.split("\\.")[1]), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The user of a JWT whose signature holds, that has not expired and whose session is not logged off. */
    private JsonObject jwtUser(String jwt) throws IOException, Refusal {
        String[] parts = jwt == null ? new String[0] : jwt.split("\\.");
        if (parts.length != 3 || !MessageDigest.isEqual(hmac(parts[0] + "." + parts[1]), Base64.getUrlDecoder().decode(parts[2]))) {
            throw new Refusal("error.dispatchercenter.jwtsignature", "invalid jwt");
        }
        JsonObject claims = claims(jwt);
        if (claims.get("exp").getAsLong() < System.currentTimeMillis() / 1000) {
            throw new Refusal("error.dispatchercenter.eptoken.sessiontimeout", "jwt expired");
        }
        JsonObject token = find(store.read("epass_tokens").getAsJsonArray(), "tokenKey", str(claims, "eptoken"));
        if (token == null || !token.get("active").getAsBoolean()) {
            throw new Refusal("error.dispatchercenter.eptoken.search", "session logged off");
        }
        return findUser(store.read("users").getAsJsonArray(), str(claims, "userid"));
    }

    private byte[] hmac(String data) throws IOException {
        JsonElement secrets = store.read("secrets");
        JsonObject s = secrets.isJsonObject() ? secrets.getAsJsonObject() : new JsonObject();
        if (!s.has("jwt")) {
            byte[] key = new byte[32];
            RANDOM.nextBytes(key);
            s.addProperty("jwt", Base64.getEncoder().encodeToString(key));
            store.write("secrets", s);
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(s.get("jwt").getAsString().getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    // ---- OTP: RFC 6238, SHA-1, 6 digits, 30 s, base32 key per user ----

    private String otpKey(String userId) throws IOException {
        JsonArray all = store.read("epass_authinfo").getAsJsonArray();
        JsonObject info = authInfoIn(all, userId);
        if (!info.has("otpKey")) {
            byte[] key = new byte[10];
            RANDOM.nextBytes(key);
            info.addProperty("otpKey", base32(key));
            store.write("epass_authinfo", all);
        }
        return str(info, "otpKey");
    }

    static boolean otpMatches(String base32Key, String code) {
        long step = System.currentTimeMillis() / 1000 / 30;
        for (long s = step - 1; s <= step + 1; s++) {
            if (totp(base32Key, s).equals(code)) {
                return true;
            }
        }
        return false;
    }

    static String totp(String base32Key, long counter) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(unbase32(base32Key), "HmacSHA1"));
            byte[] h = mac.doFinal(ByteBuffer.allocate(8).putLong(counter).array());
            int o = h[h.length - 1] & 0x0f;
            int bin = ((h[o] & 0x7f) << 24) | ((h[o + 1] & 0xff) << 16) | ((h[o + 2] & 0xff) << 8) | (h[o + 3] & 0xff);
            return String.format(Locale.US, "%06d", bin % 1_000_000);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static final String B32 = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";

    static String base32(byte[] data) {
        StringBuilder sb = new StringBuilder();
        int buffer = 0, bits = 0;
        for (byte b : data) {
            buffer = (buffer << 8) | (b & 0xff);
            bits += 8;
            while (bits >= 5) {
                sb.append(B32.charAt((buffer >> (bits - 5)) & 31));
                bits -= 5;
            }
        }
        if (bits > 0) {
            sb.append(B32.charAt((buffer << (5 - bits)) & 31));
        }
        return sb.toString();
    }

    static byte[] unbase32(String s) {
        ByteBuffer out = ByteBuffer.allocate(s.length() * 5 / 8);
        int buffer = 0, bits = 0;
        for (char ch : s.toCharArray()) {
            buffer = (buffer << 5) | B32.indexOf(ch);
            bits += 5;
            if (bits >= 8) {
                out.put((byte) (buffer >> (bits - 8)));
                bits -= 8;
            }
        }
        return out.array();
    }

    // ---- the SDK's body encryption: AES/ECB/PKCS5Padding, key = MD5(key), Base64 ----

    static String encrypt(String text, String key) {
        try {
            return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String decrypt(String text, String key) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.getDecoder().decode(text.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException("not decryptable", e);
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "AES"));
        return cipher;
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- data helpers ----

    private JsonObject authInfo(String userId) throws IOException {
        JsonObject info = find(store.read("epass_authinfo").getAsJsonArray(), "userId", userId);
        return info == null ? new JsonObject() : info;
    }

    private static JsonObject authInfoIn(JsonArray all, String userId) {
        JsonObject info = find(all, "userId", userId);
        if (info == null) {
            info = new JsonObject();
            info.addProperty("userId", userId);
            all.add(info);
        }
        return info;
    }

    private void setUserField(String userId, String field, String value) throws IOException {
        JsonArray users = store.read("users").getAsJsonArray();
        find(users, "m_id", userId).addProperty(field, value);
        store.write("users", users);
    }

    /** A user by m_id, login name or phone. */
    private static JsonObject findUser(JsonArray users, String id) {
        for (String field : new String[]{"m_id", "loginName", "phone"}) {
            JsonObject u = find(users, field, id);
            if (u != null) {
                return u;
            }
        }
        return null;
    }

    private static JsonObject wrap(JsonElement data) {
        JsonObject o = new JsonObject();
        o.add("data", data);
        return o;
    }

    static JsonObject find(JsonArray array, String field, String value) {
        for (JsonElement e : array) {
            if (e.isJsonObject() && value != null && value.equals(str(e.getAsJsonObject(), field))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static void remove(JsonArray array, String field, String value) {
        JsonObject o = find(array, field, value);
        if (o != null) {
            array.remove(o);
        }
    }

    static JsonObject obj(JsonObject o, String name) {
        return o != null && o.has(name) && o.get(name).isJsonObject() ? o.getAsJsonObject(name) : null;
    }

    static String str(JsonObject o, String name) {
        return o != null && o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }

    private static String join(JsonArray a) {
        StringBuilder sb = new StringBuilder();
        for (JsonElement e : a) {
            sb.append(sb.length() > 0 ? "," : "").append(e.getAsString());
        }
        return sb.toString();
    }
}
