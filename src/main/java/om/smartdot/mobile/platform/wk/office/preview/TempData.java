/*
 * A static holder that passes preview content from PreviewActivity to its fragments.
 */
package om.smartdot.mobile.platform.wk.office.preview;

/**
 * 用来临时存储图片/pdf 数据
 */
public class TempData {
    public  static  String data = "";
}
