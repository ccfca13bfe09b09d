/* Stand-in for the IM client SDK (io.rong.*), which no registry serves: the invitation signal that starts a call. */
package io.rong.calllib.message;

import android.os.Parcel;

import io.rong.calllib.RongCallCommon;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;

@MessageTag(value = "RC:CallInvite", flag = MessageTag.NONE)
public class CallInviteMessage extends MessageContent {
    private final String callId;
    private final String mediaId;
    private final RongCallCommon.CallMediaType mediaType;
    private final List<String> inviteUserIds;
    private final String extra;

    public CallInviteMessage(String callId, String mediaId, RongCallCommon.CallMediaType mediaType, List<String> inviteUserIds, String extra) {
        this.callId = callId;
        this.mediaId = mediaId;
        this.mediaType = mediaType;
        this.inviteUserIds = inviteUserIds;
        this.extra = extra;
    }

    @Override
    public byte[] encode() {
        try {
            return new JSONObject().put("callId", callId).put("mediaId", mediaId).put("mediaType", mediaType.name())
                    .put("inviteUserIds", new JSONArray(inviteUserIds)).put("extra", extra).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This stub has no static CREATOR, so a Parcel written here cannot be read back into this
     * class; Android needs a CREATOR to unparcel any Parcelable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }
}
