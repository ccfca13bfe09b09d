/*
 * Gson model for an address book reply: a result code, an id, and lists of contacts, departments
 * and users.
 */
package om.smartdot.mobile.platform.wk.address.entry;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AddressBookEntry{

    @SerializedName("code")
    private String mCode;

    
    /**
     * Has no SerializedName, so Gson maps it from the JSON key "mid".
     */
    private String  mid;
    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
    
        this.mid = mid;
    }


    @SerializedName("contactEntries")
    private List<ContactEntry> mContactEntries;

    @SerializedName("deptEntries")
    private List<DeptEntry> mDeptEntries;

    @SerializedName("userEntries")
    private List<UserEntry> mUserEntries;

    public String getCode() {
        return mCode;
    }

    public void setCode(String code) {
        mCode = code;
    }

    public List<ContactEntry> getContactEntries() {
        return mContactEntries;
    }

    public void setContactEntries(List<ContactEntry> contactEntries) {
        mContactEntries = contactEntries;
    }

    public List<DeptEntry> getDeptEntries() {
        return mDeptEntries;
    }

    public void setDeptEntries(List<DeptEntry> deptEntries) {
        mDeptEntries = deptEntries;
    }

    public List<UserEntry> getUserEntries() {
        return mUserEntries;
    }

    public void setUserEntries(List<UserEntry> userEntries) {
        mUserEntries = userEntries;
    }

    /**
     * The only constructor. It leaves mCode and mid null unless a setter or Gson fills them, and
     * it keeps the three list references as given.
     */
    public AddressBookEntry(List<ContactEntry> contactEntries, List<DeptEntry> deptEntries, List<UserEntry> userEntries) {
        mContactEntries = contactEntries;
        mDeptEntries = deptEntries;
        mUserEntries = userEntries;
    }

}
