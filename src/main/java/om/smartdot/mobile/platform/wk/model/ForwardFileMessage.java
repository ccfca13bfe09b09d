/*
 * Chat message content for a forwarded file: its name, type, size and URL plus three free-form
 * custom strings, all held as text. The same seven fields travel two ways. writeToParcel, the
 * Parcel constructor and CREATOR handle Parcels. encode and the byte[] constructor handle UTF-8
 * JSON. Both pairs must cover the same fields, and the Parcel pair must also keep the same order.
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

/**
 * The tag value is the type name this content is registered and sent under, so every side that
 * decodes it must use the identical string.
 */
@MessageTag(value = "app:forwardFile", flag = 3)
public class ForwardFileMessage extends MessageContent {
    //讯息编辑者提供的文件的名称
    private String smartFileName;
    //消息编辑者提供的文件的类型
    private String smartFileType;

    //消息编辑者提供的文件的大小
    private String smartFileSize;
    //消息编辑者提供的文件的url
    private String smartFileUrl;

    // 用户自定义字段一
    private String custom1;
    //用户自定义字段二
    private String custom2;
    //用户自定义字段三
    private String custom3;


    /**
     * Reads the fields in exactly the order writeToParcel writes them, because ParcelUtils stores
     * values by position. Adding, removing or reordering a field on only one side shifts every
     * later field into the wrong variable.
     */
    public ForwardFileMessage(Parcel in) {
        smartFileName = ParcelUtils.readFromParcel(in);
        smartFileType = ParcelUtils.readFromParcel(in);
        smartFileSize = ParcelUtils.readFromParcel(in);
        smartFileUrl = ParcelUtils.readFromParcel(in);

        custom1 = ParcelUtils.readFromParcel(in);
        custom2 = ParcelUtils.readFromParcel(in);
        custom3 = ParcelUtils.readFromParcel(in);
    }

    public ForwardFileMessage(String smartFileName, String smartFileType, String smartFileSize,
                              String smartFileUrl, String custom1, String custom2, String custom3) {
        this.smartFileName = smartFileName;
        this.smartFileType = smartFileType;
        this.smartFileSize = smartFileSize;
        this.smartFileUrl = smartFileUrl;
        this.custom1 = custom1;
        this.custom2 = custom2;
        this.custom3 = custom3;
    }

    /**
     * Static factory that only forwards its seven arguments, in the same order, to the
     * constructor.
     */
    public static ForwardFileMessage obtain(String smartFileName, String smartFileType, String smartFileSize,
                                            String smartFileUrl, String custom1, String custom2, String custom3) {
        return new ForwardFileMessage(smartFileName, smartFileType, smartFileSize, smartFileUrl, custom1, custom2,custom3);
    }

    /**
     * Order here must match the Parcel constructor: name, type, size, url, custom1, custom2,
     * custom3.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, smartFileName);
        ParcelUtils.writeToParcel(dest, smartFileType);
        ParcelUtils.writeToParcel(dest, smartFileSize);
        ParcelUtils.writeToParcel(dest, smartFileUrl);
        ParcelUtils.writeToParcel(dest, custom1);
        ParcelUtils.writeToParcel(dest, custom2);
        ParcelUtils.writeToParcel(dest, custom3);
    }

    /**
     * Puts only non-empty fields into the JSON, so both null and "" leave the key out entirely.
     * For example, with only smartFileName "a.pdf" set, the result is the bytes of
     * {"smartFileName":"a.pdf"}. If a put throws, the error is logged and the partly filled object
     * is still encoded.
     */
    @Override
    public byte[] encode() {

        JSONObject jsonObj = new JSONObject();

        try {
            if (!TextUtils.isEmpty(smartFileName))
                jsonObj.put("smartFileName", smartFileName);
            if (!TextUtils.isEmpty(smartFileType))
                jsonObj.put("smartFileType", smartFileType);
            if (!TextUtils.isEmpty(smartFileSize))
                jsonObj.put("smartFileSize", smartFileSize);
            if (!TextUtils.isEmpty(smartFileUrl))
                jsonObj.put("smartFileUrl", smartFileUrl);
            if (!TextUtils.isEmpty(custom1))
                jsonObj.put("custom1", custom1);
            if (!TextUtils.isEmpty(custom2))
                jsonObj.put("custom2", custom2);
            if (!TextUtils.isEmpty(custom3))
                jsonObj.put("custom3", custom3);

        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }

        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only when the UTF-8 conversion throws, so callers can receive null instead of
        // bytes.
        return null;
    }

    /**
     * Reverses encode. A key missing from the payload leaves its field null, so a field encoded as
     * "" comes back as null rather than "". If the text is not valid JSON, the exception is
     * swallowed and all seven fields stay null.
     */
    public ForwardFileMessage(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);

            // The has() check keeps a missing key as null, because optString alone would return ""
            // for it.
            if (jsonObj.has("smartFileName"))
                smartFileName = jsonObj.optString("smartFileName");
            if (jsonObj.has("smartFileType"))
                smartFileType = jsonObj.optString("smartFileType");
            if (jsonObj.has("smartFileSize"))
                smartFileSize = jsonObj.optString("smartFileSize");
            if (jsonObj.has("smartFileUrl"))
                smartFileUrl = jsonObj.optString("smartFileUrl");
            if (jsonObj.has("custom1"))
                custom1 = jsonObj.optString("custom1");
            if (jsonObj.has("custom2"))
                custom2 = jsonObj.optString("custom2");
            if (jsonObj.has("custom3"))
                custom3 = jsonObj.optString("custom3");
        } catch (JSONException e) {
        }
    }

    public String getSmartFileName() {
        return smartFileName;
    }

    public void setSmartFileName(String smartFileName) {
        this.smartFileName = smartFileName;
    }

    public String getSmartFileType() {
        return smartFileType;
    }

    public void setSmartFileType(String smartFileType) {
        this.smartFileType = smartFileType;
    }

    public String getSmartFileSize() {
        return smartFileSize;
    }

    public void setSmartFileSize(String smartFileSize) {
        this.smartFileSize = smartFileSize;
    }

    public String getSmartFileUrl() {
        return smartFileUrl;
    }

    public void setSmartFileUrl(String smartFileUrl) {
        this.smartFileUrl = smartFileUrl;
    }

    public String getCustom1() {
        return custom1;
    }

    public void setCustom1(String custom1) {
        this.custom1 = custom1;
    }

    public String getCustom2() {
        return custom2;
    }

    public void setCustom2(String custom2) {
        this.custom2 = custom2;
    }

    public String getCustom3() {
        return custom3;
    }

    public void setCustom3(String custom3) {
        this.custom3 = custom3;
    }

    /**
     * Parcelable factory; createFromParcel delegates to the Parcel constructor, so it shares that
     * constructor's read order.
     */
    public static final Creator<ForwardFileMessage> CREATOR = new Creator<ForwardFileMessage>() {

        @Override
        public ForwardFileMessage createFromParcel(Parcel source) {
            return new ForwardFileMessage(source);
        }

        @Override
        public ForwardFileMessage[] newArray(int size) {
            return new ForwardFileMessage[size];
        }
    };

    /**
     * Returning 0 declares that the Parcel holds no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
