/* Stand-in for the IM client SDK (io.rong.*), which no registry serves: a voice clip, sent inline (Base64) and kept as a file on arrival. */
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;
import android.util.Base64;

import io.rong.imlib.MessageTag;
import io.rong.imlib.NativeClient;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@MessageTag(value = "RC:VcMsg", flag = MessageTag.PERSISTED | MessageTag.COUNTED)
public class VoiceMessage extends MessageContent {
    private Uri uri;
    private int duration;
    private String extra;

    private VoiceMessage(Uri uri, int duration) {
        this.uri = uri;
        this.duration = duration;
    }

    public VoiceMessage(byte[] data) {
        JSONObject json = Json.parse(data);
        duration = json.optInt("duration");
        extra = Json.text(json, "extra");
        String content = Json.text(json, "content");
        if (content != null) {
            byte[] audio = Base64.decode(content, Base64.NO_WRAP);
            File file = new File(NativeClient.getInstance().obtainMediaFileSavedUri().getPath(), "voice/" + Integer.toHexString(content.hashCode()) + ".amr");
            try {
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), audio);
                uri = Uri.fromFile(file);
            } catch (IOException e) {
                throw new IllegalStateException("can't keep the voice clip", e);
            }
        }
        Json.readCommon(this, json);
    }

    public static VoiceMessage obtain(Uri uri, int duration) {
        return new VoiceMessage(uri, duration);
    }

    public Uri getUri() {
        return uri;
    }

    public int getDuration() {
        return duration;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public byte[] encode() {
        String content = null;
        if (uri != null) {
            try {
                content = Base64.encodeToString(Files.readAllBytes(new File(uri.getPath()).toPath()), Base64.NO_WRAP);
            } catch (IOException e) {
                throw new IllegalStateException("can't read the voice clip " + uri, e);
            }
        }
        return Json.bytes(this, "content", content, "duration", duration, "extra", extra);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Json.write(dest, this);
    }

    public static final Creator<VoiceMessage> CREATOR = Json.creator(VoiceMessage::new, VoiceMessage[]::new);
}
