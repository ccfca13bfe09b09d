/* Stand-in for the IM client SDK (io.rong.*), which no registry serves: a picture, its thumbnail and the uploaded file. */
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.MessageTag;

import org.json.JSONObject;

@MessageTag(value = "RC:ImgMsg", flag = MessageTag.PERSISTED | MessageTag.COUNTED)
public class ImageMessage extends MediaMessageContent {
    private Uri thumUri;
    private boolean full;
    private String extra;

    private ImageMessage(Uri thumUri, Uri localUri, boolean full) {
        this.thumUri = thumUri;
        this.full = full;
        setLocalPath(localUri);
    }

    public ImageMessage(byte[] data) {
        JSONObject json = Json.parse(data);
        thumUri = Json.uri(json, "thumbUri");
        full = json.optBoolean("full");
        extra = Json.text(json, "extra");
        setMediaUrl(Json.uri(json, "remoteUri"));
        setName(Json.text(json, "name"));
        Json.readCommon(this, json);
    }

    public static ImageMessage obtain(Uri thumUri, Uri localUri, boolean full) {
        return new ImageMessage(thumUri, localUri, full);
    }

    public Uri getThumUri() {
        return thumUri;
    }

    public void setThumUri(Uri thumUri) {
        this.thumUri = thumUri;
    }

    public Uri getLocalUri() {
        return getLocalPath();
    }

    public Uri getRemoteUri() {
        return getMediaUrl();
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public byte[] encode() {
        // This stub writes the thumbnail as a Uri string under thumbUri and the upload under
        // remoteUri, unlike the IM SDK, whose RC:ImgMsg JSON carries the thumbnail as Base64 in
        // content and the upload under imageUri.
        return Json.bytes(this, "thumbUri", thumUri, "remoteUri", getMediaUrl(), "full", full, "extra", extra, "name", getName());
    }

    public static final Creator<ImageMessage> CREATOR = Json.creator(ImageMessage::new, ImageMessage[]::new);
}
