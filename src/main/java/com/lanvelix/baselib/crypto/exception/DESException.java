package com.lanvelix.baselib.crypto.exception;

/**
 * 类描述: DES异常
 */
public class DESException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * 创建一个新的实例 DESException
     * 
     * @param message
     * @param cause
     */
    public DESException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * 创建一个新的实例 DESException
     * 
     * @param message
     */
    public DESException(String message) {
        super(message);
    }

}
