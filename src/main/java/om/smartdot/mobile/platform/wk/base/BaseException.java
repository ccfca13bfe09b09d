/*
 * Checked exception carrying a numeric error code. Its message is also passed to Exception
 * together with the cause.
 */
package om.smartdot.mobile.platform.wk.base;

/**
 * 带错误码的请求异常
 */
public class BaseException extends Exception {
    private final int errorCode;
    private final String errorMsg;

    public BaseException(String errorMsg, Throwable cause, int errorCode) {
        super(errorMsg, cause);
        this.errorMsg = errorMsg;
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
