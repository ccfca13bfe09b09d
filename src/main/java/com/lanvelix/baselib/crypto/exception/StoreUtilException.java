package com.lanvelix.baselib.crypto.exception;

public class StoreUtilException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * 创建一个新的实例 StoreUtilException
     * 
     * @param message
     */
    public StoreUtilException(String message) {
        super(message);
    }

    /**
     * 创建一个新的实例 StoreUtilException
     * 
     * @param message
     * @param cause
     */
    public StoreUtilException(String message, Throwable cause) {
        super(message, cause);
    }

}
