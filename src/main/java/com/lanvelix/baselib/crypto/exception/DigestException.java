package com.lanvelix.baselib.crypto.exception;

public class DigestException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * 创建一个新的实例 DigestException
     * 
     * @param message
     */
    public DigestException(String message) {
        super(message);
    }

    /**
     * 创建一个新的实例 DigestException
     * 
     * @param message
     * @param cause
     */
    public DigestException(String message, Throwable cause) {
        super(message, cause);
    }

}
