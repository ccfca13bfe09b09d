/*
 * Pair of an error code and a message, set only in the constructor. The base screens' onErrorCode
 * shows only the message, as a toast.
 */
package om.smartdot.mobile.platform.wk.base;

/**
 * 交给 BaseView.onErrorCode 的错误码和错误信息
 */
public class BaseModel {
    private int errorCode;
    private String errorMsg;

    public BaseModel(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
