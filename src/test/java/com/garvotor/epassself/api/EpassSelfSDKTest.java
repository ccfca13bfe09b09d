/*
 * Exercises the self-service SDK under Robolectric after a password sign-in. It covers user info,
 * the user name from an encrypted hand-off string, the gesture password life cycle, voice and face
 * enrolment, trusted devices, password change and reset, and sessions and logout. Each step passes
 * a new Outcome and waits for it before the next step, because later calls depend on the server
 * state the earlier ones left. Some tests also call the sign-in and work SDKs to set that state
 * up.
 */
package com.garvotor.epassself.api;

import android.content.Context;

import com.garvotor.Outcome;
import com.garvotor.epassself.bean.GetTrustDeviceResponse;
import com.garvotor.epassself.bean.ViewTokenResponse;
import com.garvotor.epasswork.EpassWorkSDK;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import om.smartdot.mobile.platform.wk.TestServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The self-service SDK's jobs from its public entry, signed in against the stand-in identity server. */
@RunWith(RobolectricTestRunner.class)
public class EpassSelfSDKTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final EpassSelfSDK sdk = EpassSelfSDK.Builder();

    @BeforeClass
    public static void servers() throws Exception {
        TestServers.start();
    }

    @Test
    public void userInfoAndUserNameOfAHandOffString() throws Exception {
        Outcome.signIn(context, "zhangsan", "Passw0rd!");
        Outcome info = new Outcome();
        sdk.getUserInfo(context, 1, info);
        // The answer is searched as JSON text. It must carry the phone number and must not mention
        // a password field.
        assertTrue(info.await().contains("\"phone\":\"13800000001\""));
        assertTrue(!info.value.contains("password"));

        Outcome handOff = new Outcome();
        // The hand-off string comes from the work SDK's getEncryptString and is fed straight into
        // getUserNameByEncrypt, so the two must agree on its format.
        EpassWorkSDK.Builder().getEncryptString(context, "hello", "YOUR_APP_ID", handOff);
        Outcome name = new Outcome();
        sdk.getUserNameByEncrypt(context, handOff.await(), name);
        assertTrue(name.await().contains("\"loginName\":\"zhangsan\""));
        Outcome forged = new Outcome();
        // A Base64 string that getEncryptString did not produce is refused with
        // encrypt.data.invalid.
        sdk.getUserNameByEncrypt(context, "bm90IGVuY3J5cHRlZA==", forged);
        assertEquals("error:encrypt.data.invalid", forged.await());
    }

    @Test
    public void gestureSaveUpdateRemoveShowInAuthStatus() throws Exception {
        Outcome.signIn(context, "zhangsan", "Passw0rd!");
        Outcome save = new Outcome();
        sdk.saveGesturePassword(context, "1235", save);
        assertEquals("ok", save.await());
        Outcome update = new Outcome();
        // The update gives the old gesture first. Afterwards the status listener's gesture flag
        // must be true.
        sdk.updateGesturePassword(context, "1235", "9875", update);
        assertEquals("ok", update.await());
        Outcome status = new Outcome();
        sdk.getAuthTypeStatus(context, status);
        assertTrue(status.await().contains("gesture=true"));
        Outcome wrongOld = new Outcome();
        // Delete checks the old gesture. The replaced one fails with gesture.old.error, the
        // current one succeeds, and the flag goes back to false.
        sdk.deleteGesturePassword(context, "1235", wrongOld);
        assertEquals("error:gesture.old.error", wrongOld.await());
        Outcome remove = new Outcome();
        sdk.deleteGesturePassword(context, "9875", remove);
        assertEquals("ok", remove.await());
        Outcome after = new Outcome();
        sdk.getAuthTypeStatus(context, after);
        assertTrue(after.await().contains("gesture=false"));
    }

    @Test
    public void voiceAndFaceInfoAreAddedAndDeleted() throws Exception {
        Outcome.signIn(context, "zhaoliu", "Passw0rd!");
        Outcome gesture = new Outcome();
        // The gesture step completes this user's session, since a password alone does not for this
        // user. The enrolment below therefore runs with a complete session.
        com.garvotor.eaccount3.call.EpassAuthSDK.Builder().linkGestureAuth(context, "14789", gesture);
        assertEquals("ok", gesture.await());
        Outcome voice = new Outcome();
        sdk.addVoiceInfo(context, Collections.singletonList("voice-of-zhaoliu"), Collections.singletonList("v1"), voice);
        // The enrolment answers are awaited but not checked; the status call below shows their
        // effect.
        voice.await();
        Outcome face = new Outcome();
        sdk.addFaceInfo(context, Collections.singletonList("face-of-zhaoliu"), face);
        face.await();
        Outcome both = new Outcome();
        sdk.getAuthTypeStatus(context, both);
        // startsWith compares only the voice and face flags; the gesture flag at the end is not
        // compared.
        assertTrue(both.await().startsWith("voice=true,face=true"));
        Outcome deleteVoice = new Outcome();
        sdk.deleteVoiceInfo(context, deleteVoice);
        deleteVoice.await();
        Outcome deleteFace = new Outcome();
        sdk.deleteFaceInfo(context, deleteFace);
        deleteFace.await();
        Outcome none = new Outcome();
        sdk.getAuthTypeStatus(context, none);
        assertTrue(none.await().startsWith("voice=false,face=false"));
    }

    @Test
    public void devicesAreListedRenamedAndDeleted() throws Exception {
        Outcome.signIn(context, "zhangsan", "Passw0rd!");
        Outcome list = new Outcome();
        sdk.getTrustDeviceList(context, "", "", list);
        // The raw device list is taken from data, and its first entry is renamed and then deleted.
        // The list must therefore hold at least one device.
        list.await();
        @SuppressWarnings("unchecked")
        GetTrustDeviceResponse.DataBean device = ((List<GetTrustDeviceResponse.DataBean>) list.data).get(0);
        Outcome rename = new Outcome();
        sdk.updateDeviceRemark(context, device.getDeviceId(), "office phone", rename);
        assertEquals("ok", rename.await());
        Outcome renamed = new Outcome();
        sdk.getTrustDeviceList(context, "", "", renamed);
        // The new remark shows up in the serialised list.
        assertTrue(renamed.await().contains("office phone"));
        Outcome delete = new Outcome();
        sdk.deleteTrustDevice(context, "", device.getDeviceId(), delete);
        assertEquals("ok", delete.await());
        Outcome gone = new Outcome();
        sdk.getTrustDeviceList(context, "", "", gone);
        assertTrue(!gone.await().contains(device.getDeviceId()));
        Outcome unknown = new Outcome();
        sdk.deleteTrustDevice(context, "", device.getDeviceId(), unknown);
        // Deleting the same device a second time fails with device.not.exist.
        assertEquals("error:device.not.exist", unknown.await());
    }

    @Test
    public void passwordIsChangedAndResetByCode() throws Exception {
        Outcome.signIn(context, "zhangsan", "Passw0rd!");
        Outcome wrongOld = new Outcome();
        sdk.changePassword(context, "nope", "N3wPass!", wrongOld);
        // A wrong old password is refused before any change is made.
        assertEquals("error:user.password.old.error", wrongOld.await());
        Outcome change = new Outcome();
        sdk.changePassword(context, "Passw0rd!", "N3wPass!", change);
        assertEquals("ok", change.await());
        // Signing in with the new password proves the change, because signIn asserts ok.
        Outcome.signIn(context, "zhangsan", "N3wPass!");

        Outcome send = new Outcome();
        sdk.sendResetPasswordCode(context, "13800000001", send);
        assertEquals("ok", send.await());
        Outcome reset = new Outcome();
        // The reset takes the phone, the last code sent to it and a new password, here the
        // original one, so the account ends as it started.
        sdk.updatePasswordByVerificationCode(context, "13800000001", Outcome.lastSms("13800000001"), "Passw0rd!", reset);
        assertEquals("ok", reset.await());
        Outcome.signIn(context, "zhangsan", "Passw0rd!");
    }

    @Test
    public void sessionsAreListedLoggedOffAndLogoutClearsTheUser() throws Exception {
        Outcome.signIn(context, "zhangsan", "Passw0rd!");
        // decodeJwt reads the stored JWT. Its eptoken identifies the session of this first
        // sign-in.
        String firstToken = sdk.decodeJwt(context).getEptoken();
        // A second sign-in makes a second session. The list must therefore hold at least two
        // sessions and still include the first token.
        Outcome.signIn(context, "zhangsan", "Passw0rd!");
        Outcome sessions = new Outcome();
        sdk.getViewTokens(context, sessions);
        sessions.await();
        @SuppressWarnings("unchecked")
        List<ViewTokenResponse.SessionListBean> list = (List<ViewTokenResponse.SessionListBean>) sessions.data;
        assertTrue(sessions.value.contains(firstToken) && list.size() >= 2);

        Outcome logOff = new Outcome();
        // Logging off the first session by its token leaves the current JWT in place. logout then
        // clears the stored JWT to the empty string.
        sdk.logoutSession(context, firstToken, logOff);
        assertEquals("ok", logOff.await());
        assertTrue(Outcome.jwt(context).length() > 0);
        Outcome logout = new Outcome();
        sdk.logout(context, logout);
        assertEquals("ok", logout.await());
        assertEquals("", Outcome.jwt(context));
    }
}
