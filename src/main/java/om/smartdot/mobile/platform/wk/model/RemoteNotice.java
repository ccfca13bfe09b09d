/*
 * Defines a custom message with a type string and a content string. It is serialized as a UTF-8
 * JSON object for transport and as a Parcel for passing between components. Instances come only
 * from the byte[] or Parcel constructors, since there is no public factory or setter.
 */
package om.smartdot.mobile.platform.wk.model;

import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务端下发的指令消息（不存储、不计未读）：type 为 notice（弹出 content）、logout、refresh 或 check_updates
 */
@MessageTag(value = "smartdot:RemoteNotice", flag = MessageTag.NONE)
public class RemoteNotice extends MessageContent {
    private String type;
    private String content;

    /**
     * Reads type then content, the order writeToParcel writes them.
     */
    public RemoteNotice(Parcel in) {
        type = ParcelUtils.readFromParcel(in);
        content = ParcelUtils.readFromParcel(in);
    }

    /**
     * Missing keys give null. Malformed JSON is printed and leaves both fields null, so callers
     * checking type must allow null.
     */
    public RemoteNotice(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            type = json.optString("type", null);
            content = json.optString("content", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null fields are left out of the JSON by putOpt, and the byte[] constructor reads them back
     * as null.
     */
    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("type", type);
            json.putOpt("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes type then content, the order the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, type);
        ParcelUtils.writeToParcel(dest, content);
    }

    public static final Creator<RemoteNotice> CREATOR = new Creator<RemoteNotice>() {
        @Override
        public RemoteNotice createFromParcel(Parcel source) {
            return new RemoteNotice(source);
        }

        @Override
        public RemoteNotice[] newArray(int size) {
            return new RemoteNotice[size];
        }
    };

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
