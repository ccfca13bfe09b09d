/*
 * Data holder for one sticker pack. The panel shows its name as a tab and treats a null sticker
 * list as empty.
 */
package om.smartdot.mobile.platform.wk.chat.emoji;

import java.util.List;

/**
 * 一个表情包：编号、名称和其中的贴图（服务端 stickerCategoryList 的元素）
 */
public class StickerCategory {
    private String ep_id;
    private String ep_name;
    private List<StickerItem> stickers;

    public String getEp_name() {
        return ep_name;
    }

    public List<StickerItem> getStickerList() {
        return stickers;
    }
}
