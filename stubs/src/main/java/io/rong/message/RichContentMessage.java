/* Stand-in for the IM client SDK (io.rong.*), which no registry serves: a card with title, text, picture and link. */
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

@MessageTag(value = "RC:RichMsg", flag = MessageTag.PERSISTED | MessageTag.COUNTED)
public class RichContentMessage extends MessageContent {
    private String title;
    private String content;
    private String imgUrl;
    private String url;
    private String extra;

    private RichContentMessage(String title, String content, String imgUrl, String url) {
        this.title = title;
        this.content = content;
        this.imgUrl = imgUrl;
        this.url = url;
    }

    public RichContentMessage(byte[] data) {
        JSONObject json = Json.parse(data);
        title = Json.text(json, "title");
        content = Json.text(json, "content");
        imgUrl = Json.text(json, "imgUrl");
        url = Json.text(json, "url");
        extra = Json.text(json, "extra");
        Json.readCommon(this, json);
    }

    public static RichContentMessage obtain(String title, String content, String imgUrl, String url) {
        return new RichContentMessage(title, content, imgUrl, url);
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public List<String> getSearchableWord() {
        return Arrays.asList(title, content);
    }

    @Override
    public byte[] encode() {
        return Json.bytes(this, "title", title, "content", content, "imgUrl", imgUrl, "url", url, "extra", extra);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Json.write(dest, this);
    }

    public static final Creator<RichContentMessage> CREATOR = Json.creator(RichContentMessage::new, RichContentMessage[]::new);
}
