/*
 * Checks the work SDK under Robolectric, using the JWT from a password sign-in. It covers JWT
 * verification before sign-in, after sign-in and with a tampered signature. It then covers the AM
 * token, sub-accounts, authorised apps and encrypted strings for an app ID. Answers come back as
 * text through Outcome, and where the servers keep state, as with AM tokens, that state is read
 * back from the data store.
 */
package com.garvotor.epasswork;

import android.content.Context;

import com.garvotor.Outcome;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import om.smartdot.mobile.platform.wk.TestServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The work SDK's jobs from its public entry, with the JWT of a sign-in against the stand-in identity server. */
@RunWith(RobolectricTestRunner.class)
public class EpassWorkSDKTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final EpassWorkSDK sdk = EpassWorkSDK.Builder();

    @BeforeClass
    public static void servers() throws Exception {
        TestServers.start();
    }

    @Test
    public void jwtIsVerifiedAndAForgedOneRefused() throws Exception {
        Outcome none = new Outcome();
        sdk.verifyJwt(context, none);
        // Before any sign-in in this test, verifyJwt answers error with NoJwt.
        assertEquals("error:NoJwt", none.await());
        Outcome.signIn(context, "zhangsan", "Passw0rd!");
        Outcome verify = new Outcome();
        sdk.verifyJwt(context, verify);
        // A valid JWT verifies, and the answer carries its claims, with the subject equal to the
        // signed-in login name.
        assertTrue(verify.await().contains("\"sub\":\"zhangsan\""));
        // getJwtString returns the same value that sign-in stored in shared preferences.
        assertEquals(sdk.getJwtString(context), Outcome.jwt(context));

        String jwt = Outcome.jwt(context);
        // Keeps the header and payload up to and including the last dot and swaps the signature,
        // so a.b.c becomes a.b.AAAA. Only the signature check can fail.
        sdk.setJwtString(context, jwt.substring(0, jwt.lastIndexOf('.') + 1) + "AAAA");
        Outcome forged = new Outcome();
        sdk.verifyJwt(context, forged);
        assertEquals("error:error.dispatchercenter.jwtsignature", forged.await());
    }

    @Test
    public void amTokenChildUsersAuthorisedAppsAndEncryptedString() throws Exception {
        Outcome.signIn(context, "zhangsan", "Passw0rd!");
        Outcome token = new Outcome();
        sdk.getAmToken(context, "127.0.0.1", token);
        // The token is 32 lowercase hex characters, and the servers must also have stored it in
        // their epass_amtokens record.
        assertTrue(token.await().matches("[0-9a-f]{32}"));
        assertTrue(TestServers.start().store().read("epass_amtokens").toString().contains(token.value));
        Outcome children = new Outcome();
        sdk.querySubAccount(context, "OA_APP_ID", children);
        assertTrue(children.await().contains("zhangsan_oa_admin"));
        Outcome apps = new Outcome();
        sdk.getAuthAppList(context, apps);
        assertTrue(apps.await().contains("OA_APP_ID"));
        Outcome encrypted = new Outcome();
        sdk.getEncryptString(context, "hello", "OA_APP_ID", encrypted);
        // The encrypted string only has to be longer than 20 characters; its content is not
        // checked.
        assertTrue(encrypted.await().length() > 20);
        Outcome unknown = new Outcome();
        sdk.getEncryptString(context, "hello", "NO_SUCH_APP", unknown);
        // An app ID the servers do not know is refused with
        // apiSecurity.sessionControl.appId.notExist.
        assertEquals("error:apiSecurity.sessionControl.appId.notExist", unknown.await());
    }
}
