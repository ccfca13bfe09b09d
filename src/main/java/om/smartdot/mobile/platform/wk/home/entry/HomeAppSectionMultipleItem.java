/*
 * Wraps either a section header or one Appinfo so a sectioned multi-type list adapter can lay them
 * out, with getItemType telling the adapter which layout to use.
 */
package om.smartdot.mobile.platform.wk.home.entry;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.entity.SectionMultiEntity;

public class HomeAppSectionMultipleItem extends SectionMultiEntity<Appinfo> implements MultiItemEntity {

    /**
     * These are the itemType values; the constructors that take no type leave itemType at 0, which
     * matches neither constant.
     */
    public static final int NORMAL = 1;
    public static final int BANNER = 3;

    public HomeAppSectionMultipleItem(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
    private int itemType;

    public HomeAppSectionMultipleItem(boolean isHeader, String header, int itemType) {
        super(isHeader, header);
        this.itemType = itemType;
    }

    public HomeAppSectionMultipleItem(Appinfo entrysItemItem, int itemType) {
        super(entrysItemItem);
        this.itemType = itemType;
    }

    public HomeAppSectionMultipleItem(Appinfo entrysItemItem) {
        super(entrysItemItem);
    }

    public Appinfo getLiteAppEntrysItem() {
        return liteAppEntrysItem;
    }

    public void setLiteAppEntrysItem(Appinfo liteAppEntrysItem) {
        this.liteAppEntrysItem = liteAppEntrysItem;
    }

    /**
     * This is separate from the Appinfo given to the constructors, which goes to the superclass;
     * this field stays null until setLiteAppEntrysItem is called.
     */
    private Appinfo liteAppEntrysItem;


    @Override
    public int getItemType() {
        return itemType;
    }
}
