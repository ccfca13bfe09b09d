/*
 * Shared string keys used for storage, Intent extras and event messages that screens compare with
 * equals.
 */
package om.smartdot.mobile.platform.wk.office;

public class Constants {

    public static String SP_COOKING = "sp_cooking";
    /**
     * Value matches the Intent extra name read into LoginActivityTwo.clearCookingTag.
     */
    public static String CLEARCOOKINGTAG = "clearCookingTag";
    //关闭登录页面
    public static String EVENT_CLOSE_LOGIN_PAGER = "event_close_login_pager";
    //关闭webView页面
    public static String EVENT_CLOSE_WEBVIEW_PAGER = "EVENT_CLOSE_WEBVIEW_PAGER";
    /**
     * LoginActivityTwo finishes itself when an EventMsg carrying this value arrives.
     */
    public static String EVENT_TO_WEBVIEW = "event_to_webview";
    public static String EVENT_WEBVIEW_BACK_TYPE = "event_webview_back_type";
    public static String EVENT_WEBVIEW_BACK_TYPE_H5 = "event_webview_back_type_h5";
    public static String EVENT_FINISH_ATY = "event_finish_aty";
    public static String EVENT_ONLY_SVRERR_100098 = "event_only_svrerr_100098";

    public static String WEBVIEW_LOAD_SUCCESS = "WebViewLoadSuccess";
}
