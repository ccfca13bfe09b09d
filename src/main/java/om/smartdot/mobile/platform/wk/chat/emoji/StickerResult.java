/*
 * Response holder for the server's code string and a pack list of the type
 * StickerManager.setStickerCategories accepts.
 */
package om.smartdot.mobile.platform.wk.chat.emoji;

import java.util.List;

/**
 * 表情包列表接口的结果
 */
public class StickerResult {
    private String code;
    private List<StickerCategory> stickerCategoryList;

    public String getCode() {
        return code;
    }

    public List<StickerCategory> getStickerCategoryList() {
        return stickerCategoryList;
    }
}
