/*
 * Holds an error code, error message and a boolean data flag. Every field has a setter, so an
 * instance can be built in code as well as filled from a response. data defaults to false.
 */
package om.smartdot.mobile.platform.wk.office.entry;

/**
 * 统一认证取 token 的结果，交给 H5
 */
public class GetTokenEntry {
    private String errCode;
    private String errMsg;
    private boolean data;

    public String getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public boolean isData() {
        return data;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setData(boolean data) {
        this.data = data;
    }
}
