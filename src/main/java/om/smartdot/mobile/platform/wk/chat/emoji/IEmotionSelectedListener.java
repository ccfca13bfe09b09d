/*
 * Emoji callbacks get the tag after it is inserted; stickers pass the whole item.
 */
package om.smartdot.mobile.platform.wk.chat.emoji;

/**
 * 表情面板里选中了一个表情或一个贴图
 */
public interface IEmotionSelectedListener {
    void onEmojiSelected(String key);

    void onStickerSelected(StickerItem sticker);
}
