/*
 * Top-level home-page payload that Gson fills in one pass: the response code plus lists of
 * quick-entry apps, service-number groups, banner images and quick topics. Each list element is
 * decoded into its own entity class.
 */
package om.smartdot.mobile.platform.wk.home.entry;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 首页数据实体类
 */

public class HomeEntry {
    /**
     * 快捷分组
     */
    @SerializedName("appinfo")
    private List<Appinfo> mAppinfo;

    /**
     * The code comes back as a String, so any check on it must compare text, not numbers.
     */
    @SerializedName("code")
    private String mCode;
    // a service no list item

    @SerializedName("service_no_info")
    private List<ServiceNoInfo> mServiceNoInfo;
    @SerializedName("topImgEntrys")
    private List<TopImgEntry> mTopImgEntrys;

    // 快捷话题分组

    public List<QuickTopicBarInfo> getmQuickTopicBarInfo() {
        return mQuickTopicBarInfo;
    }

    public void setmQuickTopicBarInfo(List<QuickTopicBarInfo> mQuickTopicBarInfo) {
        this.mQuickTopicBarInfo = mQuickTopicBarInfo;
    }

    /**
     * Declared after its accessors but bound like the other fields. Any list whose key is absent
     * stays null, not empty, so check for null before iterating.
     */
    @SerializedName("quickTopicBarInfo")
    private List<QuickTopicBarInfo> mQuickTopicBarInfo;

    public List<Appinfo> getAppinfo() {
        return mAppinfo;
    }

    public void setAppinfo(List<Appinfo> appinfo) {
        mAppinfo = appinfo;
    }

    public String getCode() {
        return mCode;
    }

    public void setCode(String code) {
        mCode = code;
    }

    public List<ServiceNoInfo> getServiceNoInfo() {
        return mServiceNoInfo;
    }

    public void setServiceNoInfo(List<ServiceNoInfo> serviceNoInfo) {
        mServiceNoInfo = serviceNoInfo;
    }

    public List<TopImgEntry> getTopImgEntrys() {
        return mTopImgEntrys;
    }

    public void setTopImgEntrys(List<TopImgEntry> topImgEntrys) {
        mTopImgEntrys = topImgEntrys;
    }

}
