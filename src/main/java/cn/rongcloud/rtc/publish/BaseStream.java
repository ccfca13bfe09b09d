/*
 * Holds what identifies a media stream and its state: media id, media type, url, tag, owner user
 * id, resource state, an enabled flag and an optional track. The constructors chain, each adding
 * fields on top of the shorter one. Equality holds for the same object or for a matching media
 * type and media id. reset clears the id and url so the same object can be reused.
 */
package cn.rongcloud.rtc.publish;

import android.text.TextUtils;

import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCResourceState;
import cn.rongcloud.rtc.core.MediaStreamTrack;
import cn.rongcloud.rtc.utils.FinLog;

/**
 * 基础流结构，
 */
@Deprecated
public class BaseStream {
    /**
     * Null until a subclass attaches one; setEnabled forwards its flag here only when it is set.
     */
    protected MediaStreamTrack track;
    String mediaId;
    RCRTCMediaType mediaType;
    String mediaUrl;
    String tag;
    String userId;
    /**
     * reset puts it back to this same default.
     */
    RCRTCResourceState resourceState = RCRTCResourceState.NORMAL;
    /**
     * Kept even with no track, so isEnabled reports the last value asked for.
     */
    boolean enabled = true;

    public BaseStream() {

    }

    public BaseStream(String mediaId, RCRTCMediaType mediaType) {
        this.mediaId = mediaId;
        this.mediaType = mediaType;
    }

    public BaseStream(String mediaId, RCRTCMediaType mediaType, String mediaUrl) {
        this(mediaId, mediaType);
        this.mediaUrl = mediaUrl;
    }

    public BaseStream(String mediaId, RCRTCMediaType mediaType, String mediaUrl, String tag
            , String userId, RCRTCResourceState resourceState) {
        this(mediaId, mediaType, mediaUrl);
        this.tag = tag;
        this.userId = userId;
        this.resourceState = resourceState;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public RCRTCMediaType getMediaType() {
        return mediaType;
    }

    public String getTag() {
        return tag;
    }

    /**
     * 获取媒体 id。
     *
     * @return mediaId。
     */
    public String getMediaId() {
        return mediaId;
    }


    public void setMediaType(RCRTCMediaType mediaType) {
        this.mediaType = mediaType;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        return "RongRTCStream{" +
                "mediaType=" + mediaType +
                ", mediaUrl='" + mediaUrl + '\'' +
                ", mediaId='" + mediaId + '\'' +
                ", tag='" + tag + '\'' +
                ", userId='" + userId + '\'' +
                ", resourceState=" + resourceState +
                '}';
    }

    /**
     * Type, tag, user id, enabled flag and track survive; only the url, id and resource state are
     * cleared.
     */
    protected void reset() {
        this.mediaUrl = null;
        this.mediaId = null;
        this.resourceState = RCRTCResourceState.NORMAL;
    }

    public RCRTCResourceState getResourceState() {
        return resourceState;
    }

    public void setResourceState(RCRTCResourceState resourceState) {
        this.resourceState = resourceState;
    }

    @Override
    public boolean equals(Object obj) {
        boolean r = super.equals(obj);
        if (!r && obj instanceof BaseStream) {
            // TextUtils.equals counts two nulls as equal, so two streams of the same type that
            // both lack a media id compare equal.
            r = getMediaType() == ((BaseStream) obj).getMediaType()
                    && TextUtils.equals(getMediaId(), ((BaseStream) obj).getMediaId());
        }
        return r;
    }

    @Override
    public int hashCode() {
        int result = getMediaType() != null ? getMediaType().hashCode() : 0;
        result = 31 * result + (getMediaId() != null ? getMediaId().hashCode() : 0);
        return result;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // The flag is saved before the track check; a track attached later by the shown setTrack
        // is not given it.
        FinLog.i(getClass().getSimpleName(), "setEnable " + mediaId + "  " + mediaType + " as " + enabled);
        if (track != null) {
            track.setEnabled(enabled);
        }
    }

    public MediaStreamTrack getTrack() {
        return track;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
