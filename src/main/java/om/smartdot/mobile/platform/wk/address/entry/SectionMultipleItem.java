/*
 * Wraps an AddressBookVO as one row of a sectioned, multi-type list for the
 * BaseRecyclerViewAdapterHelper adapters. Header rows carry only a title string. Content rows
 * carry the entry plus an item type, which getItemType hands back to the adapter to pick a layout.
 * Two independent boolean flags hold per-row selection state.
 */
package om.smartdot.mobile.platform.wk.address.entry;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.entity.SectionMultiEntity;

import om.smartdot.mobile.platform.wk.address.AddressBookVO;

public class SectionMultipleItem extends SectionMultiEntity<AddressBookVO> implements MultiItemEntity {
    /**
     * Candidate item-type codes; nothing in this class checks that itemType is one of them.
     */
    public static final int SERVER=6;
    public static final int GROUP=7;
    public static final int NEWSTYLE=8;
    public static final int CHANG=2;
    public static final int USER=1;
    public static final int DEPT=3;

    private boolean ischecked;

    public boolean isIschecked() {
        return ischecked;
    }

    public void setIschecked(boolean ischecked) {
        this.ischecked = ischecked;
    }

    /**
     * Header row: itemType stays 0 and addressBookEntry stays null.
     */
    public SectionMultipleItem(boolean isHeader, String header) {
        super(isHeader,header);

    }



    public SectionMultipleItem(int itemType, AddressBookVO addressBookEntry) {
        super(addressBookEntry);
        this.itemType = itemType;
        this.addressBookEntry=addressBookEntry;
    }

    public SectionMultipleItem(int itemType, AddressBookVO addressBookEntry,boolean ischeck) {
        super(addressBookEntry);
        this.ischeck=ischeck;
        this.itemType = itemType;
        this.addressBookEntry=addressBookEntry;
    }



    /**
     * itemType is left at 0 unless setItemType is called later.
     */
    public SectionMultipleItem(AddressBookVO addressBookEntry) {
        super(addressBookEntry);
        this.addressBookEntry=addressBookEntry;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    private int itemType;
    private AddressBookVO addressBookEntry;

    public AddressBookVO getAddressBookEntry() {
        return addressBookEntry;
    }

    /**
     * Replaces only this class's field; the entry handed to the superclass constructor is not
     * updated here.
     */
    public void setAddressBookEntry(AddressBookVO addressBookEntry) {
        this.addressBookEntry = addressBookEntry;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
    private boolean ischeck;

    public boolean isIscheck() {
        return ischeck;
    }

    public void setIscheck(boolean ischeck) {
        this.ischeck = ischeck;
    }
}
