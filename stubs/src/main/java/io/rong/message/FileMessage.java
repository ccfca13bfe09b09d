/* Stand-in for the IM client SDK (io.rong.*), which no registry serves: a file with its name, size and type. */
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.MessageTag;

import org.json.JSONObject;

import java.io.File;
import java.util.Collections;
import java.util.List;

@MessageTag(value = "RC:FileMsg", flag = MessageTag.PERSISTED | MessageTag.COUNTED)
public class FileMessage extends MediaMessageContent {
    private long size;
    private String type;
    private String extra;

    private FileMessage(Uri localPath) {
        File file = new File(localPath.getPath());
        setLocalPath(localPath);
        setName(file.getName());
        size = file.length();
        int dot = file.getName().lastIndexOf('.');
        type = dot < 0 ? "" : file.getName().substring(dot + 1);
    }

    public FileMessage(byte[] data) {
        JSONObject json = Json.parse(data);
        setName(Json.text(json, "name"));
        size = json.optLong("size");
        type = Json.text(json, "type");
        extra = Json.text(json, "extra");
        setMediaUrl(Json.uri(json, "fileUrl"));
        Json.readCommon(this, json);
    }

    /** A file on this device (a file: Uri or a path). */
    public static FileMessage obtain(Uri localPath) {
        return new FileMessage(localPath);
    }

    public long getSize() {
        return size;
    }

    public String getType() {
        return type;
    }

    public Uri getFileUrl() {
        return getMediaUrl();
    }

    public void setFileUrl(Uri fileUrl) {
        setMediaUrl(fileUrl);
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public List<String> getSearchableWord() {
        return getName() == null ? null : Collections.singletonList(getName());
    }

    @Override
    public byte[] encode() {
        return Json.bytes(this, "name", getName(), "size", size, "type", type, "fileUrl", getMediaUrl(), "extra", extra);
    }

    public static final Creator<FileMessage> CREATOR = Json.creator(FileMessage::new, FileMessage[]::new);
}
