/*
 * Department record that Gson parses and Realm stores under its dept_id, built the same way as the
 * contact record. Public accessors go through realmGet$/realmSet$ pairs that a managed proxy
 * overrides, and plain field access is used otherwise. Each department points to its parent
 * department through parent_id.
 */
package om.smartdot.mobile.platform.wk.address.entry;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;
import io.realm.om_smartdot_mobile_platform_wk_address_entry_DeptEntryRealmProxyInterface;

public class DeptEntry extends RealmObject
        implements om_smartdot_mobile_platform_wk_address_entry_DeptEntryRealmProxyInterface {

    @SerializedName("dept_desc")
    private String mDeptDesc;
    @SerializedName("dept_from")
    private String mDeptFrom;
    /**
     * Primary key. A department with an existing dept_id can be stored only through Realm's
     * insert-or-update calls, which replace the stored row.
     */
    @SerializedName("dept_id")
    @PrimaryKey
    private String mDeptId;
    @SerializedName("dept_name")
    private String mDeptName;
    @SerializedName("domain")
    private String mDomain;
    /**
     * Nullable Long, so a missing is_delete stays null rather than 0; callers must check for null
     * before unboxing.
     */
    @SerializedName("is_delete")
    private Long mIsDelete;
    /**
     * Kept as text, so any ordering by it compares strings.
     */
    @SerializedName("order_num")
    private String mOrderNum;

    /**
     * Holds another department's dept_id; walking up the tree means looking up that id in turn.
     */
    @SerializedName("parent_id")
    private String mParentId;
    /**
     * The JSON key is lower-case "upversion", unlike the contact record's "upVersion"; changing
     * the key here would stop Gson filling this field.
     */
    @SerializedName("upversion")
    private Long mUpversion;

    /**
     * Managed proxies inject their object context here, and plain instances skip the step.
     */
    public DeptEntry() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getDeptDesc() {
        return realmGet$mDeptDesc();
    }

    public void setDeptDesc(String deptDesc) {
        realmSet$mDeptDesc(deptDesc);
    }

    public String getDeptFrom() {
        return realmGet$mDeptFrom();
    }

    public void setDeptFrom(String deptFrom) {
        realmSet$mDeptFrom(deptFrom);
    }

    public String getDeptId() {
        return realmGet$mDeptId();
    }

    public void setDeptId(String deptId) {
        realmSet$mDeptId(deptId);
    }

    public String getDeptName() {
        return realmGet$mDeptName();
    }

    public void setDeptName(String deptName) {
        realmSet$mDeptName(deptName);
    }

    public String getDomain() {
        return realmGet$mDomain();
    }

    public void setDomain(String domain) {
        realmSet$mDomain(domain);
    }

    public Long getIsDelete() {
        return realmGet$mIsDelete();
    }

    public void setIsDelete(Long isDelete) {
        realmSet$mIsDelete(isDelete);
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

    /**
     * Returns null when the server sent no upversion.
     */
    public Long getUpversion() {
        return realmGet$mUpversion();
    }

    public void setUpversion(Long upversion) {
        realmSet$mUpversion(upversion);
    }

    /**
     * Plain field reads and writes for unmanaged instances. A managed proxy overrides them, and
     * its setters need an open write transaction.
     */
    @Override
    public String realmGet$mDeptDesc() {
        return this.mDeptDesc;
    }

    @Override
    public String realmGet$mDeptFrom() {
        return this.mDeptFrom;
    }

    @Override
    public String realmGet$mDeptId() {
        return this.mDeptId;
    }

    @Override
    public String realmGet$mDeptName() {
        return this.mDeptName;
    }

    @Override
    public String realmGet$mDomain() {
        return this.mDomain;
    }

    @Override
    public Long realmGet$mIsDelete() {
        return this.mIsDelete;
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
    public Long realmGet$mUpversion() {
        return this.mUpversion;
    }

    @Override
    public void realmSet$mDeptDesc(String mDeptDesc) {
        this.mDeptDesc = mDeptDesc;
    }

    @Override
    public void realmSet$mDeptFrom(String mDeptFrom) {
        this.mDeptFrom = mDeptFrom;
    }

    @Override
    public void realmSet$mDeptId(String mDeptId) {
        this.mDeptId = mDeptId;
    }

    @Override
    public void realmSet$mDeptName(String mDeptName) {
        this.mDeptName = mDeptName;
    }

    @Override
    public void realmSet$mDomain(String mDomain) {
        this.mDomain = mDomain;
    }

    @Override
    public void realmSet$mIsDelete(Long mIsDelete) {
        this.mIsDelete = mIsDelete;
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
    public void realmSet$mUpversion(Long mUpversion) {
        this.mUpversion = mUpversion;
    }
}
