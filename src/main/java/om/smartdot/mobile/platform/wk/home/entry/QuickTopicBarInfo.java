/*
 * Describes one quick-topic bar entry with per-platform URLs and download links, display data,
 * audit fields and an order value, plus a client-side selection flag. No field carries
 * @SerializedName, so under Gson's default naming each JSON key must equal the field name exactly,
 * including the spelling of belong_domaim and cratetime. Renaming a field silently stops it being
 * filled. All accessors are plain get/set pairs with no validation.
 */
package om.smartdot.mobile.platform.wk.home.entry;

public class QuickTopicBarInfo {
    /**
     * quick_checked 判断这条item是否被点击选中
     **/
    private boolean quick_checked;
    /**
     * The android, ios and pc URL and download strings are stored side by side; nothing here picks
     * one by platform, so callers choose which getter to read.
     */
    private String quick_topic_bar_android_download;
    private String quick_topic_bar_android_url;
    private String quick_topic_bar_belong_domaim;
    /**
     * Create and update times are kept as raw strings with no parsing or time zone handling, so
     * any comparison needs parsing by the caller.
     */
    private String quick_topic_bar_cratetime;
    private String quick_topic_bar_create_user;
    private String quick_topic_bar_icon;
    private String quick_topic_bar_id;
    private String quick_topic_bar_ios_download;
    private String quick_topic_bar_ios_url;
    /**
     * Maximize and system-back values are strings passed through as received.
     */
    private String quick_topic_bar_maximize;
    private String quick_topic_bar_name;
    /**
     * This is a primitive int, so a missing order key decodes to 0, the same as an explicit 0. In
     * an ascending sort, entries without an order land together with those set to 0.
     */
    private int quick_topic_bar_order;
    private String quick_topic_bar_pc_url;
    private String quick_topic_bar_system_back;
    /**
     * The _js companion to system_back is also opaque text, stored and returned without
     * evaluation.
     */
    private String quick_topic_bar_system_back_js;
    private String quick_topic_bar_updatetime;

    /**
     * quick_checked is false on every freshly decoded object unless the JSON itself carries a
     * quick_checked key; selection state set here lives only in this instance.
     */
    public boolean isQuick_checked() {
        return quick_checked;
    }

    /**
     * Setting this does not touch any other QuickTopicBarInfo, so keeping a single selection
     * across a list means clearing the others first.
     */
    public void setQuick_checked(boolean quick_checked) {
        this.quick_checked = quick_checked;
    }
    /**
     * Each String getter may return null when its key was missing from the JSON.
     */
    public String getQuick_topic_bar_android_download() {
        return quick_topic_bar_android_download;
    }

    public void setQuick_topic_bar_android_download(String quick_topic_bar_android_download) {
        this.quick_topic_bar_android_download = quick_topic_bar_android_download;
    }

    public String getQuick_topic_bar_android_url() {
        return quick_topic_bar_android_url;
    }

    public void setQuick_topic_bar_android_url(String quick_topic_bar_android_url) {
        this.quick_topic_bar_android_url = quick_topic_bar_android_url;
    }

    public String getQuick_topic_bar_belong_domaim() {
        return quick_topic_bar_belong_domaim;
    }

    public void setQuick_topic_bar_belong_domaim(String quick_topic_bar_belong_domaim) {
        this.quick_topic_bar_belong_domaim = quick_topic_bar_belong_domaim;
    }

    public String getQuick_topic_bar_cratetime() {
        return quick_topic_bar_cratetime;
    }

    public void setQuick_topic_bar_cratetime(String quick_topic_bar_cratetime) {
        this.quick_topic_bar_cratetime = quick_topic_bar_cratetime;
    }

    public String getQuick_topic_bar_create_user() {
        return quick_topic_bar_create_user;
    }

    public void setQuick_topic_bar_create_user(String quick_topic_bar_create_user) {
        this.quick_topic_bar_create_user = quick_topic_bar_create_user;
    }

    public String getQuick_topic_bar_icon() {
        return quick_topic_bar_icon;
    }

    public void setQuick_topic_bar_icon(String quick_topic_bar_icon) {
        this.quick_topic_bar_icon = quick_topic_bar_icon;
    }

    public String getQuick_topic_bar_id() {
        return quick_topic_bar_id;
    }

    public void setQuick_topic_bar_id(String quick_topic_bar_id) {
        this.quick_topic_bar_id = quick_topic_bar_id;
    }

    public String getQuick_topic_bar_ios_download() {
        return quick_topic_bar_ios_download;
    }

    public void setQuick_topic_bar_ios_download(String quick_topic_bar_ios_download) {
        this.quick_topic_bar_ios_download = quick_topic_bar_ios_download;
    }

    public String getQuick_topic_bar_ios_url() {
        return quick_topic_bar_ios_url;
    }

    public void setQuick_topic_bar_ios_url(String quick_topic_bar_ios_url) {
        this.quick_topic_bar_ios_url = quick_topic_bar_ios_url;
    }

    public String getQuick_topic_bar_maximize() {
        return quick_topic_bar_maximize;
    }

    public void setQuick_topic_bar_maximize(String quick_topic_bar_maximize) {
        this.quick_topic_bar_maximize = quick_topic_bar_maximize;
    }

    public String getQuick_topic_bar_name() {
        return quick_topic_bar_name;
    }

    public void setQuick_topic_bar_name(String quick_topic_bar_name) {
        this.quick_topic_bar_name = quick_topic_bar_name;
    }

    public int getQuick_topic_bar_order() {
        return quick_topic_bar_order;
    }

    public void setQuick_topic_bar_order(int quick_topic_bar_order) {
        this.quick_topic_bar_order = quick_topic_bar_order;
    }

    public String getQuick_topic_bar_pc_url() {
        return quick_topic_bar_pc_url;
    }

    public void setQuick_topic_bar_pc_url(String quick_topic_bar_pc_url) {
        this.quick_topic_bar_pc_url = quick_topic_bar_pc_url;
    }

    public String getQuick_topic_bar_system_back() {
        return quick_topic_bar_system_back;
    }

    public void setQuick_topic_bar_system_back(String quick_topic_bar_system_back) {
        this.quick_topic_bar_system_back = quick_topic_bar_system_back;
    }

    public String getQuick_topic_bar_system_back_js() {
        return quick_topic_bar_system_back_js;
    }

    public void setQuick_topic_bar_system_back_js(String quick_topic_bar_system_back_js) {
        this.quick_topic_bar_system_back_js = quick_topic_bar_system_back_js;
    }

    public String getQuick_topic_bar_updatetime() {
        return quick_topic_bar_updatetime;
    }

    public void setQuick_topic_bar_updatetime(String quick_topic_bar_updatetime) {
        this.quick_topic_bar_updatetime = quick_topic_bar_updatetime;
    }

}
