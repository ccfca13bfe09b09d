/*
 * Holds one favourited message's content as fifteen string fields; each message type uses its own
 * subset. All values are plain text, so numbers, coordinates and binary data need converting by
 * whoever reads them.
 */
package om.smartdot.mobile.platform.wk.model;

/**
 * 收藏的消息内容（收藏接口的 favorite_content，JSON）：文字、图片、语音、视频、文件、位置各用其中几项
 */
public class FavoriteContentInfo {
    private String msgContext;
    private String imgUrl;
    /**
     * Thumbnail carried inline as Base64 text, not as a URL.
     */
    private String thumbnailImageBase64Str;
    /**
     * A path on the device, separate from the URL fields.
     */
    private String localPath;
    /**
     * Kept as a string, so any arithmetic on the duration needs parsing first.
     */
    private String duration;
    private String fileName;
    /**
     * Also a string, shown or parsed by the caller.
     */
    private String fileSize;
    private String fileUrl;
    /**
     * Voice content carried inline as Base64-encoded WAV data.
     */
    private String wavAudioDataBase64Str;
    /**
     * Latitude and longitude are strings, so parsing errors show up where they are converted, not
     * here.
     */
    private String latitude;
    private String longitude;
    private String locationName;
    /**
     * The three sight fields hold the video's URL, name and size.
     */
    private String sightUrl;
    private String sightMessageName;
    private String sightMessageSize;

    public String getMsgContext() {
        return msgContext;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getThumbnailImageBase64Str() {
        return thumbnailImageBase64Str;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getDuration() {
        return duration;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getWavAudioDataBase64Str() {
        return wavAudioDataBase64Str;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getSightUrl() {
        return sightUrl;
    }

    public void setMsgContext(String msgContext) {
        this.msgContext = msgContext;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setThumbnailImageBase64Str(String thumbnailImageBase64Str) {
        this.thumbnailImageBase64Str = thumbnailImageBase64Str;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setWavAudioDataBase64Str(String wavAudioDataBase64Str) {
        this.wavAudioDataBase64Str = wavAudioDataBase64Str;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public void setSightUrl(String sightUrl) {
        this.sightUrl = sightUrl;
    }

    public void setSightMessageName(String sightMessageName) {
        this.sightMessageName = sightMessageName;
    }

    public void setSightMessageSize(String sightMessageSize) {
        this.sightMessageSize = sightMessageSize;
    }
}
