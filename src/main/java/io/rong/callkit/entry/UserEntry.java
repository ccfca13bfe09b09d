/*
 * Holds one user record as Gson reads it from JSON, each annotated field taking the value of the
 * JSON key named in its @SerializedName. Two boolean flags without annotations sit beside the
 * mapped data. Every field is reached through a plain getter and setter pair that does no checking
 * or conversion. Any key missing from the input leaves its field at null, or false for the two
 * primitive flags.
 */
package io.rong.callkit.entry;

import com.google.gson.annotations.SerializedName;

public class UserEntry {


    /**
     * Each key string must match the JSON key exactly, including case. Renaming the Java field is
     * harmless, but editing the key string changes which JSON value lands here.
     */
    @SerializedName("user_id")
    private String mUserId;

    /**
     * This key is camel case while most others use underscores, so it must be kept exactly as
     * written rather than brought in line with the rest.
     */
    @SerializedName("trueNamePinyin")
    private String mTrueNamePinyin;

    @SerializedName("true_name")
    private String mTrueName;

    /**
     * Boxed, so an absent or null key stays null rather than 0; a caller unboxing getmContactUser
     * to int must check for null first.
     */
    @SerializedName("contactUser")
    private Integer mContactUser;


    private boolean checked;

    private boolean isCheck;

    public Integer getmContactUser() {
        return mContactUser;
    }

    public void setmContactUser(Integer mContactUser) {
        this.mContactUser = mContactUser;
    }

    @SerializedName("birthday")
    private String mBirthday;

    @SerializedName("duty")
    private String mDuty;

    @SerializedName("email")
    private String mEmail;

    @SerializedName("extended_field_msg")
    private String mExtendedFieldMsg;

    @SerializedName("fax")
    private String mFax;

    @SerializedName("landline")
    private String mLandline;

    @SerializedName("m_desc")
    private String mMDesc;

    @SerializedName("m_id")
    private String mMId;

    @SerializedName("mobile")
    private String mMobile;

    @SerializedName("order_num")
    private String mOrderNum;

    @SerializedName("parent_id")
    private String mParentId;

    @SerializedName("parent_name")
    private String mParentName;

    @SerializedName("part_time")
    private String mPartTime;

    @SerializedName("sex")
    private String mSex;

    @SerializedName("station")
    private String mStation;

    /**
     * Boxed Long, so a record without upVersion yields null, not 0, from getUpVersion.
     */
    @SerializedName("upVersion")
    private Long mUpVersion;

    @SerializedName("user_from")
    private String mUserFrom;

    @SerializedName("zip")
    private String mZip;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Reads isCheck, which is separate from the checked flag returned by isChecked; nothing in
     * this class keeps the two in step.
     */
    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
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

    public void setMDesc(String mDesc) {
        mMDesc = mDesc;
    }

    public String getMId() {
        return mMId;
    }

    public void setMId(String mId) {
        mMId = mId;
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

    public String getTrueNamePinyin() {
        return mTrueNamePinyin;
    }

    public void setTrueNamePinyin(String trueNamePinyin) {
        mTrueNamePinyin = trueNamePinyin;
    }

    public Long getUpVersion() {
        return mUpVersion;
    }

    public void setUpVersion(Long upVersion) {
        mUpVersion = upVersion;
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
}
