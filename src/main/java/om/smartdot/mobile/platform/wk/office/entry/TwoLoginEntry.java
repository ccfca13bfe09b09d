/*
 * Error reply of two-step login: an error code and message, extra data, a flag, the failed-attempt
 * count and the remaining lock time, all as Strings behind getters and setters.
 */
package om.smartdot.mobile.platform.wk.office.entry;

/**
 * 两步登录错误码返回实体类
 */
public class TwoLoginEntry {

    /*
     * errCode 错误码
     */
    private String errCode;

    /*
     * errMsg 错误码对应的中文文字信息
     *
     */
    private String errMsg;

    /*
     * data
     */
    private String data;

    /*
     * flag 状态码
     */
    private String flag;

    /*
     * errorCount 错误次数
     */
    private String errorCount;

    /**
     * remainLockTime 剩余时间
     */
    private String remainLockTime;

    /**
     * The attempt count arrives as a String, so parse it before comparing, and expect null when
     * the reply lacks it.
     */
    public String getErrorCount() {
        return errorCount;
    }

    public void setErrorCount(String errorCount) {
        this.errorCount = errorCount;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    /**
     * The remaining lock time is a String, and no unit is fixed here.
     */
    public String getRemainLockTime() {
        return remainLockTime;
    }

    public void setRemainLockTime(String remainLockTime) {
        this.remainLockTime = remainLockTime;
    }

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    /**
     * data is a plain String here, not a nested object.
     */
    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Unlike the other entries, the output starts with a bare brace and no class name.
     */
    @Override
    public String toString() {
        return "{" +
                "errCode='" + errCode + '\'' +
                ", errMsg='" + errMsg + '\'' +
                ", data='" + data + '\'' +
                ", flag='" + flag + '\'' +
                ", errorCount='" + errorCount + '\'' +
                ", remainLockTime='" + remainLockTime + '\'' +
                '}';
    }
}
