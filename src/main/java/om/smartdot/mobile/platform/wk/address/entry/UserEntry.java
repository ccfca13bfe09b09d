/*
 * Describes one address-book user as both a Gson target and a Realm-persisted object. Each field's
 * @SerializedName maps a JSON key, and m_id is the Realm primary key. Every public getter and
 * setter goes through a realmGet$/realmSet$ accessor rather than the field, so a managed proxy
 * subclass can redirect reads and writes to the database. On an unmanaged instance those accessors
 * just touch the plain fields. The two @Ignore flags are the exception: they are read and written
 * directly and never stored, so they live only on the Java object.
 */
package om.smartdot.mobile.platform.wk.address.entry;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;
import io.realm.om_smartdot_mobile_platform_wk_address_entry_UserEntryRealmProxyInterface;

/**
 * Implementing the generated proxy interface makes the realmGet$/realmSet$ pairs below the
 * contract that both unmanaged instances and managed proxies satisfy.
 */
public class UserEntry extends RealmObject
        implements om_smartdot_mobile_platform_wk_address_entry_UserEntryRealmProxyInterface {
    /**
     * Gson fills these fields by reflection through the JSON keys named here, bypassing the
     * setters; a key missing from the JSON leaves its field null.
     */
    @SerializedName("birthday")
    private String mBirthday;
    /**
     * Boxed Integer, so it can be null; callers that unbox it must check first.
     */
    @SerializedName("contactUser")
    private Integer mContactUser;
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
    /**
     * Realm primary key: values must be unique within the table, and Realm rejects changing it
     * once the object is managed, so set it before storing.
     */
    @PrimaryKey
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
    @SerializedName("true_name")
    private String mTrueName;
    @SerializedName("trueNamePinyin")
    private String mTrueNamePinyin;
    /**
     * Boxed Long, null when upVersion is absent from the JSON.
     */
    @SerializedName("upVersion")
    private Long mUpVersion;
    @SerializedName("user_from")
    private String mUserFrom;
    @SerializedName("user_id")
    private String mUserId;
    @SerializedName("zip")
    private String mZip;



    /**
     * On a plain new UserEntry() the instanceof test is false and construction does nothing extra.
     */
    public UserEntry() {
        // Managed proxies need their Realm context injected on creation
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }
    /**
     * Goes through the accessor like the other getters, so a managed object returns the stored
     * value.
     */
    public Integer getmContactUser() {
        return realmGet$mContactUser();
    }

    public void setmContactUser(Integer mContactUser) {
        realmSet$mContactUser(mContactUser);
    }
    @Ignore
    private boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
    @Ignore
    private boolean isCheck;

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    /**
     * The named accessors from here on delegate to realmGet$/realmSet$ instead of the fields,
     * which is what lets a managed proxy serve them from the database.
     */
    public String getBirthday() {
        return realmGet$mBirthday();
    }

    /**
     * On a managed object, Realm only accepts writes inside a write transaction and throws
     * IllegalStateException otherwise; an unmanaged object accepts them anywhere.
     */
    public void setBirthday(String birthday) {
        realmSet$mBirthday(birthday);
    }



    public String getDuty() {
        return realmGet$mDuty();
    }

    public void setDuty(String duty) {
        realmSet$mDuty(duty);
    }

    public String getEmail() {
        return realmGet$mEmail();
    }

    public void setEmail(String email) {
        realmSet$mEmail(email);
    }

    public String getExtendedFieldMsg() {
        return realmGet$mExtendedFieldMsg();
    }

    public void setExtendedFieldMsg(String extendedFieldMsg) {
        realmSet$mExtendedFieldMsg(extendedFieldMsg);
    }

    public String getFax() {
        return realmGet$mFax();
    }

    public void setFax(String fax) {
        realmSet$mFax(fax);
    }

    public String getLandline() {
        return realmGet$mLandline();
    }

    public void setLandline(String landline) {
        realmSet$mLandline(landline);
    }

    public String getMDesc() {
        return realmGet$mMDesc();
    }

    public void setMDesc(String mDesc) {
        realmSet$mMDesc(mDesc);
    }

    public String getMId() {
        return realmGet$mMId();
    }

    public void setMId(String mId) {
        realmSet$mMId(mId);
    }

    public String getMobile() {
        return realmGet$mMobile();
    }

    public void setMobile(String mobile) {
        realmSet$mMobile(mobile);
    }

    /**
     * Held as a String, so any ordering by it compares text: "10" comes before "9" unless the
     * value is parsed first.
     */
    public String getOrderNum() {
        return realmGet$mOrderNum();
    }

    public void setOrderNum(String orderNum) {
        realmSet$mOrderNum(orderNum);
    }

    /**
     * parentId and parentName are stored side by side; setting one does not update the other.
     */
    public String getParentId() {
        return realmGet$mParentId();
    }

    public void setParentId(String parentId) {
        realmSet$mParentId(parentId);
    }

    public String getParentName() {
        return realmGet$mParentName();
    }

    public void setParentName(String parentName) {
        realmSet$mParentName(parentName);
    }

    public String getPartTime() {
        return realmGet$mPartTime();
    }

    public void setPartTime(String partTime) {
        realmSet$mPartTime(partTime);
    }

    public String getSex() {
        return realmGet$mSex();
    }

    public void setSex(String sex) {
        realmSet$mSex(sex);
    }

    public String getStation() {
        return realmGet$mStation();
    }

    public void setStation(String station) {
        realmSet$mStation(station);
    }

    /**
     * The pinyin form of the name is a separate stored string; nothing here derives it from
     * trueName, so the two are set independently.
     */
    public String getTrueName() {
        return realmGet$mTrueName();
    }

    public void setTrueName(String trueName) {
        realmSet$mTrueName(trueName);
    }

    public String getTrueNamePinyin() {
        return realmGet$mTrueNamePinyin();
    }

    public void setTrueNamePinyin(String trueNamePinyin) {
        realmSet$mTrueNamePinyin(trueNamePinyin);
    }

    /**
     * May return null; assigning it to a primitive long unboxes it and throws NullPointerException
     * when it is null.
     */
    public Long getUpVersion() {
        return realmGet$mUpVersion();
    }

    public void setUpVersion(Long upVersion) {
        realmSet$mUpVersion(upVersion);
    }

    public String getUserFrom() {
        return realmGet$mUserFrom();
    }

    public void setUserFrom(String userFrom) {
        realmSet$mUserFrom(userFrom);
    }

    /**
     * userId is a separate field from the m_id primary key; nothing here keeps the two in step.
     */
    public String getUserId() {
        return realmGet$mUserId();
    }

    public void setUserId(String userId) {
        realmSet$mUserId(userId);
    }

    public String getZip() {
        return realmGet$mZip();
    }

    public void setZip(String zip) {
        realmSet$mZip(zip);
    }

    /**
     * Field-level accessors required by the proxy interface. Here they read and write the plain
     * fields, which serves unmanaged instances; a managed proxy subclass overrides them to go to
     * the database instead.
     */
    @Override
    public String realmGet$mBirthday() {
        return mBirthday;
    }

    @Override
    public Integer realmGet$mContactUser() {
        return mContactUser;
    }

    @Override
    public String realmGet$mDuty() {
        return mDuty;
    }

    @Override
    public String realmGet$mEmail() {
        return mEmail;
    }

    @Override
    public String realmGet$mExtendedFieldMsg() {
        return mExtendedFieldMsg;
    }

    @Override
    public String realmGet$mFax() {
        return mFax;
    }

    @Override
    public String realmGet$mLandline() {
        return mLandline;
    }

    @Override
    public String realmGet$mMDesc() {
        return mMDesc;
    }

    @Override
    public String realmGet$mMId() {
        return mMId;
    }

    @Override
    public String realmGet$mMobile() {
        return mMobile;
    }

    @Override
    public String realmGet$mOrderNum() {
        return mOrderNum;
    }

    @Override
    public String realmGet$mParentId() {
        return mParentId;
    }

    @Override
    public String realmGet$mParentName() {
        return mParentName;
    }

    @Override
    public String realmGet$mPartTime() {
        return mPartTime;
    }

    @Override
    public String realmGet$mSex() {
        return mSex;
    }

    @Override
    public String realmGet$mStation() {
        return mStation;
    }

    @Override
    public String realmGet$mTrueName() {
        return mTrueName;
    }

    @Override
    public String realmGet$mTrueNamePinyin() {
        return mTrueNamePinyin;
    }

    @Override
    public Long realmGet$mUpVersion() {
        return mUpVersion;
    }

    @Override
    public String realmGet$mUserFrom() {
        return mUserFrom;
    }

    @Override
    public String realmGet$mUserId() {
        return mUserId;
    }

    @Override
    public String realmGet$mZip() {
        return mZip;
    }

    /**
     * Setter half of the same contract; these are the only path the public setters use to reach a
     * field.
     */
    @Override
    public void realmSet$mBirthday(String mBirthday) {
        this.mBirthday = mBirthday;
    }

    @Override
    public void realmSet$mContactUser(Integer mContactUser) {
        this.mContactUser = mContactUser;
    }

    @Override
    public void realmSet$mDuty(String mDuty) {
        this.mDuty = mDuty;
    }

    @Override
    public void realmSet$mEmail(String mEmail) {
        this.mEmail = mEmail;
    }

    @Override
    public void realmSet$mExtendedFieldMsg(String mExtendedFieldMsg) {
        this.mExtendedFieldMsg = mExtendedFieldMsg;
    }

    @Override
    public void realmSet$mFax(String mFax) {
        this.mFax = mFax;
    }

    @Override
    public void realmSet$mLandline(String mLandline) {
        this.mLandline = mLandline;
    }

    @Override
    public void realmSet$mMDesc(String mMDesc) {
        this.mMDesc = mMDesc;
    }

    @Override
    public void realmSet$mMId(String mMId) {
        this.mMId = mMId;
    }

    @Override
    public void realmSet$mMobile(String mMobile) {
        this.mMobile = mMobile;
    }

    @Override
    public void realmSet$mOrderNum(String mOrderNum) {
        this.mOrderNum = mOrderNum;
    }

    @Override
    public void realmSet$mParentId(String mParentId) {
        this.mParentId = mParentId;
    }

    @Override
    public void realmSet$mParentName(String mParentName) {
        this.mParentName = mParentName;
    }

    @Override
    public void realmSet$mPartTime(String mPartTime) {
        this.mPartTime = mPartTime;
    }

    @Override
    public void realmSet$mSex(String mSex) {
        this.mSex = mSex;
    }

    @Override
    public void realmSet$mStation(String mStation) {
        this.mStation = mStation;
    }

    @Override
    public void realmSet$mTrueName(String mTrueName) {
        this.mTrueName = mTrueName;
    }

    @Override
    public void realmSet$mTrueNamePinyin(String mTrueNamePinyin) {
        this.mTrueNamePinyin = mTrueNamePinyin;
    }

    @Override
    public void realmSet$mUpVersion(Long mUpVersion) {
        this.mUpVersion = mUpVersion;
    }

    @Override
    public void realmSet$mUserFrom(String mUserFrom) {
        this.mUserFrom = mUserFrom;
    }

    @Override
    public void realmSet$mUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    @Override
    public void realmSet$mZip(String mZip) {
        this.mZip = mZip;
    }
}
