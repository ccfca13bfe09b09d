/*
 * Chat message content with three optional strings: notice text, a user-info string and an extra
 * string. writeToParcel, the Parcel constructor and CREATOR move them through a Parcel in a fixed
 * order. encode and the byte[] constructor move them through UTF-8 JSON, where empty values are
 * left out.
 */
package om.smartdot.mobile.platform.wk.model;

import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "smartdot:NotificationMsg", flag = 3)
public class LocalNoticeMessage extends MessageContent {

    private static final String TAG = "LocalNoticeMessage";
    private String notiContent;

    public String getJsonUserInfo() {
        return jsonUserInfo;
    }

    public void setJsonUserInfo(String jsonUserInfo) {
        this.jsonUserInfo = jsonUserInfo;
    }

    /**
     * Kept as an opaque string. encode stores it as a JSON string value, so any JSON inside it is
     * nested as escaped text, not as an object.
     */
    private String jsonUserInfo;
    private String extra;

    /**
     * Must read in the same order writeToParcel writes: content, user info, extra. A mismatch
     * shifts the values into the wrong fields.
     */
    public LocalNoticeMessage(Parcel in) {
        notiContent = ParcelUtils.readFromParcel(in);
        jsonUserInfo = ParcelUtils.readFromParcel(in);
        extra = ParcelUtils.readFromParcel(in);
    }

    /**
     * Leaves all three fields null, so encode on this instance yields the bytes of {}.
     */
    public LocalNoticeMessage() {
    }

    public LocalNoticeMessage(String notiContent, String jsonUserInfo, String extra) {
        this.notiContent = notiContent;
        this.jsonUserInfo = jsonUserInfo;
        this.extra = extra;
    }

    public static LocalNoticeMessage obtain(String notiContent, String jsonUserInfo, String extra) {
        return new LocalNoticeMessage(notiContent, jsonUserInfo, extra);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, notiContent);
        ParcelUtils.writeToParcel(dest, jsonUserInfo);
        ParcelUtils.writeToParcel(dest, extra);
    }

    /**
     * Emptiness is tested on the fields, while the values come from the getters, which return
     * those same fields. For example, content "hi" with null user info and extra encodes to
     * {"notiContent":"hi"}. A put failure is logged and the partial object is still encoded; null
     * is returned only if the UTF-8 conversion throws.
     */
    @Override
    public byte[] encode() {

        JSONObject jsonObj = new JSONObject();

        try {
            if (!TextUtils.isEmpty(notiContent))
                jsonObj.put("notiContent", getNotiContent());
            if (!TextUtils.isEmpty(jsonUserInfo))
                jsonObj.put("jsonUserInfo", getJsonUserInfo());
            if (!TextUtils.isEmpty(extra))
                jsonObj.put("extra", getExtra());
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }

        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reverses encode. Missing keys leave fields null, so a value sent as "" comes back as null.
     * Malformed JSON is swallowed and leaves all three fields null.
     */
    public LocalNoticeMessage(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);

            if (jsonObj.has("notiContent"))
                notiContent = jsonObj.optString("notiContent");
            if (jsonObj.has("jsonUserInfo"))
                jsonUserInfo = jsonObj.optString("jsonUserInfo");
            if (jsonObj.has("extra"))
                extra = jsonObj.optString("extra");
        } catch (JSONException e) {
        }
    }

    public String getNotiContent() {
        return notiContent;
    }

    public void setNotiContent(String notiContent) {
        this.notiContent = notiContent;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Parcelable factory; createFromParcel delegates to the Parcel constructor and shares its read
     * order.
     */
    public static final Creator<LocalNoticeMessage> CREATOR = new Creator<LocalNoticeMessage>() {

        @Override
        public LocalNoticeMessage createFromParcel(Parcel source) {
            return new LocalNoticeMessage(source);
        }

        @Override
        public LocalNoticeMessage[] newArray(int size) {
            return new LocalNoticeMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
