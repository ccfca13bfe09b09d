/*
 * Drives the sign-in SDK end to end under Robolectric against the test identity servers, and
 * checks each answer through an Outcome. It covers password, OTP, SMS, gesture, fingerprint, face
 * and voice sign-in, device binding, encrypted and signed bodies, and confirming a QR sign-in
 * page. Several tests first write records into the servers' data store or change settings through
 * the base SDK builder, and the following SDK calls depend on that state. The servers are started
 * once for the class, before any test runs.
 */
package com.garvotor.eaccount3.call;

import android.app.Activity;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

import com.alibaba.fastjson.JSONObject;
import com.garvotor.Outcome;
import com.garvotor.epassbase.api.EpassBaseSDK;
import com.garvotor.epassbase.sp.SPUtils;
import com.garvotor.epassbase.util.auth.V2SignUtil;
import com.garvotor.epassself.api.EpassSelfSDK;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.Collections;

import auth.AuthManager;
import om.smartdot.mobile.platform.wk.TestServers;
import standin.server.DataStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The login SDK's jobs from its public entry, against the stand-in identity server. */
@RunWith(RobolectricTestRunner.class)
public class EpassAuthSDKTest {
    /**
     * The Robolectric application context, used wherever no Activity is needed.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final EpassAuthSDK sdk = EpassAuthSDK.Builder();

    @BeforeClass
    public static void servers() throws Exception {
        TestServers.start();
    }

    @Test
    public void passwordSignInStoresJwtAndOtpKeyWhoseCodeSignsIn() throws Exception {
        Outcome wrong = new Outcome();
        sdk.linkPasswordAuth(context, "zhangsan", "nope", wrong);
        // A wrong password must come back through error with the server's password error code, not
        // through needBindDevice or a success callback.
        assertEquals("error:dispatchcentre.auth.pwd.error", wrong.await());

        Outcome.signIn(context, "zhangsan", "Passw0rd!");
        // A JWT has three dot-separated parts: header, payload and signature.
        assertEquals(3, Outcome.jwt(context).split("\\.").length);
        // The default x makes this check meaningful: after a complete sign-in the session key must
        // exist and hold the empty string. Compare the fingerprint test, where a pending session
        // is left after the password step.
        assertEquals("", SPUtils.get(context, "bambooclound_request_ep_session", "x"));
        assertTrue(((String) SPUtils.get(context, "bambooclound_user_otpkey", "")).length() > 0);
        // getOTPKey returns a six-digit code from the OTP key stored at sign-in.
        // getOTPSwitchRemainingTime must then report a positive time.
        String code = sdk.getOTPKey(context);
        assertTrue(code.matches("\\d{6}"));
        assertTrue(sdk.getOTPSwitchRemainingTime() > 0);

        Outcome otp = new Outcome();
        // The OTP code is checked through AuthManager.doAuth with the otp type and the parameter
        // object from otpPara, not through the builder.
        AuthManager.getInstance().doAuth(context, otpPara("zhangsan", code), "", "otp", false, otp);
        assertEquals("ok", otp.await());
        Outcome badOtp = new Outcome();
        // Picks a code that cannot equal the real one: 000000, or 111111 when the real code
        // happens to be 000000.
        AuthManager.getInstance().doAuth(context, otpPara("zhangsan", code.equals("000000") ? "111111" : "000000"), "", "otp", false, badOtp);
        assertEquals("error:dispatchcentre.auth.otp.error", badOtp.await());
    }

    @Test
    public void encryptedAndSignedBodiesAreReadAndABadSignatureRefused() throws Exception {
        // Turns on body encryption and signing in the base SDK, so the sign-in and single password
        // auth below both take the encrypted, signed path and must still succeed.
        EpassBaseSDK.Builder().isEncrypt(true).setEncryptKey("encrypt-key-smartdot").isSign(true).setSign("sign-key-smartdot");
        Outcome.signIn(context, "zhangsan", "Passw0rd!");
        Outcome single = new Outcome();
        sdk.singlePasswordAuth(context, "zhangsan", "Passw0rd!", single);
        // singlePasswordAuth answers through signalAuthSuccess, hence signal:true rather than ok.
        assertEquals("signal:true", single.await());

        // Encryption is turned off but signing is kept, with a different key. The server's
        // signature check therefore refuses the next request with apiSecurity.sign.invalid.
        EpassBaseSDK.Builder().isEncrypt(false).setSign("forged");
        Outcome refused = new Outcome();
        sdk.linkPasswordAuth(context, "zhangsan", "Passw0rd!", refused);
        assertEquals("error:apiSecurity.sign.invalid", refused.await());
    }

    @Test
    public void smsCodeSignsInOnce() throws Exception {
        Outcome send = new Outcome();
        sdk.sendSms(context, "13800000001", send);
        assertEquals("ok", send.await());
        // The code is read from the servers' SMS record, not from the SDK.
        String code = Outcome.lastSms("13800000001");
        Outcome signIn = new Outcome();
        sdk.linkSmsAuth(context, "13800000001", code, signIn);
        assertEquals("ok", signIn.await());
        Outcome again = new Outcome();
        // Reusing the same code for a single SMS auth fails, so a code is accepted only once.
        sdk.singleSmsAuth(context, "13800000001", code, again);
        assertEquals("error:dispatchcentre.auth.sms.error", again.await());
    }

    @Test
    public void newDeviceIsBoundBySms() throws Exception {
        DataStore store = TestServers.start().store();
        // Adds a device record for the second user with a different fingerprint. This phone then
        // counts as a new device, and password sign-in answers needBindDevice with sms.
        JsonArray devices = store.read("epass_devices").getAsJsonArray();
        JsonObject other = new JsonObject();
        other.addProperty("deviceId", "lisi-old-phone");
        other.addProperty("userId", "u1002");
        other.addProperty("deviceFingerprint", "another-phone");
        devices.add(other);
        store.write("epass_devices", devices);

        Outcome signIn = new Outcome();
        sdk.linkPasswordAuth(context, "lisi", "Passw0rd!", signIn);
        assertEquals("bind:sms", signIn.await());
        Outcome send = new Outcome();
        sdk.sendSms(context, "13800000002", send);
        // Awaited only so that the code exists before lastSms reads it; the answer itself is not
        // checked.
        send.await();
        Outcome bind = new Outcome();
        sdk.bindDevice(context, "13800000002", Outcome.lastSms("13800000002"), bind);
        assertEquals("ok", bind.await());
        // Binding writes this phone's device ID, as the base SDK reports it, into the servers'
        // device list.
        assertTrue(store.read("epass_devices").toString().contains(EpassBaseSDK.Builder().getDeviceID(context)));
    }

    @Test
    public void fingerprintCompletesASessionAndChecksTheSignedInUser() throws Exception {
        // An Activity is needed because the fingerprint calls below take one.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Outcome none = new Outcome();
        sdk.frSignalAuth(activity, none);
        // With no fingerprint hardware simulated yet, single fingerprint auth answers error with
        // NoSupport.
        assertEquals("error:NoSupport", none.await());

        // Simulates fingerprint hardware with one enrolled fingerprint through Robolectric's
        // shadow, so the later fingerprint calls can run.
        ShadowFingerprintManager fingerprints = Shadow.extract(activity.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        Outcome password = new Outcome();
        sdk.linkPasswordAuth(activity, "wangwu", "Passw0rd!", password);
        assertEquals("ok", password.await());
        // For this user a password alone does not finish sign-in. No JWT is stored, and a pending
        // session ending in the user's ID is kept for the next factor.
        assertEquals("", Outcome.jwt(activity));
        assertTrue(((String) SPUtils.get(activity, "bambooclound_request_ep_session", "")).endsWith(":u1003"));
        Outcome finger = new Outcome();
        sdk.frLinkAuth(activity, finger);
        // Robolectric ends the current biometric prompt session as successful, which lets
        // frLinkAuth report through doAuthSuccess.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        assertEquals("ok", finger.await());
        // A JWT is stored only once the fingerprint step has completed the session.
        assertTrue(Outcome.jwt(activity).length() > 0);

        Outcome single = new Outcome();
        sdk.frSignalAuth(activity, single);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        assertEquals("signal:true", single.await());
    }

    @Test
    public void faceAndVoiceSignInByEnrolledSamplesAndAuxAuth() throws Exception {
        Outcome.signIn(context, "zhangsan", "Passw0rd!");
        Outcome face = new Outcome();
        // Face and voice samples are first enrolled through the self-service SDK while signed in.
        // The face and voice auths below match against these samples.
        EpassSelfSDK.Builder().addFaceInfo(context, Collections.singletonList("face-of-zhangsan"), face);
        assertEquals("ok", face.await());
        Outcome voice = new Outcome();
        EpassSelfSDK.Builder().addVoiceInfo(context, Collections.singletonList("voice-of-zhangsan"), Collections.singletonList("v1"), voice);
        assertEquals("ok", voice.await());

        Outcome byFace = new Outcome();
        sdk.faceAuth(context, "face-of-zhangsan", byFace);
        assertEquals("ok", byFace.await());
        Outcome stranger = new Outcome();
        sdk.faceAuth(context, "face-of-nobody", stranger);
        // A face sample that was never enrolled fails with the face error code.
        assertEquals("error:dispatchcentre.auth.face.error", stranger.await());
        Outcome byVoice = new Outcome();
        sdk.voiceAuth(context, "voice-of-zhangsan", "", false, byVoice);
        assertEquals("ok", byVoice.await());
        Outcome aux = new Outcome();
        // faceAuxAuth answers through auxAuthSuccess, which Outcome also maps to ok.
        sdk.faceAuxAuth(context, "face-of-zhangsan", aux);
        assertEquals("ok", aux.await());
    }

    @Test
    public void gestureCompletesASessionAndWorksOffline() throws Exception {
        Outcome password = new Outcome();
        sdk.linkPasswordAuth(context, "zhaoliu", "Passw0rd!", password);
        assertEquals("ok", password.await());
        Outcome wrong = new Outcome();
        // As with the fingerprint user, the password alone does not complete this user's session.
        // A wrong gesture is refused, and the accepted gesture completes the session and stores a
        // JWT.
        sdk.linkGestureAuth(context, "1111", wrong);
        assertEquals("error:dispatchcentre.auth.gesture.error", wrong.await());
        Outcome gesture = new Outcome();
        sdk.linkGestureAuth(context, "14789", gesture);
        assertEquals("ok", gesture.await());
        assertTrue(Outcome.jwt(context).length() > 0);

        // Offline mode with a local user name: the gesture saved next is then checked by
        // signalGestureAuth in that mode.
        EpassBaseSDK.Builder().setAuthType("offline");
        EpassBaseSDK.Builder().setLocalUserName("zhaoliu");
        Outcome save = new Outcome();
        EpassSelfSDK.Builder().saveGesturePassword(context, "258", save);
        // value is read without await, so the test relies on these offline calls answering before
        // they return.
        assertEquals("ok", save.value);
        Outcome right = new Outcome();
        sdk.signalGestureAuth(context, "258", right);
        assertEquals("signal:true", right.value);
        Outcome bad = new Outcome();
        sdk.signalGestureAuth(context, "000", bad);
        // A wrong offline gesture answers signalAuthSuccess(false) rather than error.
        assertEquals("signal:false", bad.value);
    }

    @Test
    public void qrCodeOfASignInPageIsConfirmedForTheSignedInUser() throws Exception {
        DataStore store = TestServers.start().store();
        // Adds a pending page session that the QR content will name by its id.
        JsonArray sessions = store.read("epass_sessions").getAsJsonArray();
        JsonObject page = new JsonObject();
        page.addProperty("id", "page-session-1");
        page.addProperty("qr", "pending");
        sessions.add(page);
        store.write("epass_sessions", sessions);
        // QR text is expected to be this prefix followed by content encrypted with the QR key. The
        // SDK uses both settings to open it.
        EpassBaseSDK.Builder().setQrDecryptKey("qr-key").setQrDecryptPrefix("epass:");
        JSONObject content = new JSONObject();
        // The content asks for the login action on the page session named in cont.
        content.put("ac", "login");
        content.put("cont", "page-session-1");

        Outcome.signIn(context, "zhangsan", "Passw0rd!");
        Outcome qr = new Outcome();
        // Builds the QR text as the prefix plus V2SignUtil.encryt of the JSON content under the
        // same key that was set above.
        sdk.authQR(context, "epass:" + V2SignUtil.encryt(content.toJSONString(), "qr-key"), qr);
        assertEquals("ok", qr.await());
        // After confirmation, the matching page session must carry the signed-in user's ID and a
        // three-part JWT. The other sessions are not checked.
        for (JsonElement e : store.read("epass_sessions").getAsJsonArray()) {
            if ("page-session-1".equals(e.getAsJsonObject().get("id").getAsString())) {
                assertEquals("u1001", e.getAsJsonObject().get("userId").getAsString());
                assertEquals(3, e.getAsJsonObject().get("jwt").getAsString().split("\\.").length);
            }
        }
    }

    /**
     * Parameter object for an OTP doAuth, holding the login name and the OTP code.
     */
    private static JSONObject otpPara(String loginName, String code) {
        JSONObject para = new JSONObject();
        para.put("loginName", loginName);
        para.put("otpCode", code);
        return para;
    }
}
