package com.lanvelix.baselib.crypto.exception;

public class CipherUtilException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * 创建一个新的实例 CipherUtilException
     * 
     * @param message
     */
    public CipherUtilException(String message) {
        super(message);
    }

    /**
     * 创建一个新的实例 CipherUtilException
     * 
     * @param message
     * @param cause
     */
    public CipherUtilException(String message, Throwable cause) {
        super(message, cause);
    }

}
