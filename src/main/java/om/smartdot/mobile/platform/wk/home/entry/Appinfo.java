/*
 * Holds one quick-entry app record as Gson fills it from JSON. @SerializedName binds each field to
 * a snake_case key, so the Java names can differ from the names in the JSON. Every value is read
 * and written only through plain getters and setters, with no checks or conversion.
 */
package om.smartdot.mobile.platform.wk.home.entry;

import com.google.gson.annotations.SerializedName;

/**
 * 快捷入口应用模实体类
 */

public class Appinfo {

    /**
     * Gson matches these keys case-sensitively, and a key absent from the JSON leaves its field
     * null, so callers should treat every getter here as possibly null.
     */
    @SerializedName("lite_app_download")
    private String mLiteAppDownload;
    @SerializedName("lite_app_icon")
    private String mLiteAppIcon;
    @SerializedName("lite_app_id")
    private String mLiteAppId;
    /**
     * This is a boxed Long rather than a long, so a missing key gives null instead of 0. Unboxing
     * it, for example in a numeric comparison between two entries, throws NullPointerException
     * when it is null.
     */
    @SerializedName("lite_app_introduction_order_num")
    private Long mLiteAppIntroductionOrderNum;
    /**
     * Maximize and the two system-back fields are Strings, not booleans, so whatever text the JSON
     * carries is stored as is and callers must compare the strings themselves.
     */
    @SerializedName("lite_app_maximize")
    private String mLiteAppMaximize;
    @SerializedName("lite_app_name")
    private String mLiteAppName;
    @SerializedName("lite_app_system_back")
    private String mLiteAppSystemBack;
    @SerializedName("lite_app_system_back_js")
    private String mLiteAppSystemBackJs;
    @SerializedName("lite_app_url")
    private String mLiteAppUrl;

    public String getLiteAppDownload() {
        return mLiteAppDownload;
    }

    public void setLiteAppDownload(String LiteAppDownload) {
        mLiteAppDownload = LiteAppDownload;
    }

    public String getLiteAppIcon() {
        return mLiteAppIcon;
    }

    public void setLiteAppIcon(String LiteAppIcon) {
        mLiteAppIcon = LiteAppIcon;
    }

    public String getLiteAppId() {
        return mLiteAppId;
    }

    public void setLiteAppId(String LiteAppId) {
        mLiteAppId = LiteAppId;
    }

    public Long getLiteAppIntroductionOrderNum() {
        return mLiteAppIntroductionOrderNum;
    }

    public void setLiteAppIntroductionOrderNum(Long LiteAppIntroductionOrderNum) {
        mLiteAppIntroductionOrderNum = LiteAppIntroductionOrderNum;
    }

    public String getLiteAppMaximize() {
        return mLiteAppMaximize;
    }

    public void setLiteAppMaximize(String LiteAppMaximize) {
        mLiteAppMaximize = LiteAppMaximize;
    }

    public String getLiteAppName() {
        return mLiteAppName;
    }

    public void setLiteAppName(String LiteAppName) {
        mLiteAppName = LiteAppName;
    }

    public String getLiteAppSystemBack() {
        return mLiteAppSystemBack;
    }

    public void setLiteAppSystemBack(String LiteAppSystemBack) {
        mLiteAppSystemBack = LiteAppSystemBack;
    }

    public String getLiteAppSystemBackJs() {
        return mLiteAppSystemBackJs;
    }

    public void setLiteAppSystemBackJs(String LiteAppSystemBackJs) {
        mLiteAppSystemBackJs = LiteAppSystemBackJs;
    }

    public String getLiteAppUrl() {
        return mLiteAppUrl;
    }

    public void setLiteAppUrl(String LiteAppUrl) {
        mLiteAppUrl = LiteAppUrl;
    }

}
