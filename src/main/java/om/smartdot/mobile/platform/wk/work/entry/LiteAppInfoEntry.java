/*
 * Describes a single lite app inside a category: download value, icon, id, introduction order
 * number, name, URL, and the maximize and system-back settings. Every value except the order
 * number is kept as a String. The class is a Gson-mapped holder with no logic of its own. Each
 * getter returns exactly what the payload or the last setter supplied, including null for keys the
 * JSON did not contain.
 */
package om.smartdot.mobile.platform.wk.work.entry;

import com.google.gson.annotations.SerializedName;

public class LiteAppInfoEntry {

    @SerializedName("lite_app_download")
    private String mLiteAppDownload;
    @SerializedName("lite_app_icon")
    private String mLiteAppIcon;
    @SerializedName("lite_app_id")
    private String mLiteAppId;
    /**
     * Boxed Long, so a missing order number reads back as null, not 0.
     */
    @SerializedName("lite_app_introduction_order_num")
    private Long mLiteAppIntroductionOrderNum;
    /**
     * Kept as the raw string from the payload. Nothing here turns it into a boolean, so any
     * reading of its value is left to the caller.
     */
    @SerializedName("lite_app_maximize")
    private String mLiteAppMaximize;
    @SerializedName("lite_app_name")
    private String mLiteAppName;
    @SerializedName("lite_app_system_back")
    private String mLiteAppSystemBack;
    /**
     * Paired with the system-back string above. Both are stored verbatim, and nothing here checks
     * that one is present when the other is.
     */
    @SerializedName("lite_app_system_back_js")
    private String mLiteAppSystemBackJs;
    @SerializedName("lite_app_url")
    private String mLiteAppUrl;

    public String getLiteAppDownload() {
        return mLiteAppDownload;
    }

    public void setLiteAppDownload(String liteAppDownload) {
        mLiteAppDownload = liteAppDownload;
    }

    public String getLiteAppIcon() {
        return mLiteAppIcon;
    }

    public void setLiteAppIcon(String liteAppIcon) {
        mLiteAppIcon = liteAppIcon;
    }

    public String getLiteAppId() {
        return mLiteAppId;
    }

    public void setLiteAppId(String liteAppId) {
        mLiteAppId = liteAppId;
    }

    public Long getLiteAppIntroductionOrderNum() {
        return mLiteAppIntroductionOrderNum;
    }

    public void setLiteAppIntroductionOrderNum(Long liteAppIntroductionOrderNum) {
        mLiteAppIntroductionOrderNum = liteAppIntroductionOrderNum;
    }

    public String getLiteAppMaximize() {
        return mLiteAppMaximize;
    }

    public void setLiteAppMaximize(String liteAppMaximize) {
        mLiteAppMaximize = liteAppMaximize;
    }

    public String getLiteAppName() {
        return mLiteAppName;
    }

    public void setLiteAppName(String liteAppName) {
        mLiteAppName = liteAppName;
    }

    public String getLiteAppSystemBack() {
        return mLiteAppSystemBack;
    }

    public void setLiteAppSystemBack(String liteAppSystemBack) {
        mLiteAppSystemBack = liteAppSystemBack;
    }

    public String getLiteAppSystemBackJs() {
        return mLiteAppSystemBackJs;
    }

    public void setLiteAppSystemBackJs(String liteAppSystemBackJs) {
        mLiteAppSystemBackJs = liteAppSystemBackJs;
    }

    public String getLiteAppUrl() {
        return mLiteAppUrl;
    }

    public void setLiteAppUrl(String liteAppUrl) {
        mLiteAppUrl = liteAppUrl;
    }

}
