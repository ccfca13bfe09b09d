/*
 * Stand-in for the IM client SDK (io.rong.*), which no registry serves: a short video with its length, and a
 * thumbnail beside the video file (a plain grey picture in place of the first frame, which this stand-in doesn't decode).
 */
package io.rong.message;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import io.rong.imlib.MessageTag;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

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
        File thumb = new File(file.getPath() + ".thumb.png");
        Bitmap frame = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(thumb)) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
            thumbUri = Uri.fromFile(thumb);
        } catch (IOException e) {
            thumbUri = null; // no thumbnail where the video can't be written beside
        }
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

    public void setThumbUri(Uri thumbUri) {
        this.thumbUri = thumbUri;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public byte[] encode() {
        // This stub sends the thumbnail as a file Uri and the video under mediaUrl, unlike the IM
        // SDK, whose RC:SightMsg JSON carries the thumbnail as Base64 in content and the video
        // under sightUrl.
        return Json.bytes(this, "duration", duration, "size", size, "thumbUri", thumbUri, "name", getName(), "mediaUrl", getMediaUrl(), "extra", extra);
    }

    public static final Creator<SightMessage> CREATOR = Json.creator(SightMessage::new, SightMessage[]::new);
}
