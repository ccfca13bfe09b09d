/*
 * Process-wide holder of the sticker pack list, created on the first getInstance call.
 * setStickerCategories replaces the contents and treats null as empty. The getter returns the same
 * internal list, not a copy.
 */
package om.smartdot.mobile.platform.wk.chat.emoji;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近一次从服务端取到的表情包，表情面板据此生成贴图页
 */
public class StickerManager {
    private static StickerManager instance;
    private final List<StickerCategory> categories = new ArrayList<>();

    public static synchronized StickerManager getInstance() {
        if (instance == null) {
            instance = new StickerManager();
        }
        return instance;
    }

    public void setStickerCategories(List<StickerCategory> list) {
        categories.clear();
        if (list != null) {
            categories.addAll(list);
        }
    }

    public List<StickerCategory> getStickerCategories() {
        return categories;
    }
}
