/*
 * Serializable holder for one address book row that may carry a department, a user or a contact
 * entry. Each one-argument constructor sets exactly one of the three and leaves the other two
 * null. The no-argument constructor leaves all three null, and the setters can fill any of them
 * later.
 */
package om.smartdot.mobile.platform.wk.address;

import java.io.Serializable;

import om.smartdot.mobile.platform.wk.address.entry.ContactEntry;
import om.smartdot.mobile.platform.wk.address.entry.DeptEntry;
import om.smartdot.mobile.platform.wk.address.entry.UserEntry;

public class AddressBookVO implements Serializable{

    private DeptEntry deptEntry;
    private UserEntry userEntry;
    private ContactEntry contactEntry;

    public DeptEntry getDeptEntry() {
        return deptEntry;
    }

    public void setDeptEntry(DeptEntry deptEntry) {
        this.deptEntry = deptEntry;
    }

    public UserEntry getUserEntry() {
        return userEntry;
    }

    public void setUserEntry(UserEntry userEntry) {
        this.userEntry = userEntry;
    }

    public ContactEntry getContactEntry() {
        return contactEntry;
    }

    public void setContactEntry(ContactEntry contactEntry) {
        this.contactEntry = contactEntry;
    }

    public AddressBookVO(UserEntry userEntry){
        this.userEntry = userEntry;
    }

    public AddressBookVO(ContactEntry contactEntry){
        this.contactEntry = contactEntry;
    }

    public AddressBookVO(DeptEntry deptEntry){

        this.deptEntry = deptEntry;
    }

    public AddressBookVO(){
    }

}
