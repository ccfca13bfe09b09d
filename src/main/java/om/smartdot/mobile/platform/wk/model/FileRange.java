/*
 * Records one file download keyed by its url. It holds the name, suffix, header string, total and
 * current lengths, a time, a finish flag and a state string, plus source, path and chat-type
 * strings. As a RealmObject it is stored in a Realm database with url as the primary key. It is
 * also Parcelable: its writeToParcel and Parcel constructor share one fixed field order, which
 * differs from the declaration order.
 */
package om.smartdot.mobile.platform.wk.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

/**
 * 描述：文件描述
 */
public class FileRange extends RealmObject implements Parcelable {
    /**
     * Primary key, so each stored record needs a distinct url.
     */
    @PrimaryKey
    private String url;
    private String isFinish; //是否下载完成
    private String downState;    //下载状态
    private String fileName;//文件名
    private String suffix;//文件后缀
    private String header;//头信息
    /**
     * Both lengths are longs, so sizes beyond the 2^31-1 limit of an int still fit.
     */
    private long totalLength;//总长度

    //当前下载的进度
    private long currentLength;//当前长度
    private long time;//下载时间
    private String fmid;
    /**
     * Ignored by Realm and also not written to the Parcel, so the preview is lost both in storage
     * and on unparceling.
     */
    @Ignore
    private String preview;//预览
    /**
     * Unlike the other fields these three are public; they are parceled last, after extraLong.
     */
    public String source;
    public String localPath;
    public String chatType;
    private String extraString;//其它字符串
    private long extraLong;//多余的long

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getChatType() {
        return chatType;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFmid() {
        return fmid;
    }

    public void setFmid(String fmid) {
        this.fmid = fmid;
    }

    public String getIsFinish() {
        return isFinish;
    }

    public void setIsFinish(String isFinish) {
        this.isFinish = isFinish;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getSuffix() {
        return suffix;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    public long getCurrentLength() {
        return currentLength;
    }

    public void setCurrentLength(long currentLength) {
        this.currentLength = currentLength;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getExtraString() {
        return extraString;
    }

    public void setExtraString(String extraString) {
        this.extraString = extraString;
    }

    public long getExtraLong() {
        return extraLong;
    }

    public void setExtraLong(long extraLong) {
        this.extraLong = extraLong;
    }

    public String getDownState() {
        return downState;
    }

    public void setDownState(String downState) {
        this.downState = downState;
    }

    /**
     * Ignored by Realm and left out of the Parcel, so it is false on every object loaded or
     * unparceled.
     */
    @Ignore
    public boolean isChecked;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is url, isFinish, downState, fileName, suffix, the three longs, fmid,
        // header, extraString, extraLong, then source, localPath and chatType. header comes after
        // fmid although it is declared earlier, and the constructor below must mirror this
        // sequence exactly.
        dest.writeString(this.url);
        dest.writeString(this.isFinish);
        dest.writeString(this.downState);
        dest.writeString(this.fileName);
        dest.writeString(this.suffix);
        dest.writeLong(this.totalLength);
        dest.writeLong(this.currentLength);
        dest.writeLong(this.time);
        dest.writeString(this.fmid);
        dest.writeString(this.header);
        dest.writeString(this.extraString);
        dest.writeLong(this.extraLong);
        dest.writeString(this.source);
        dest.writeString(this.localPath);
        dest.writeString(this.chatType);
    }

    /**
     * Realm needs a public no-argument constructor to create managed instances; the Parcel
     * constructor is protected, so outside code goes through CREATOR.
     */
    public FileRange() {
    }

    protected FileRange(Parcel in) {
        this.url = in.readString();
        this.isFinish = in.readString();
        this.downState = in.readString();
        this.fileName = in.readString();
        this.suffix = in.readString();
        this.totalLength = in.readLong();
        this.currentLength = in.readLong();
        this.time = in.readLong();
        this.fmid = in.readString();
        this.header = in.readString();
        this.extraString = in.readString();
        this.extraLong = in.readLong();
        this.source = in.readString();
        this.localPath = in.readString();
        this.chatType = in.readString();
    }

    public static final Parcelable.Creator<FileRange> CREATOR = new Parcelable.Creator<FileRange>() {
        @Override
        public FileRange createFromParcel(Parcel source) {
            return new FileRange(source);
        }

        @Override
        public FileRange[] newArray(int size) {
            return new FileRange[size];
        }
    };
}
