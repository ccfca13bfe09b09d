/* Stand-in for Realm (io.realm), which needs an Android-only native library: see the README. */
package io.realm;

/** The accessors of address.entry.UserEntry that its code calls; the stand-in reads and writes its fields through them. */
public interface om_smartdot_mobile_platform_wk_address_entry_UserEntryRealmProxyInterface {
    String realmGet$mBirthday();
    Integer realmGet$mContactUser();
    String realmGet$mDuty();
    String realmGet$mEmail();
    String realmGet$mExtendedFieldMsg();
    String realmGet$mFax();
    String realmGet$mLandline();
    String realmGet$mMDesc();
    String realmGet$mMId();
    String realmGet$mMobile();
    String realmGet$mOrderNum();
    String realmGet$mParentId();
    String realmGet$mParentName();
    String realmGet$mPartTime();
    String realmGet$mSex();
    String realmGet$mStation();
    String realmGet$mTrueName();
    String realmGet$mTrueNamePinyin();
    Long realmGet$mUpVersion();
    String realmGet$mUserFrom();
    String realmGet$mUserId();
    String realmGet$mZip();
    void realmSet$mBirthday(String mBirthday);
    void realmSet$mContactUser(Integer mContactUser);
    void realmSet$mDuty(String mDuty);
    void realmSet$mEmail(String mEmail);
    void realmSet$mExtendedFieldMsg(String mExtendedFieldMsg);
    void realmSet$mFax(String mFax);
    void realmSet$mLandline(String mLandline);
    void realmSet$mMDesc(String mMDesc);
    void realmSet$mMId(String mMId);
    void realmSet$mMobile(String mMobile);
    void realmSet$mOrderNum(String mOrderNum);
    void realmSet$mParentId(String mParentId);
    void realmSet$mParentName(String mParentName);
    void realmSet$mPartTime(String mPartTime);
    void realmSet$mSex(String mSex);
    void realmSet$mStation(String mStation);
    void realmSet$mTrueName(String mTrueName);
    void realmSet$mTrueNamePinyin(String mTrueNamePinyin);
    void realmSet$mUpVersion(Long mUpVersion);
    void realmSet$mUserFrom(String mUserFrom);
    void realmSet$mUserId(String mUserId);
    void realmSet$mZip(String mZip);
}
