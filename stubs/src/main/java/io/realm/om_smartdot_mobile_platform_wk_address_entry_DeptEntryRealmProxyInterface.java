/* Stand-in for Realm (io.realm), which needs an Android-only native library: see the README. */
package io.realm;

/** The accessors of address.entry.DeptEntry that its code calls; the stand-in reads and writes its fields through them. */
public interface om_smartdot_mobile_platform_wk_address_entry_DeptEntryRealmProxyInterface {
    String realmGet$mDeptDesc();
    String realmGet$mDeptFrom();
    String realmGet$mDeptId();
    String realmGet$mDeptName();
    String realmGet$mDomain();
    Long realmGet$mIsDelete();
    String realmGet$mOrderNum();
    String realmGet$mParentId();
    Long realmGet$mUpversion();
    void realmSet$mDeptDesc(String mDeptDesc);
    void realmSet$mDeptFrom(String mDeptFrom);
    void realmSet$mDeptId(String mDeptId);
    void realmSet$mDeptName(String mDeptName);
    void realmSet$mDomain(String mDomain);
    void realmSet$mIsDelete(Long mIsDelete);
    void realmSet$mOrderNum(String mOrderNum);
    void realmSet$mParentId(String mParentId);
    void realmSet$mUpversion(Long mUpversion);
}
