/*
 * Holds one favorited message record as eleven strings: content, time, sender and receiver ids,
 * favorite id, message id, source, type, target id, owning user id and conversation name. Gson
 * fills the fields from the snake_case JSON keys named in the SerializedName annotations, as in
 * the favoriteMsgs list of FavoriteInfoList. The Parcelable half lets an instance be passed
 * between Android components. writeToParcel and the Parcel constructor both walk the eleven fields
 * in declaration order, and that shared order is the only thing tying a written value to its
 * field.
 */
package om.smartdot.mobile.platform.wk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FavoriteInfo implements Parcelable {
    /**
     * Each annotation value is the JSON key Gson reads and writes; a field whose key is absent
     * stays null.
     */
    @SerializedName("favorite_content")
    private String favorite_content;
    @SerializedName("favorite_datetime")
    private String favorite_datetime;
    @SerializedName("favorite_from_id")
    private String favorite_from_id;
    @SerializedName("favorite_id")
    private String favorite_id;
    @SerializedName("favorite_msg_id")
    private String favorite_msg_id;
    @SerializedName("favorite_msg_source")
    private String favorite_msg_source;
    @SerializedName("favorite_msg_type")
    private String favorite_msg_type;
    @SerializedName("favorite_target_id")
    private String favorite_target_id;
    @SerializedName("favorite_to_id")
    private String favorite_to_id;
    @SerializedName("favorite_userid")
    private String favorite_userid;
    /**
     * Declared last and written last in the Parcel, so appending further fields after it leaves
     * the existing positions unchanged.
     */
    @SerializedName("favorite_conversation_name")
    private String favorite_conversation_name;

    public String getFavorite_content() {
        return favorite_content;
    }

    public void setFavorite_content(String favorite_content) {
        this.favorite_content = favorite_content;
    }

    public String getFavorite_datetime() {
        return favorite_datetime;
    }

    public void setFavorite_datetime(String favorite_datetime) {
        this.favorite_datetime = favorite_datetime;
    }

    public String getFavorite_from_id() {
        return favorite_from_id;
    }

    public void setFavorite_from_id(String favorite_from_id) {
        this.favorite_from_id = favorite_from_id;
    }

    public String getFavorite_id() {
        return favorite_id;
    }

    public void setFavorite_id(String favorite_id) {
        this.favorite_id = favorite_id;
    }

    public String getFavorite_msg_id() {
        return favorite_msg_id;
    }

    public void setFavorite_msg_id(String favorite_msg_id) {
        this.favorite_msg_id = favorite_msg_id;
    }

    public String getFavorite_msg_source() {
        return favorite_msg_source;
    }

    public void setFavorite_msg_source(String favorite_msg_source) {
        this.favorite_msg_source = favorite_msg_source;
    }

    public String getFavorite_msg_type() {
        return favorite_msg_type;
    }

    public void setFavorite_msg_type(String favorite_msg_type) {
        this.favorite_msg_type = favorite_msg_type;
    }

    public String getFavorite_target_id() {
        return favorite_target_id;
    }

    public void setFavorite_target_id(String favorite_target_id) {
        this.favorite_target_id = favorite_target_id;
    }

    public String getFavorite_to_id() {
        return favorite_to_id;
    }

    public void setFavorite_to_id(String favorite_to_id) {
        this.favorite_to_id = favorite_to_id;
    }

    public String getFavorite_userid() {
        return favorite_userid;
    }

    public void setFavorite_userid(String favorite_userid) {
        this.favorite_userid = favorite_userid;
    }

    public String getFavorite_conversation_name() {
        return favorite_conversation_name;
    }

    public void setFavorite_conversation_name(String favorite_conversation_name) {
        this.favorite_conversation_name = favorite_conversation_name;
    }

    /**
     * Joins the fields into a debug string, wrapping each in single quotes; a null field prints as
     * null, and the conversation name is not included.
     */
    @Override
    public String toString() {
        return "FavoriteInfo{" +
                "favorite_content='" + favorite_content + '\'' +
                ", favorite_datetime='" + favorite_datetime + '\'' +
                ", favorite_from_id='" + favorite_from_id + '\'' +
                ", favorite_id='" + favorite_id + '\'' +
                ", favorite_msg_id='" + favorite_msg_id + '\'' +
                ", favorite_msg_source='" + favorite_msg_source + '\'' +
                ", favorite_msg_type='" + favorite_msg_type + '\'' +
                ", favorite_target_id='" + favorite_target_id + '\'' +
                ", favorite_to_id='" + favorite_to_id + '\'' +
                ", favorite_userid='" + favorite_userid + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every field is a String written with writeString, which also carries null, so no
        // presence flag is needed. Adding a field means inserting it at the same position here and
        // in the Parcel constructor.
        dest.writeString(this.favorite_content);
        dest.writeString(this.favorite_datetime);
        dest.writeString(this.favorite_from_id);
        dest.writeString(this.favorite_id);
        dest.writeString(this.favorite_msg_id);
        dest.writeString(this.favorite_msg_source);
        dest.writeString(this.favorite_msg_type);
        dest.writeString(this.favorite_target_id);
        dest.writeString(this.favorite_to_id);
        dest.writeString(this.favorite_userid);
        dest.writeString(this.favorite_conversation_name);
    }

    /**
     * Lets Gson and other callers create an empty instance, whose fields are then set by
     * reflection or through the setters.
     */
    public FavoriteInfo() {
    }

    protected FavoriteInfo(Parcel in) {
        // Reads back in the same eleven-step order that writeToParcel used; reading one out of
        // place would shift every later value into the wrong field.
        this.favorite_content = in.readString();
        this.favorite_datetime = in.readString();
        this.favorite_from_id = in.readString();
        this.favorite_id = in.readString();
        this.favorite_msg_id = in.readString();
        this.favorite_msg_source = in.readString();
        this.favorite_msg_type = in.readString();
        this.favorite_target_id = in.readString();
        this.favorite_to_id = in.readString();
        this.favorite_userid = in.readString();
        this.favorite_conversation_name = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name when unparceling, so it must stay public,
     * static and named CREATOR.
     */
    public static final Parcelable.Creator<FavoriteInfo> CREATOR = new Parcelable.Creator<FavoriteInfo>() {
        @Override
        public FavoriteInfo createFromParcel(Parcel source) {
            return new FavoriteInfo(source);
        }

        @Override
        public FavoriteInfo[] newArray(int size) {
            return new FavoriteInfo[size];
        }
    };
}
