/*
 * Gson model for a response carrying code, msg and result keys, exposed through plain getters and
 * setters.
 */
package om.smartdot.mobile.platform.wk.address.entry;

import com.google.gson.annotations.SerializedName;

public class VoiceToken  {

    @SerializedName("code")
    private String mCode;
    @SerializedName("msg")
    private String mMsg;
    /**
     * Nested object decoded by Gson into the Result type; null when the response has no result
     * key.
     */
    @SerializedName("result")
    private Result mResult;

    public String getCode() {
        return mCode;
    }

    public void setCode(String code) {
        mCode = code;
    }

    public String getMsg() {
        return mMsg;
    }

    public void setMsg(String msg) {
        mMsg = msg;
    }

    public Result getResult() {
        return mResult;
    }

    public void setResult(Result result) {
        mResult = result;
    }

}
