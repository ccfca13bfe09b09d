package com.lanvelix.baselib.crypto.exception;

public class SM2TimeStampException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * 创建一个新的实例 SM2TimeStampException
     * 
     * @param message
     */
    public SM2TimeStampException(String message) {
        super(message);
    }

    /**
     * 创建一个新的实例 SM2TimeStampException
     * 
     * @param message
     * @param cause
     */
    public SM2TimeStampException(String message, Throwable cause) {
        super(message, cause);
    }

}
