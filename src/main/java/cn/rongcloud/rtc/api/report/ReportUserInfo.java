/* Who a statistics line belongs to: user and stream. */
package cn.rongcloud.rtc.api.report;

public class ReportUserInfo {
    public final String userId;
    public final String streamId;

    public ReportUserInfo(String userId, String streamId) {
        this.userId = userId;
        this.streamId = streamId;
    }
}
