/*
 * Carries a message UId and an extra string as custom message content tagged
 * smartdot:destructnotifiMsg, in two forms. Inside the process it travels as a Parcel:
 * writeToParcel writes it and CREATOR rebuilds it through the Parcel constructor, both in the same
 * field order. Across the wire, encode turns the fields into UTF-8 JSON bytes and the byte-array
 * constructor parses them back, setting only the keys that are present.
 */
package om.smartdot.mobile.platform.wk.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义阅后即焚消息
 */
@MessageTag(flag = MessageTag.NONE, value = "smartdot:destructnotifiMsg")
public class BurnNoticeMessage extends MessageContent {
    private String messageUId;
    private String extra;

    /**
     * Reads messageUId and then extra, the order writeToParcel writes them; swapping either side
     * would cross the two values.
     */
    public BurnNoticeMessage(Parcel in) {
        messageUId = ParcelUtils.readFromParcel(in);//该类为工具类，对消息中属性进行反序列化
        extra = ParcelUtils.readFromParcel(in);
    }

    public BurnNoticeMessage(String messageUId, String extra) {
        this.messageUId = messageUId;
        this.extra = extra;
    }

    public static BurnNoticeMessage obtain(String uid, String extra) {
        return new BurnNoticeMessage(uid, extra);
    }

    public static final Creator<BurnNoticeMessage> CREATOR = new Creator<BurnNoticeMessage>() {
        @Override
        public BurnNoticeMessage createFromParcel(Parcel source) {
            return new BurnNoticeMessage(source);
        }

        @Override
        public BurnNoticeMessage[] newArray(int size) {
            return new BurnNoticeMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, messageUId);//该类为工具类，对消息中属性进行序列化
        ParcelUtils.writeToParcel(dest, extra);
    }

    /**
     * 将消息属性编码为 JSON 字节数据
     */
    @Override
    public byte[] encode() {

        JSONObject jsonObj = new JSONObject();

        try {
            // Null or empty fields are left out, so an extra of "" is sent with no key and comes
            // back null after decoding.
            if (!TextUtils.isEmpty(messageUId)) {
                jsonObj.put("messageUId", messageUId);
            }
            if (!TextUtils.isEmpty(extra)) {
                jsonObj.put("extra", extra);
            }
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }

        try {
            // Null is returned only when the UTF-8 charset is unsupported and the catch below
            // falls through.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 给消息赋值。
     *
     * @param data 收到的消息的数据。
     */
    public BurnNoticeMessage(byte[] data) {
        // Parse failures are swallowed and leave the fields null. A missing key also leaves its
        // field untouched: for example, {"messageUId":"m1"} sets only messageUId.
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {

        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);

            if (jsonObj.has("messageUId"))
                setMessageUId(jsonObj.optString("messageUId"));

            if (jsonObj.has("extra"))
                setExtra(jsonObj.optString("extra"));

        } catch (JSONException e) {

        }
    }

    public String getMessageUId() {
        return messageUId;
    }

    public void setMessageUId(String messageUId) {
        this.messageUId = messageUId;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
