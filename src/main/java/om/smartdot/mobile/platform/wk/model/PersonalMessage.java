/*
 * Defines a custom message carrying a person card: name, position, portrait URL, remark, cardid
 * and msg, plus the sender's UserInfo. It serializes two ways that must agree field for field: a
 * UTF-8 JSON payload via encode and the byte[] constructor, and a Parcel via writeToParcel and the
 * Parcel constructor. Each way uses the same fixed order. After construction only msg can change,
 * through setMsg.
 */
package om.smartdot.mobile.platform.wk.model;

import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人名片消息：被推荐人的姓名、职务、头像地址、备注、用户号（cardid）和附言
 */
@MessageTag(value = "smartdot:CardMsg", flag = 3)
public class PersonalMessage extends MessageContent {
    private String name;
    private String position;
    private String portraitUrl;
    private String remark;
    private String cardid;
    private String msg;

    public PersonalMessage(String name, String position, String portraitUrl, String remark, String cardid, String msg) {
        this.name = name;
        this.position = position;
        this.portraitUrl = portraitUrl;
        this.remark = remark;
        this.cardid = cardid;
        this.msg = msg;
    }

    /**
     * Static factory with the same argument order as the constructor; it adds nothing else.
     */
    public static PersonalMessage obtain(String name, String position, String portraitUrl, String remark, String cardid, String msg) {
        return new PersonalMessage(name, position, portraitUrl, remark, cardid, msg);
    }

    /**
     * Reads the six strings in the order writeToParcel writes them, and in both places UserInfo
     * comes last.
     */
    public PersonalMessage(Parcel in) {
        name = ParcelUtils.readFromParcel(in);
        position = ParcelUtils.readFromParcel(in);
        portraitUrl = ParcelUtils.readFromParcel(in);
        remark = ParcelUtils.readFromParcel(in);
        cardid = ParcelUtils.readFromParcel(in);
        msg = ParcelUtils.readFromParcel(in);
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    /**
     * Missing keys become null. On malformed JSON the error is printed and all fields stay null,
     * including the sender.
     */
    public PersonalMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            name = json.optString("name", null);
            position = json.optString("position", null);
            portraitUrl = json.optString("portraitUrl", null);
            remark = json.optString("remark", null);
            cardid = json.optString("cardid", null);
            msg = json.optString("msg", null);
            setUserInfo(MessageUserJson.get(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * putOpt drops null fields, so a card with a null remark encodes without a remark key and
     * decodes back to null. The sender object is added only when getUserInfo is non-null.
     */
    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("name", name);
            json.putOpt("position", position);
            json.putOpt("portraitUrl", portraitUrl);
            json.putOpt("remark", remark);
            json.putOpt("cardid", cardid);
            json.putOpt("msg", msg);
            MessageUserJson.put(json, getUserInfo());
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
     * The order here must match the Parcel constructor exactly. A field inserted in one place only
     * would shift every value read after it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, name);
        ParcelUtils.writeToParcel(dest, position);
        ParcelUtils.writeToParcel(dest, portraitUrl);
        ParcelUtils.writeToParcel(dest, remark);
        ParcelUtils.writeToParcel(dest, cardid);
        ParcelUtils.writeToParcel(dest, msg);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    /**
     * Parcelable factory that delegates to the Parcel constructor.
     */
    public static final Creator<PersonalMessage> CREATOR = new Creator<PersonalMessage>() {
        @Override
        public PersonalMessage createFromParcel(Parcel source) {
            return new PersonalMessage(source);
        }

        @Override
        public PersonalMessage[] newArray(int size) {
            return new PersonalMessage[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getPosition() {
        return position;
    }

    public String getCardid() {
        return cardid;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Changing msg after construction affects the next encode or writeToParcel.
     */
    public void setMsg(String msg) {
        this.msg = msg;
    }
}
