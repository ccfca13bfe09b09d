/*
 * Contact record that Gson parses from snake_case JSON keys and that Realm stores under its m_id.
 * Each public getter and setter goes through a realmGet$/realmSet$ pair from the Realm proxy
 * interface. On an unmanaged object these pairs just read and write the fields, while a
 * Realm-managed proxy subclass overrides them to use the database. The check flag is kept out of
 * storage and only marks selection in memory.
 */
package om.smartdot.mobile.platform.wk.address.entry;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;
import io.realm.om_smartdot_mobile_platform_wk_address_entry_ContactEntryRealmProxyInterface;

/**
 * Extends RealmObject, so an instance made with new is an unmanaged object until it is written to
 * a Realm.
 */
public class ContactEntry extends RealmObject
        implements om_smartdot_mobile_platform_wk_address_entry_ContactEntryRealmProxyInterface {

    /**
     * Java fields keep an m prefix while the JSON keys are snake_case, so each field needs its
     * SerializedName; without it Gson would look for the Java name instead.
     */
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
    @SerializedName("m_desc")
    private String mMDesc;
    /**
     * Primary key of the Realm table. Realm's insert-or-update calls replace a stored contact with
     * the same m_id, while a plain insert of a duplicate is rejected.
     */
    @SerializedName("m_id")
    @PrimaryKey
    private String mMId;
    @SerializedName("mobile")
    private String mMobile;
    /**
     * Kept as a String, so any ordering on this field is by text: "10" sorts before "9".
     */
    @SerializedName("order_num")
    private String mOrderNum;
    @SerializedName("parent_id")
    private String mParentId;
    @SerializedName("parent_name")
    private String mParentName;
    @SerializedName("landline")
    private String mLandline;//座机

    @SerializedName("part_time")
    private String mPartTime;

    @SerializedName("sex")
    private String mSex;

    @SerializedName("station")
    private String mStation;
    @SerializedName("true_name")
    private String mTrueName;//联系人名
    @SerializedName("trueNamePinyin")
    private String mTrueNamePinyin;//全拼音

    /**
     * Boxed Long, so a missing upVersion stays null, and callers must check it before unboxing.
     * Its key is camelCase, unlike its neighbours.
     */
    @SerializedName("upVersion")
    private Long mUpVersion;
    @SerializedName("user_from")
    private String mUserFrom;
    /**
     * Separate from m_id; only m_id is the primary key, so user_id is not kept unique by Realm.
     */
    @SerializedName("user_id")
    private String mUserId;
    @SerializedName("zip")
    private String mZip;//邮编

    /**
     * Ignored by Realm: it is never persisted and reads false on an object fetched from a Realm.
     * Gson still reads and writes it under the key "isCheck", since the field is not transient.
     */
    @Ignore
    private boolean isCheck;

    /**
     * Realm builds managed proxies through this constructor. The instanceof check lets a proxy
     * inject its object context, while a plain new ContactEntry() skips it.
     */
    public ContactEntry() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Reads the field directly rather than through a realmGet$ accessor, matching its exclusion
     * from storage.
     */
    public boolean isCheck() {
        return isCheck;
    }

    /**
     * Set by selection in the UI; the value lives only on this object instance.
     */
    public void setCheck(boolean check) {
        isCheck = check;
    }

    /**
     * Each public accessor calls its realmGet$ or realmSet$ pair rather than the field, so it
     * works for both managed and unmanaged objects; touching the field directly would bypass a
     * managed proxy.
     */
    public String getBirthday() {
        return realmGet$mBirthday();
    }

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

    /**
     * Returns the primary key. Realm does not allow setMId to change it on an object already
     * stored in a Realm.
     */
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

    public String getOrderNum() {
        return realmGet$mOrderNum();
    }

    public void setOrderNum(String orderNum) {
        realmSet$mOrderNum(orderNum);
    }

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

    public Long getUpVersion() {
        return realmGet$mUpVersion();
    }

    /**
     * Realm stores a boxed Long as a nullable column, so passing null here is kept as null.
     */
    public void setUpVersion(Long upVersion) {
        realmSet$mUpVersion(upVersion);
    }

    public String getUserFrom() {
        return realmGet$mUserFrom();
    }

    public void setUserFrom(String userFrom) {
        realmSet$mUserFrom(userFrom);
    }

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
     * Plain field reads used when the object is unmanaged; a managed instance runs its overriding
     * versions instead.
     */
    @Override
    public String realmGet$mBirthday() {
        return this.mBirthday;
    }

    @Override
    public String realmGet$mDuty() {
        return this.mDuty;
    }

    @Override
    public String realmGet$mEmail() {
        return this.mEmail;
    }

    @Override
    public String realmGet$mExtendedFieldMsg() {
        return this.mExtendedFieldMsg;
    }

    @Override
    public String realmGet$mFax() {
        return this.mFax;
    }

    @Override
    public String realmGet$mLandline() {
        return this.mLandline;
    }

    @Override
    public String realmGet$mMDesc() {
        return this.mMDesc;
    }

    @Override
    public String realmGet$mMId() {
        return this.mMId;
    }

    @Override
    public String realmGet$mMobile() {
        return this.mMobile;
    }

    @Override
    public String realmGet$mOrderNum() {
        return this.mOrderNum;
    }

    @Override
    public String realmGet$mParentId() {
        return this.mParentId;
    }

    @Override
    public String realmGet$mParentName() {
        return this.mParentName;
    }

    @Override
    public String realmGet$mPartTime() {
        return this.mPartTime;
    }

    @Override
    public String realmGet$mSex() {
        return this.mSex;
    }

    @Override
    public String realmGet$mStation() {
        return this.mStation;
    }

    @Override
    public String realmGet$mTrueName() {
        return this.mTrueName;
    }

    @Override
    public String realmGet$mTrueNamePinyin() {
        return this.mTrueNamePinyin;
    }

    @Override
    public Long realmGet$mUpVersion() {
        return this.mUpVersion;
    }

    @Override
    public String realmGet$mUserFrom() {
        return this.mUserFrom;
    }

    @Override
    public String realmGet$mUserId() {
        return this.mUserId;
    }

    @Override
    public String realmGet$mZip() {
        return this.mZip;
    }

    /**
     * Plain field writes for the unmanaged case. On a managed object, Realm allows the overriding
     * setters only inside a write transaction.
     */
    @Override
    public void realmSet$mBirthday(String mBirthday) {
        this.mBirthday = mBirthday;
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
