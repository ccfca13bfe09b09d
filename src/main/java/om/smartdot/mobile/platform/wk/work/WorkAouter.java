/*
 * Route path constants for ARouter. FileDownLoadActivity registers under FILEDOWNLOAD, so changing
 * a path here changes where navigation to it goes.
 */
package om.smartdot.mobile.platform.wk.work;

 public interface WorkAouter {
    /**
     * 扫一扫
     */
    public static final String SCANACTIVITY = "/work/activity/ScanActivity";
    /**
     * 扫一扫回显
     */
    public static final String SCANNERRESULTACTIVITY = "/home/activity/ScannerResultActivity";
     /**
     * 文件下载
     */
    public static final String FILEDOWNLOAD = "/work/activity/FileDownLoadActivity";
    /**
     * H5
     */
    public static final String WORKWEBVIEWACTIVITY = "/work/WorkWebViewActivity";
}
