/*
 * Wraps either a LiteAppInfoEntry or a header string as one row for a sectioned, multi-type list
 * adapter from the com.chad adapter library. The adapter calls getItemType to choose a layout, and
 * it returns whatever itemType a constructor or setItemType stored.
 */
package om.smartdot.mobile.platform.wk.work.entry;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.entity.SectionMultiEntity;

public class WorkSectionMultipleItem extends SectionMultiEntity<LiteAppInfoEntry> implements MultiItemEntity {
    public static final int NORMAL = 1;
    public static final int  BANNER = 3;
    /**
     * Stays 0 unless a constructor or setItemType sets it, and 0 matches neither NORMAL nor
     * BANNER.
     */
    private int itemType ;
    /**
     * Separate from the entry handed to super. No constructor assigns it; only
     * setLiteAppEntrysItem does.
     */
    private LiteAppInfoEntry liteAppEntrysItem;
    public WorkSectionMultipleItem(boolean isHeader, String header) {
        super(isHeader,header);
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public WorkSectionMultipleItem(boolean isHeader, String header, int itemType) {
        super(isHeader,header);
        this.itemType = itemType;
    }

    public WorkSectionMultipleItem(LiteAppInfoEntry liteAppEntrysItem, int itemType) {
        super(liteAppEntrysItem);
        this.itemType = itemType;
    }
    public WorkSectionMultipleItem(LiteAppInfoEntry liteAppEntrysItem) {
        super(liteAppEntrysItem);
    }

    public LiteAppInfoEntry getLiteAppEntrysItem() {
        return liteAppEntrysItem;
    }

    public void setLiteAppEntrysItem(LiteAppInfoEntry liteAppEntrysItem) {
        this.liteAppEntrysItem = liteAppEntrysItem;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
