/*
 * Gson mapping of a response that pairs a result code with the FavoriteInfo found under the
 * joinFavoriteMsg key.
 */
package om.smartdot.mobile.platform.wk.model;

import com.google.gson.annotations.SerializedName;

public class JoinFavoriteInfo {
    @SerializedName("code")
    private String code;
    @SerializedName("joinFavoriteMsg")
    private FavoriteInfo favoriteInfo;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public FavoriteInfo getFavoriteInfo() {
        return favoriteInfo;
    }

    public void setFavoriteInfo(FavoriteInfo favoriteInfo) {
        this.favoriteInfo = favoriteInfo;
    }

    /**
     * Prints both fields for logging; favoriteInfo is shown through its own toString, or as "null"
     * when absent.
     */
    @Override
    public String toString() {
        return "JoinFavoriteInfo{" +
                "code='" + code + '\'' +
                ", favoriteInfo=" + favoriteInfo +
                '}';
    }
}
