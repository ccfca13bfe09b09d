/*
 * Holds one top banner entry for the home page, bound by Gson to four snake_case keys: a domain,
 * an id, an image and a target URL.
 */
package om.smartdot.mobile.platform.wk.home.entry;

import com.google.gson.annotations.SerializedName;

/**
 * 轮播图实体类
 */

public class TopImgEntry {

    @SerializedName("lite_app_topimg_domain")
    private String mLiteAppTopimgDomain;
    @SerializedName("lite_app_topimg_id")
    private String mLiteAppTopimgId;
    /**
     * Image and target URL are kept separately and as received. Nothing here decides whether
     * either is relative to mLiteAppTopimgDomain, and each may be null when its key is missing.
     */
    @SerializedName("lite_app_topimg_img")
    private String mLiteAppTopimgImg;
    @SerializedName("lite_app_topimg_url")
    private String mLiteAppTopimgUrl;

    public String getLiteAppTopimgDomain() {
        return mLiteAppTopimgDomain;
    }

    public void setLiteAppTopimgDomain(String LiteAppTopimgDomain) {
        mLiteAppTopimgDomain = LiteAppTopimgDomain;
    }

    public String getLiteAppTopimgId() {
        return mLiteAppTopimgId;
    }

    public void setLiteAppTopimgId(String LiteAppTopimgId) {
        mLiteAppTopimgId = LiteAppTopimgId;
    }

    public String getLiteAppTopimgImg() {
        return mLiteAppTopimgImg;
    }

    public void setLiteAppTopimgImg(String LiteAppTopimgImg) {
        mLiteAppTopimgImg = LiteAppTopimgImg;
    }

    public String getLiteAppTopimgUrl() {
        return mLiteAppTopimgUrl;
    }

    public void setLiteAppTopimgUrl(String LiteAppTopimgUrl) {
        mLiteAppTopimgUrl = LiteAppTopimgUrl;
    }

}
