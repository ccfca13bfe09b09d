/*
 * Holds one category of lite apps as read from JSON: its domain, id, name, ordering value and the
 * list of app entries it contains. Gson fills each field from the key in its @SerializedName, so a
 * key missing from the payload leaves that field null.
 */
package om.smartdot.mobile.platform.wk.work.entry;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClassifyApp {

    @SerializedName("lite_app_classify_domain")
    private String mLiteAppClassifyDomain;
    @SerializedName("lite_app_classify_id")
    private String mLiteAppClassifyId;
    @SerializedName("lite_app_classify_name")
    private String mLiteAppClassifyName;
    /**
     * Boxed Long, so an absent order key stays null rather than 0; code that sorts categories by
     * it has to handle null.
     */
    @SerializedName("lite_app_classify_order")
    private Long mLiteAppClassifyOrder;
    /**
     * Unlike the other keys this one is camelCase, and it must match the payload exactly or the
     * entry list stays null.
     */
    @SerializedName("liteAppInfoEntries")
    private List<LiteAppInfoEntry> mLiteAppInfoEntries;

    public String getLiteAppClassifyDomain() {
        return mLiteAppClassifyDomain;
    }

    public void setLiteAppClassifyDomain(String liteAppClassifyDomain) {
        mLiteAppClassifyDomain = liteAppClassifyDomain;
    }

    public String getLiteAppClassifyId() {
        return mLiteAppClassifyId;
    }

    public void setLiteAppClassifyId(String liteAppClassifyId) {
        mLiteAppClassifyId = liteAppClassifyId;
    }

    public String getLiteAppClassifyName() {
        return mLiteAppClassifyName;
    }

    public void setLiteAppClassifyName(String liteAppClassifyName) {
        mLiteAppClassifyName = liteAppClassifyName;
    }

    public Long getLiteAppClassifyOrder() {
        return mLiteAppClassifyOrder;
    }

    public void setLiteAppClassifyOrder(Long liteAppClassifyOrder) {
        mLiteAppClassifyOrder = liteAppClassifyOrder;
    }

    public List<LiteAppInfoEntry> getLiteAppInfoEntries() {
        return mLiteAppInfoEntries;
    }

    public void setLiteAppInfoEntries(List<LiteAppInfoEntry> liteAppInfoEntries) {
        mLiteAppInfoEntries = liteAppInfoEntries;
    }

}
