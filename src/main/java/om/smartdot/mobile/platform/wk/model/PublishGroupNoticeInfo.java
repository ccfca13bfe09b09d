/*
 * Holds the publish-notice result as two read-only strings: a code and nowTime.
 */
package om.smartdot.mobile.platform.wk.model;

/**
 * 发布群公告接口的结果（nowTime 为发布时间）
 */
public class PublishGroupNoticeInfo {
    private String code;
    private String nowTime;

    public String getCode() {
        return code;
    }

    public String getNowTime() {
        return nowTime;
    }
}
