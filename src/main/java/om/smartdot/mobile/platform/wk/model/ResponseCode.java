/*
 * Holds a result code and message; code is also a public field and can be read or set directly.
 */
package om.smartdot.mobile.platform.wk.model;

/**
 * 只关心结果码的接口返回
 */
public class ResponseCode {
    public String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
