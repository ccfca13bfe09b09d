/* Stand-in for the IM client SDK (io.rong.*), which no registry serves: a text, with mentions and a burn-after-reading time. */
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.MessageContent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@MessageTag(value = "RC:TxtMsg", flag = MessageTag.PERSISTED | MessageTag.COUNTED)
public class TextMessage extends MessageContent {
    private String content;
    private String extra;
    private MentionedInfo mentionedInfo;

    private TextMessage(String content) {
        this.content = content;
    }

    public TextMessage(byte[] data) {
        JSONObject json = Json.parse(data);
        content = Json.text(json, "content");
        extra = Json.text(json, "extra");
        JSONObject mentioned = json.optJSONObject("mentionedInfo");
        if (mentioned != null) {
            List<String> ids = new ArrayList<>();
            JSONArray list = mentioned.optJSONArray("userIdList");
            for (int i = 0; list != null && i < list.length(); i++) {
                ids.add(list.optString(i));
            }
            mentionedInfo = new MentionedInfo(MentionedInfo.MentionedType.valueOf(mentioned.optString("type")), ids, Json.text(mentioned, "content"));
        }
        Json.readCommon(this, json);
    }

    public static TextMessage obtain(String text) {
        return new TextMessage(text);
    }

    public String getContent() {
        return content;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public MentionedInfo getMentionedInfo() {
        return mentionedInfo;
    }

    public void setMentionedInfo(MentionedInfo mentionedInfo) {
        this.mentionedInfo = mentionedInfo;
    }

    @Override
    public List<String> getSearchableWord() {
        return content == null ? null : Collections.singletonList(content);
    }

    @Override
    public byte[] encode() {
        Object mentioned = null;
        if (mentionedInfo != null) {
            try {
                mentioned = new JSONObject().put("type", mentionedInfo.getType().name())
                        .put("userIdList", new JSONArray(mentionedInfo.getMentionedUserIdList())).put("content", mentionedInfo.getMentionedContent());
            } catch (org.json.JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return Json.bytes(this, "content", content, "extra", extra, "mentionedInfo", mentioned);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Json.write(dest, this);
    }

    public static final Creator<TextMessage> CREATOR = Json.creator(TextMessage::new, TextMessage[]::new);
}
