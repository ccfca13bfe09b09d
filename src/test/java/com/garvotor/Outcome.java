/*
 * Collects the single answer of an asynchronous SDK call as a string, so tests can compare it with
 * assertEquals. One Outcome is handed to the SDK as whichever listener the call expects. Each
 * callback writes a fixed form into value, and list results also keep the raw list in data. A test
 * then calls await, which waits until value is non-null and returns it. The static helpers sign in
 * by password, read the stored JWT from shared preferences, and fetch the last SMS code the
 * servers recorded for a phone.
 */
package com.garvotor;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.garvotor.eaccount3.call.EpassAuthSDK;
import com.garvotor.eaccount3.callback.AuthCallBack;
import com.garvotor.eaccount3.callback.AuxAuthCallBack;
import com.garvotor.eaccount3.callback.SendSmsCallBack;
import com.garvotor.eaccount3.callback.SingalAuthCallBack;
import com.garvotor.epassbase.sp.SPUtils;
import com.garvotor.epassself.bean.GetTrustDeviceResponse;
import com.garvotor.epassself.bean.ViewTokenResponse;
import com.garvotor.epassself.callback.CommonResultByMessageListener;
import com.garvotor.epassself.callback.CommonResultListener;
import com.garvotor.epassself.callback.GetAuthTypeStatusListener;
import com.garvotor.epassself.callback.GetTrustDeviceListListener;
import com.garvotor.epassself.callback.GetUserInfoListener;
import com.garvotor.epassself.callback.GetViewTokenListener;
import com.garvotor.epasswork.callback.RequestListener;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.List;

import om.smartdot.mobile.platform.wk.TestScreens;
import om.smartdot.mobile.platform.wk.TestServers;

import static org.junit.Assert.assertEquals;

/** What an identity SDK call answered, as text ("ok", "bind:<type>", "error:<code>", or the data); waits for it. */
public class Outcome implements AuthCallBack, SingalAuthCallBack, SendSmsCallBack, AuxAuthCallBack, RequestListener,
        CommonResultListener, CommonResultByMessageListener, GetUserInfoListener, GetViewTokenListener,
        GetTrustDeviceListListener, GetAuthTypeStatusListener {
    /**
     * Volatile because callbacks may set it on another thread while await is waiting on it. Null
     * means no answer yet. Nothing resets it, so await on an Outcome that already has an answer
     * returns that old answer at once; the tests make a new Outcome for each call.
     */
    public volatile String value;
    /**
     * The raw list from getSessions or the trust-device success. It is written before value, so a
     * test that has seen value through the volatile read also sees this list.
     */
    public Object data;

    /**
     * Blocks in TestScreens.waitFor until some callback has set value, then returns that text
     * unchanged.
     */
    public String await() throws Exception {
        TestScreens.waitFor(() -> value != null);
        return value;
    }

    @Override public void needBindDevice(String type) { value = "bind:" + type; }
    @Override public void doAuthSuccess(String authList, String authedList) { value = "ok"; }
    @Override public void error(String code, String msg) { value = "error:" + code; }
    @Override public void signalAuthSuccess(boolean ok) { value = "signal:" + ok; }
    /**
     * The sent flag is ignored, so any report through this callback becomes ok.
     */
    @Override public void getSmsSuccess(boolean sent) { value = "ok"; }
    @Override public void auxAuthSuccess() { value = "ok"; }
    @Override public void onSuccess(Object result) { value = String.valueOf(result); }
    @Override public void onCodeError(String code, String reason) { value = "error:" + code; }
    @Override public void success() { value = "ok"; }
    @Override public void success(String code, String message) { value = "ok"; }
    /**
     * Unlike the other success overloads, this one passes the content through as the answer. This
     * is how calls that return data reach the test as text.
     */
    @Override public void success(String content) { value = content; }
    /**
     * Serialised with JSON.toJSONString so that tests can search the text for a token or a remark.
     */
    @Override public void getSessions(List<ViewTokenResponse.SessionListBean> sessions) { data = sessions; value = JSON.toJSONString(sessions); }
    @Override public void success(List<GetTrustDeviceResponse.DataBean> devices) { data = devices; value = JSON.toJSONString(devices); }
    @Override public void success(boolean voice, boolean face, boolean gesture) { value = "voice=" + voice + ",face=" + face + ",gesture=" + gesture; }

    /** Signs in by password and expects a JWT. */
    public static void signIn(Context context, String loginName, String password) throws Exception {
        Outcome o = new Outcome();
        EpassAuthSDK.Builder().linkPasswordAuth(context, loginName, password, o);
        // Fails the calling test on any other answer, for instance error:<code> for a wrong
        // password or bind:<type> when the device must first be bound.
        assertEquals("ok", o.await());
    }

    public static String jwt(Context context) {
        // Returns the empty string when no JWT is stored, which tests use to check the signed-out
        // or unfinished state.
        return (String) SPUtils.get(context, "bambooclound_jwt", "");
    }

    /** The latest code the identity server sent to a phone (its sms.json). */
    public static String lastSms(String phone) throws Exception {
        JsonArray sms = TestServers.start().store().read("sms").getAsJsonArray();
        // Stays null if the phone has no entry in the record.
        String code = null;
        for (JsonElement e : sms) {
            if (phone.equals(e.getAsJsonObject().get("mobile").getAsString())) {
                // There is no break, so later entries overwrite earlier ones. For entries (A,111),
                // (B,222), (A,333), the result for phone A is 333.
                code = e.getAsJsonObject().get("code").getAsString();
            }
        }
        return code;
    }
}
