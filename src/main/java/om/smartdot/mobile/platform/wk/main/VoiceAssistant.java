/*
 * Gson model for the voice-assistant response. The SerializedName annotations map the JSON keys
 * action, appInfo, code and source onto these fields, and plain getters and setters expose them.
 * The code is kept as a String, so any checks on it compare text, not numbers.
 */
package om.smartdot.mobile.platform.wk.main;

import com.google.gson.annotations.SerializedName;

import om.smartdot.mobile.platform.wk.home.entry.Appinfo;

public class VoiceAssistant {

    @SerializedName("action")
    private String mAction;
    @SerializedName("appInfo")
    private Appinfo mAppInfo;
    @SerializedName("code")
    private String mCode;
    @SerializedName("source")
    private String mSource;

    public String getAction() {
        return mAction;
    }

    public void setAction(String action) {
        mAction = action;
    }

    public Appinfo getAppInfo() {
        return mAppInfo;
    }

    public void setAppInfo(Appinfo appInfo) {
        mAppInfo = appInfo;
    }

    public String getCode() {
        return mCode;
    }

    public void setCode(String code) {
        mCode = code;
    }

    public String getSource() {
        return mSource;
    }

    public void setSource(String source) {
        mSource = source;
    }
}
