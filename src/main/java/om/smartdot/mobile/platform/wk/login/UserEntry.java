/*
 * Gson model of the logged-in user, parsed from the JSON cached under "user_info" in the app's
 * preferences. SplashActivity treats a failed parse as not logged in, and uses getMId to name the
 * per-user Realm file. Gson fills the fields by their SerializedName keys and ignores the
 * accessors, so mixed getter names such as getmContactUser or getMId affect only Java callers.
 * Keys missing from the JSON leave their fields null.
 */
package om.smartdot.mobile.platform.wk.login;

import com.google.gson.annotations.SerializedName;

public class UserEntry {
    //"user_id":"admin",
    //"parent_id":"universe",
    //"parent_name":"宇宙",
    //"m_id":"爱因斯坦",
    //"true_name":"爱因斯坦",
    //"user_from":"1",
    //"order_num":"1",
    //"m_desc":"",
    //"birthday":"1999-07-30",
    //"sex":"0",
    //"zip":"",
    //"email":"",
    //"station":"",
    //"part_time":"",
    //"duty":"1",
    //"mobile":"",
    //"landline":"",
    //"fax":"",
    //"extended_field_msg":"",
    //"contactUser":1

    @SerializedName("user_id")
    private String mUserId;
    /**
     * Each field maps one snake_case key from the sample above to an m-prefixed field. Most hold
     * strings even when the sample value looks numeric, such as "order_num":"1" or "sex":"0", so
     * callers compare text rather than numbers.
     */
    @SerializedName("mobile")
    private String mMobile;
    @SerializedName("parent_id")
    private String mParentId;
    @SerializedName("parent_name")
    private String mParentName;
    /**
     * In the sample, m_id holds a display name rather than a number. SplashActivity still builds
     * the Realm file name from it, so its value becomes part of a file name.
     */
    @SerializedName("m_id")
    private String mMId;
    @SerializedName("true_name")
    private String mTrueName;
    @SerializedName("user_from")
    private String mUserFrom;
    @SerializedName("order_num")
    private String mOrderNum;
    @SerializedName("m_desc")
    private String mMDesc;
    @SerializedName("birthday")
    private String mBirthday;
    @SerializedName("sex")
    private String mSex;
    @SerializedName("zip")
    private String mZip;
    @SerializedName("email")
    private String mEmail;
    @SerializedName("station")
    private String mStation;
    @SerializedName("part_time")
    private String mPartTime;
    @SerializedName("duty")
    private String mDuty;
    @SerializedName("landline")
    private String mLandline;
    @SerializedName("fax")
    private String mFax;
    @SerializedName("extended_field_msg")
    private String mExtendedFieldMsg;
    /**
     * A boxed Integer, so a missing contactUser stays null and can be told apart from 0. The
     * sample's "contactUser":1 is a JSON number and parses directly.
     */
    @SerializedName("contactUser")
    private Integer mContactUser;
    /**
     * upVersion and trueNamePinyin are not in the sample above; when the JSON lacks them they stay
     * null. Because upVersion is a boxed Long, callers need a null check before unboxing it.
     */
    @SerializedName("upVersion")
    private Long mUpVersion;
    @SerializedName("trueNamePinyin")
    private String mTrueNamePinyin;

    /**
     * Like every accessor below, it reads or writes one field with no conversion or validation.
     */
    public Integer getmContactUser() {
        return mContactUser;
    }

    public void setmContactUser(Integer mContactUser) {
        this.mContactUser = mContactUser;
    }

    public String getBirthday() {
        return mBirthday;
    }

    public void setBirthday(String birthday) {
        mBirthday = birthday;
    }

    public String getDuty() {
        return mDuty;
    }

    public void setDuty(String duty) {
        mDuty = duty;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public String getExtendedFieldMsg() {
        return mExtendedFieldMsg;
    }

    public void setExtendedFieldMsg(String extendedFieldMsg) {
        mExtendedFieldMsg = extendedFieldMsg;
    }

    public String getFax() {
        return mFax;
    }

    public void setFax(String fax) {
        mFax = fax;
    }

    public String getLandline() {
        return mLandline;
    }

    public void setLandline(String landline) {
        mLandline = landline;
    }

    public String getMDesc() {
        return mMDesc;
    }

    public void setMDesc(String MDesc) {
        mMDesc = MDesc;
    }

    /**
     * SplashActivity passes this value straight into the Realm file name, so a null here would
     * give the file name "null.realm".
     */
    public String getMId() {
        return mMId;
    }

    public void setMId(String MId) {
        mMId = MId;
    }

    public String getMobile() {
        return mMobile;
    }

    public void setMobile(String mobile) {
        mMobile = mobile;
    }

    public String getOrderNum() {
        return mOrderNum;
    }

    public void setOrderNum(String orderNum) {
        mOrderNum = orderNum;
    }

    public String getParentId() {
        return mParentId;
    }

    public void setParentId(String parentId) {
        mParentId = parentId;
    }

    public String getParentName() {
        return mParentName;
    }

    public void setParentName(String parentName) {
        mParentName = parentName;
    }

    public String getPartTime() {
        return mPartTime;
    }

    public void setPartTime(String partTime) {
        mPartTime = partTime;
    }

    public String getSex() {
        return mSex;
    }

    public void setSex(String sex) {
        mSex = sex;
    }

    public String getStation() {
        return mStation;
    }

    public void setStation(String station) {
        mStation = station;
    }

    public String getTrueName() {
        return mTrueName;
    }

    public void setTrueName(String trueName) {
        mTrueName = trueName;
    }

    public String getUserFrom() {
        return mUserFrom;
    }

    public void setUserFrom(String userFrom) {
        mUserFrom = userFrom;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public String getZip() {
        return mZip;
    }

    public void setZip(String zip) {
        mZip = zip;
    }

    public String getmTrueNamePinyin() {
        return mTrueNamePinyin;
    }

    public void setmTrueNamePinyin(String mTrueNamePinyin) {
        this.mTrueNamePinyin = mTrueNamePinyin;
    }

    /**
     * Returns the boxed value; unboxing it when the key was absent throws a NullPointerException.
     */
    public Long getmUpVersion() {
        return mUpVersion;
    }

    public void setmUpVersion(Long mUpVersion) {
        this.mUpVersion = mUpVersion;
    }
}
