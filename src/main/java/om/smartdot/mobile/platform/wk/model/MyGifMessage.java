/*
 * Defines a custom media message carrying a sticker file. It has two serialized forms that must
 * stay in step: a UTF-8 JSON payload (encode and the byte[] constructor) and a Parcel
 * (writeToParcel and the Parcel constructor). Both forms carry the local path, remote URL, name,
 * emoji tag, extra and sender UserInfo in the same order. The media layer reaches localUri and
 * remoteUri through getLocalPath, getMediaUrl and setMediaUrl, so setting the uploaded URL changes
 * what the next encode writes.
 */
package om.smartdot.mobile.platform.wk.model;

import android.net.Uri;
import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.UserInfo;
import io.rong.message.MediaMessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 贴图（动图表情）消息：本地文件、上传后的地址、文件名和表情标签（会话列表里显示成 "[标签]"）
 */
@MessageTag(value = "smartdot:GifMsg", flag = 3)
public class MyGifMessage extends MediaMessageContent {
    private Uri localUri;
    private Uri remoteUri;
    private String name;
    private String emojiTag;
    private String extra;

    /**
     * Private, so callers go through obtain; only localUri is set, and the other fields stay null
     * until their setters run.
     */
    private MyGifMessage(Uri localUri) {
        this.localUri = localUri;
    }

    public static MyGifMessage obtain(Uri localUri) {
        return new MyGifMessage(localUri);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A null string stays a null Uri
     * instead of reaching Uri.parse, which would throw on null.
     */
    public MyGifMessage(Parcel in) {
        String local = ParcelUtils.readFromParcel(in);
        String remote = ParcelUtils.readFromParcel(in);
        localUri = local == null ? null : Uri.parse(local);
        remoteUri = remote == null ? null : Uri.parse(remote);
        name = ParcelUtils.readFromParcel(in);
        emojiTag = ParcelUtils.readFromParcel(in);
        extra = ParcelUtils.readFromParcel(in);
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    /**
     * Absent keys become null through optString's null fallback. If the bytes are not valid JSON,
     * the exception is only printed and every field stays null.
     */
    public MyGifMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            String local = json.optString("localPath", null);
            String remote = json.optString("remoteUrl", null);
            localUri = local == null ? null : Uri.parse(local);
            remoteUri = remote == null ? null : Uri.parse(remote);
            name = json.optString("name", null);
            emojiTag = json.optString("emojiTag", null);
            extra = json.optString("extra", null);
            setUserInfo(MessageUserJson.get(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * putOpt leaves null fields out of the JSON instead of storing them, and the byte[]
     * constructor reads a missing key back as null. If a JSONException occurs, it is printed and
     * the keys added before it are still returned.
     */
    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("localPath", localUri == null ? null : localUri.toString());
            json.putOpt("remoteUrl", remoteUri == null ? null : remoteUri.toString());
            json.putOpt("name", name);
            json.putOpt("emojiTag", emojiTag);
            json.putOpt("extra", extra);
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
     * This field order is the wire format for the Parcel constructor. A new field has to be added
     * at the same position in both places, or every later field is read shifted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, localUri == null ? null : localUri.toString());
        ParcelUtils.writeToParcel(dest, remoteUri == null ? null : remoteUri.toString());
        ParcelUtils.writeToParcel(dest, name);
        ParcelUtils.writeToParcel(dest, emojiTag);
        ParcelUtils.writeToParcel(dest, extra);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    /**
     * Parcelable factory that delegates to the Parcel constructor.
     */
    public static final Creator<MyGifMessage> CREATOR = new Creator<MyGifMessage>() {
        @Override
        public MyGifMessage createFromParcel(Parcel source) {
            return new MyGifMessage(source);
        }

        @Override
        public MyGifMessage[] newArray(int size) {
            return new MyGifMessage[size];
        }
    };

    /** 媒体上传与下载看到的本地文件和远程地址就是本消息的 localUri 和 remoteUri */
    @Override
    public Uri getLocalPath() {
        return localUri;
    }

    @Override
    public Uri getMediaUrl() {
        return remoteUri;
    }

    /**
     * Replaces remoteUri, which encode writes as remoteUrl and writeToParcel writes second.
     */
    @Override
    public void setMediaUrl(Uri mediaUrl) {
        this.remoteUri = mediaUrl;
    }

    public Uri getLocalUri() {
        return localUri;
    }

    public void setLocalUri(Uri localUri) {
        this.localUri = localUri;
    }

    public Uri getRemoteUri() {
        return remoteUri;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmojiTag() {
        return emojiTag;
    }

    public void setEmojiTag(String emojiTag) {
        this.emojiTag = emojiTag;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
