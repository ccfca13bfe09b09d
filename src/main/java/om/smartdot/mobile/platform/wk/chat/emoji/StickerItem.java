/*
 * Data holder for one sticker. EmotionLayout builds the cached file path from its pack id, id and
 * suffix, and the download URL from its id and version.
 */
package om.smartdot.mobile.platform.wk.chat.emoji;

/**
 * 一个贴图（动图表情）：编号、所属表情包、标签、版本和文件扩展名
 */
public class StickerItem {
    private String e_id;
    private String e_ep_id;
    private String e_tag;
    private String e_upversion;
    private String suffix;

    public String getE_id() {
        return e_id;
    }

    public String getE_ep_id() {
        return e_ep_id;
    }

    public String getE_tag() {
        return e_tag;
    }

    public String getE_upversion() {
        return e_upversion;
    }

    public String getSuffix() {
        return suffix;
    }
}
