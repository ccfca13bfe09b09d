/*
 * Carries one top-image entry, mapped from JSON by Gson: domain, target URL, image and id. It
 * implements Serializable so it can go where Java serialization is needed. All four fields are
 * Strings, so no other types have to be serializable for that to work.
 */
package om.smartdot.mobile.platform.wk.work.entry;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TopImgEntrysItem implements Serializable {

    @SerializedName("lite_app_topimg_domain")
    private String liteAppTopimgDomain;
    @SerializedName("lite_app_topimg_url")
    private String liteAppTopimgUrl;
    @SerializedName("lite_app_topimg_img")
    private String liteAppTopimgImg;
    @SerializedName("lite_app_topimg_id")
    private String liteAppTopimgId;

    public void setLiteAppTopimgDomain(String liteAppTopimgDomain) {
        this.liteAppTopimgDomain = liteAppTopimgDomain;
    }

    public String getLiteAppTopimgDomain() {
        return liteAppTopimgDomain;
    }

    public void setLiteAppTopimgUrl(String liteAppTopimgUrl) {
        this.liteAppTopimgUrl = liteAppTopimgUrl;
    }

    public String getLiteAppTopimgUrl() {
        return liteAppTopimgUrl;
    }

    public void setLiteAppTopimgImg(String liteAppTopimgImg) {
        this.liteAppTopimgImg = liteAppTopimgImg;
    }

    public String getLiteAppTopimgImg() {
        return liteAppTopimgImg;
    }

    public void setLiteAppTopimgId(String liteAppTopimgId) {
        this.liteAppTopimgId = liteAppTopimgId;
    }

    public String getLiteAppTopimgId() {
        return liteAppTopimgId;
    }

    @Override
    public String toString() {
        // Labels each value with its JSON key rather than its Java field name and wraps it in
        // single quotes, so a null field prints as 'null'. For example, an id of 7 appears as
        // lite_app_topimg_id = '7'.
        return
                "TopImgEntrysItem{" +
                        "lite_app_topimg_domain = '" + liteAppTopimgDomain + '\'' +
                        ",lite_app_topimg_url = '" + liteAppTopimgUrl + '\'' +
                        ",lite_app_topimg_img = '" + liteAppTopimgImg + '\'' +
                        ",lite_app_topimg_id = '" + liteAppTopimgId + '\'' +
                        "}";
    }
}
