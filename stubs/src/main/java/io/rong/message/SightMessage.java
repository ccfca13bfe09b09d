/* Stand-in for the IM client SDK (io.rong.*), which no registry serves: a short video with its length. */
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.MessageTag;

import org.json.JSONObject;

import java.io.File;

@MessageTag(value = "RC:SightMsg", flag = MessageTag.PERSISTED | MessageTag.COUNTED)
public class SightMessage extends MediaMessageContent {
    private int duration;
    private long size;
    private Uri thumbUri;
    private String extra;

    private SightMessage(Uri localPath, int duration) {
        File file = new File(localPath.getPath());
        setLocalPath(localPath);
        setName(file.getName());
        size = file.length();
        this.duration = duration;
    }

    public SightMessage(byte[] data) {
        JSONObject json = Json.parse(data);
        duration = json.optInt("duration");
        size = json.optLong("size");
        thumbUri = Json.uri(json, "thumbUri");
        extra = Json.text(json, "extra");
        setName(Json.text(json, "name"));
        setMediaUrl(Json.uri(json, "mediaUrl"));
        Json.readCommon(this, json);
    }

    public static SightMessage obtain(Uri localPath, int duration) {
        return new SightMessage(localPath, duration);
    }

    public int getDuration() {
        return duration;
    }

    public long getSize() {
        return size;
    }

    public Uri getThumbUri() {
        return thumbUri;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public byte[] encode() {
        return Json.bytes(this, "duration", duration, "size", size, "thumbUri", thumbUri, "name", getName(), "mediaUrl", getMediaUrl(), "extra", extra);
    }

    public static final Creator<SightMessage> CREATOR = Json.creator(SightMessage::new, SightMessage[]::new);
}
