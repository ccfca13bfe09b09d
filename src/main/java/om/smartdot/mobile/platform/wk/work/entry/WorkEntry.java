/*
 * Top-level response object: a status code string, the list of classified app categories and the
 * list of top images, each filled by Gson from its key. A list whose key is absent comes back null
 * rather than empty, so callers must check before iterating.
 */
package om.smartdot.mobile.platform.wk.work.entry;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WorkEntry {

    @SerializedName("classifyApps")
    private List<ClassifyApp> mClassifyApps;
    @SerializedName("code")
    private String mCode;
    @SerializedName("topImgEntrys")
    private List<TopImgEntrysItem> mTopImgEntrys;

    public List<ClassifyApp> getClassifyApps() {
        return mClassifyApps;
    }

    public void setClassifyApps(List<ClassifyApp> classifyApps) {
        mClassifyApps = classifyApps;
    }

    public String getCode() {
        return mCode;
    }

    public void setCode(String code) {
        mCode = code;
    }

    public List<TopImgEntrysItem> getTopImgEntrys() {
        return mTopImgEntrys;
    }

    public void setTopImgEntrys(List<TopImgEntrysItem> topImgEntrys) {
        mTopImgEntrys = topImgEntrys;
    }

}
