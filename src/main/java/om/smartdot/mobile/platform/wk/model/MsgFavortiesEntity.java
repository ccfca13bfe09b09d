/*
 * Entry for a sectioned favorites list. It is either a header row with a title or a content row
 * wrapping a FavoriteInfo. A content row carries an item type taken from the MSG_* codes, and
 * getItemType reports that stored code so a multi-type adapter can choose the row kind.
 */
package om.smartdot.mobile.platform.wk.model;

import com.chad.library.adapter.base.entity.SectionMultiEntity;

public class MsgFavortiesEntity extends SectionMultiEntity<FavoriteInfo> {
    /**
     * Item type codes 0 to 7. Because itemType is an int, any entry whose type is never set
     * reports 0, the MSG_UNKONWN code.
     */
    public static final int MSG_UNKONWN =0;
    public static final int MSG_TEXT =1;
    public static final int MSG_IMAGE =2;
    public static final int MSG_VOICE =3;
    public static final int MSG_FILE =4;
    public static final int MSG_VIDEO =5;
    public static final int MSG_LOCATION =6;
    public static final int MSG_PUBSERVICE = 7;

    private int itemType;
    private FavoriteInfo favoriteInfo;

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public FavoriteInfo getFavoriteInfo() {
        return favoriteInfo;
    }

    public void setFavoriteInfo(FavoriteInfo favoriteInfo) {
        this.favoriteInfo = favoriteInfo;
    }

    public static int getMsgUnkonwn() {
        return MSG_UNKONWN;
    }

    public static int getMsgText() {
        return MSG_TEXT;
    }

    public static int getMsgImage() {
        return MSG_IMAGE;
    }

    public static int getMsgVoice() {
        return MSG_VOICE;
    }

    public static int getMsgFile() {
        return MSG_FILE;
    }

    public static int getMsgVideo() {
        return MSG_VIDEO;
    }

    public static int getMsgLocation() {
        return MSG_LOCATION;
    }

    public static int getMsgPubservice() {
        return MSG_PUBSERVICE;
    }

    /**
     * Header row: itemType stays 0 and the local favoriteInfo field stays null.
     */
    public MsgFavortiesEntity(boolean isHeader, String header) {
        super(isHeader, header);
    }

    /**
     * Passes the item only to the base class. The local field stays null, so getFavoriteInfo
     * returns null and itemType stays 0.
     */
    public MsgFavortiesEntity(FavoriteInfo favoriteInfo) {
        super(favoriteInfo);
    }

    /**
     * The only constructor that fills both the base entity and the local field, along with the
     * type code.
     */
    public MsgFavortiesEntity(int itemType, FavoriteInfo favoriteInfo) {
        super(favoriteInfo);
        this.itemType = itemType;
        this.favoriteInfo = favoriteInfo;
    }
}
