/*
 * Describes a set of downloadable files as two boolean flags plus a list of FileInfoBean entries,
 * each with an fmid, request header pairs, a link, a name and a suffix. The outer class and the
 * nested bean both implement Parcelable. Each writeToParcel must write fields in exactly the order
 * its Parcel constructor reads them, since the Parcel holds no field names. The outer list goes
 * through writeList, which writes each bean with its own Parcelable methods.
 */
package om.smartdot.mobile.platform.wk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：文件下载地址信息
 */
public class DownLoadListInfo implements Parcelable {
    private boolean followup;
    private boolean underly;
    private List<FileInfoBean> fileInfo;

    public boolean isFollowup() {
        return followup;
    }

    public void setFollowup(boolean followup) {
        this.followup = followup;
    }

    public boolean isUnderly() {
        return underly;
    }

    public void setUnderly(boolean underly) {
        this.underly = underly;
    }

    public List<FileInfoBean> getFileInfo() {
        return fileInfo;
    }

    public void setFileInfo(List<FileInfoBean> fileInfo) {
        this.fileInfo = fileInfo;
    }

    public DownLoadListInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans go out as single bytes, 1 for true and 0 for false; the constructor treats any
        // non-zero byte as true.
        dest.writeByte(this.followup ? (byte) 1 : (byte) 0);
        dest.writeByte(this.underly ? (byte) 1 : (byte) 0);
        dest.writeList(this.fileInfo);
    }

    protected DownLoadListInfo(Parcel in) {
        this.followup = in.readByte() != 0;
        this.underly = in.readByte() != 0;
        // A new ArrayList is made before reading, so the rebuilt object holds its own list. The
        // FileInfoBean class loader lets readList find the bean's CREATOR.
        this.fileInfo = new ArrayList<FileInfoBean>();
        in.readList(this.fileInfo, FileInfoBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<DownLoadListInfo> CREATOR = new Parcelable.Creator<DownLoadListInfo>() {
        @Override
        public DownLoadListInfo createFromParcel(Parcel source) {
            return new DownLoadListInfo(source);
        }

        @Override
        public DownLoadListInfo[] newArray(int size) {
            return new DownLoadListInfo[size];
        }
    };

    /**
     * One downloadable file; its header map is written by hand as a count followed by key and
     * value strings.
     */
    public static class FileInfoBean implements Parcelable {
        private String fmid;
        private Map<String,String> header;
        private String link;
        private String name;
        private String suffix;

        public String getFmid() {
            return fmid;
        }

        public Map<String, String> getHeader() {
            return header;
        }

        public void setHeader(Map<String, String> header) {
            this.header = header;
        }

        public void setFmid(String fmid) {
            this.fmid = fmid;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSuffix() {
            return suffix;
        }

        public void setSuffix(String suffix) {
            this.suffix = suffix;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.fmid);
            // Writes the entry count first so the reader knows how many pairs follow. A null map
            // counts as 0 and comes back as an empty HashMap rather than null. For example,
            // {"Cookie":"a"} writes 1, "Cookie", "a".
            dest.writeInt(this.header == null ? 0 : this.header.size());
            if (this.header != null) {
                for (Map.Entry<String, String> entry : this.header.entrySet()) {
                    dest.writeString(entry.getKey());
                    dest.writeString(entry.getValue());
                }
            }
            dest.writeString(this.link);
            dest.writeString(this.name);
            dest.writeString(this.suffix);
        }

        public FileInfoBean() {
        }

        protected FileInfoBean(Parcel in) {
            this.fmid = in.readString();
            // This count must be the one written before the pairs; the map is sized with it and
            // filled pair by pair.
            int headerSize = in.readInt();
            this.header = new HashMap<String, String>(headerSize);
            for (int i = 0; i < headerSize; i++) {
                String key = in.readString();
                String value = in.readString();
                this.header.put(key, value);
            }
            // link, name and suffix follow the header pairs, matching the write order; only fmid
            // comes before them.
            this.link = in.readString();
            this.name = in.readString();
            this.suffix = in.readString();
        }

        public static final Creator<FileInfoBean> CREATOR = new Creator<FileInfoBean>() {
            @Override
            public FileInfoBean createFromParcel(Parcel source) {
                return new FileInfoBean(source);
            }

            @Override
            public FileInfoBean[] newArray(int size) {
                return new FileInfoBean[size];
            }
        };
    }

}
