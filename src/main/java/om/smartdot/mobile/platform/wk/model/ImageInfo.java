/*
 * Describes one image or video message for display: message id, send time, thumbnail and
 * large-image URIs, a video flag, a media URI, a local path and a progress value. The three
 * constructors fill different subsets of these. Any field a constructor skips keeps its Java
 * default of 0, false or null.
 */
package om.smartdot.mobile.platform.wk.model;

import android.net.Uri;

public class ImageInfo {
    private int messageId;
    private long sentTime;
    private Uri thumbUri;
    private Uri largeImageUri;

    private boolean isVideo; // 是否为视频消息
    private Uri mediaUri;
    /**
     * No constructor sets this field, so it starts at 0 and changes only through
     * setCurrentProgress.
     */
    private int currentProgress;
    private String localMediaPath;

    public String getLocalMediaPath() {
        return localMediaPath;
    }

    public void setLocalMediaPath(String localMediaPath) {
        this.localMediaPath = localMediaPath;
    }

    /**
     * Image-only form: isVideo stays false, mediaUri and localMediaPath stay null, and progress
     * stays 0.
     */
    public ImageInfo(int messageId,
                     long sentTime,
                     Uri thumbUri,
                     Uri largeImageUri) {
        this.messageId = messageId;
        this.sentTime = sentTime;
        this.thumbUri = thumbUri;
        this.largeImageUri = largeImageUri;
    }

    public int getCurrentProgress() {
        return currentProgress;
    }

    public void setCurrentProgress(int currentProgress) {
        this.currentProgress = currentProgress;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    /**
     * The fullest form, setting every field except currentProgress.
     */
    public ImageInfo(int messageId,
                     long sentTime,
                     Uri thumbUri,
                     Uri largeImageUri,
                     boolean isVideo,
                     Uri mediaUri,
                     String localMediaPath) {
        this.messageId = messageId;
        this.sentTime = sentTime;
        this.thumbUri = thumbUri;
        this.largeImageUri = largeImageUri;
        this.isVideo = isVideo;
        this.mediaUri = mediaUri;
        this.localMediaPath = localMediaPath;
    }

    /**
     * Omits the send time, so sentTime stays 0. localMediaPath also stays null and progress stays
     * 0.
     */
    public ImageInfo(int messageId, Uri thumbUri, Uri largeImageUri, boolean isVideo, Uri mediaUri) {
        this.messageId = messageId;
        this.thumbUri = thumbUri;
        this.largeImageUri = largeImageUri;
        this.isVideo = isVideo;
        this.mediaUri = mediaUri;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public void setThumbUri(Uri thumbUri) {
        this.thumbUri = thumbUri;
    }

    public void setLargeImageUri(Uri largeImageUri) {
        this.largeImageUri = largeImageUri;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }

    public Uri getMediaUri() {
        return mediaUri;
    }

    public void setMediaUri(Uri mediaUri) {
        this.mediaUri = mediaUri;
    }

    public int getMessageId() {
        return messageId;
    }

    public Uri getLargeImageUri() {
        return largeImageUri;
    }

    public Uri getThumbUri() {
        return thumbUri;
    }
}
