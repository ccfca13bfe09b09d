package com.lanvelix.baselib.crypto.exception;

/**
 * 类描述: RSA异常
 */
public class RSAException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * 创建一个新的实例 RSAException
     * 
     * @param message
     */
    public RSAException(String message) {
        super(message);
    }

    /**
     * 创建一个新的实例 RSAException
     * 
     * @param message
     * @param cause
     */
    public RSAException(String message, Throwable cause) {
        super(message, cause);
    }
}
