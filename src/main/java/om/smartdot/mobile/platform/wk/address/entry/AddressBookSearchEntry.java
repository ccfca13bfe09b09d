/*
 * Gson model for a search reply: a result code plus matched users, matched groups and service
 * numbers, each list mapped from its own JSON key. The two nested classes hold group and service
 * number rows as public fields that callers read directly, without accessors.
 */
package om.smartdot.mobile.platform.wk.address.entry;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AddressBookSearchEntry {

    @SerializedName("code")
    private String mCode;
    @SerializedName("userEntries")
    private List<UserEntry> mUserEntries;

    /**
     * Mapped from JSON key "groupAndUserInfo", while its getter and setter use the longer name
     * groupAndUserInfoList.
     */
    @SerializedName("groupAndUserInfo")
    private List<GroupSearchedInfo> groupAndUserInfoList;

    @SerializedName("serviceNumberList")
    private List<ServiceNumberInfo> serviceNumberList;

    public String getCode() {
        return mCode;
    }

    public void setCode(String code) {
        mCode = code;
    }

    public List<UserEntry> getUserEntries() {
        return mUserEntries;
    }

    public void setUserEntries(List<UserEntry> userEntries) {
        mUserEntries = userEntries;
    }

    public List<GroupSearchedInfo> getGroupAndUserInfoList() {
        return groupAndUserInfoList;
    }

    public void setGroupAndUserInfoList(List<GroupSearchedInfo> groupAndUserInfoList) {
        this.groupAndUserInfoList = groupAndUserInfoList;
    }

    public List<ServiceNumberInfo> getServiceNumberList() {
        return serviceNumberList;
    }

    public void setServiceNumberList(List<ServiceNumberInfo> serviceNumberList) {
        this.serviceNumberList = serviceNumberList;
    }

    /**
     * One matched group. groupContainsKey, userContainsKey and groupVersion are ints, so a key
     * missing from the JSON leaves the field at 0 rather than null.
     */
    public static final class GroupSearchedInfo{

        @SerializedName("firstUserName")
        public String firstUserName;

        @SerializedName("groupId")
        public String groupId;

        @SerializedName("groupName")
        public String groupName;

        @SerializedName("groupContainsKey")
        public int groupContainsKey;

        @SerializedName("userContainsKey")
        public int userContainsKey;

        @SerializedName("groupUserId")
        public String groupUserId;

        @SerializedName("groupVersion")
        public int groupVersion;

    }


    /**
     * One service number. Its JSON keys are upper-case SERVICE_NO_ names, except "issubscribe".
     * Every value, including times and flags, is kept as a String, so callers parse it themselves.
     */
    public static final class ServiceNumberInfo{

        @SerializedName("SERVICE_NO_ISROUTE")
        public String isRoute;

        @SerializedName("SERVICE_NO_DESCRIBE")
        public String describe;

        @SerializedName("SERVICE_NO_CREATE_USER")
        public String createUser;

        @SerializedName("SERVICE_NO_HOME_PUSH")
        public String homePush;

        @SerializedName("SERVICE_NO_ICON")
        public String icon;

        @SerializedName("SERVICE_NO_UPDATETIME")
        public String updateTime;

        @SerializedName("SERVICE_NO_SUBSCRIBE_TYPE")
        public String subscribeType;

        @SerializedName("SERVICE_NO_ID")
        public String id;

        @SerializedName("SERVICE_NO_BELONG_DOMAIN")
        public String belongDoMain;

        /**
         * Lower-case key, unlike the rest of this class; if the spelling does not match the JSON,
         * the field silently stays null.
         */
        @SerializedName("issubscribe")
        public String isSubscribe;

        @SerializedName("SERVICE_NO_NAME")
        public String name;

        @SerializedName("SERVICE_NO_SECRET")
        public String secret;

        @SerializedName("SERVICE_NO_CREATETIME")
        public String createTime;


    }

}
