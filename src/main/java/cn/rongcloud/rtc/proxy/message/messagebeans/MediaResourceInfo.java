/* A published resource as the room records it: stream id (msid), media type, uri, tag and state. */
package cn.rongcloud.rtc.proxy.message.messagebeans;

import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCResourceState;
import cn.rongcloud.rtc.publish.BaseStream;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaResourceInfo {
    private final String streamId;
    private final RCRTCMediaType type;
    private final String uri;
    private final String tag;
    private RCRTCResourceState state;

    public MediaResourceInfo(BaseStream stream) {
        // A stream that has no resource state is recorded as NORMAL.
        this(stream.getMediaId(), stream.getMediaType(), stream.getMediaUrl(), stream.getTag(),
                stream.getResourceState() == null ? RCRTCResourceState.NORMAL : stream.getResourceState());
    }

    public MediaResourceInfo(String streamId, RCRTCMediaType type, String uri, String tag, RCRTCResourceState state) {
        this.streamId = streamId;
        this.type = type;
        this.uri = uri;
        // A null tag becomes an empty string, so equals and hashCode can call tag methods without
        // a null check.
        this.tag = tag == null ? "" : tag;
        this.state = state;
    }

    /**
     * msid, mediaType, uri and state are required, and getString/getInt throw JSONException when
     * one is missing; a missing tag becomes an empty string through optString.
     */
    public static MediaResourceInfo fromJson(JSONObject json) throws JSONException {
        return new MediaResourceInfo(json.getString("msid"), RCRTCMediaType.getMediaType(json.getInt("mediaType")),
                json.getString("uri"), json.optString("tag"), RCRTCResourceState.valueOf(json.getInt("state")));
    }

    public String getStreamId() {
        return streamId;
    }

    public RCRTCMediaType getType() {
        return type;
    }

    public String getUri() {
        return uri;
    }

    public String getTag() {
        return tag;
    }

    public RCRTCResourceState getState() {
        return state;
    }

    public void setRCRTCResourceState(RCRTCResourceState state) {
        this.state = state;
    }

    public JSONObject getJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("msid", streamId).put("mediaType", type.getValue()).put("uri", uri).put("tag", tag)
                    .put("state", state.getValue());
        } catch (JSONException e) {
            // The keys are fixed strings, and any JSONException is rethrown unchecked, so callers
            // need no catch.
            throw new IllegalStateException(e);
        }
        return json;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MediaResourceInfo)) {
            return false;
        }
        MediaResourceInfo other = (MediaResourceInfo) o;
        // Identity ignores the stream id and the state: records with the same type, tag and uri
        // match even after a new msid or a state change, and String.valueOf lets two null uris
        // compare equal.
        return type == other.type && tag.equals(other.tag) && String.valueOf(uri).equals(String.valueOf(other.uri));
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so records that are equal also hash alike.
        return (type + tag + uri).hashCode();
    }
}
