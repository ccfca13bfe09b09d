/*
 * Holds a code string and a list of FavoriteInfo entries that Gson fills from the JSON keys "code"
 * and "favoriteMsgs", with plain getters and setters.
 */
package om.smartdot.mobile.platform.wk.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 描述：收藏信息
 */
public class FavoriteInfoList {

    @SerializedName("code")
    private String code;
    @SerializedName("favoriteMsgs")
    private List<FavoriteInfo> favoriteMsgs;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Returns the stored list itself, which stays null when the JSON has no "favoriteMsgs" key.
     */
    public List<FavoriteInfo> getFavoriteMsgs() {
        return favoriteMsgs;
    }

    public void setFavoriteMsgs(List<FavoriteInfo> favoriteMsgs) {
        this.favoriteMsgs = favoriteMsgs;
    }
}
