package com.lanvelix.baselib.crypto.exception;

/**
 * 类描述: DESede异常
 */
public class DESedeException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * 创建一个新的实例 DESedeException
     * 
     * @param message
     * @param cause
     */
    public DESedeException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * 创建一个新的实例 DESedeException
     * 
     * @param message
     */
    public DESedeException(String message) {
        super(message);
    }

}
