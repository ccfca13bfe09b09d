/*
 * Checked exception for failures when encrypting or decrypting objects, optionally chaining the
 * underlying cause.
 */
package com.lanvelix.baselib.crypto.exception;

/**
 * 功能：对象加解密异常
 */
public class DataCryptException extends Exception {

    private static final long serialVersionUID = 1L;

    public DataCryptException(String message, Throwable cause) {
        super(message, cause);
    }

    public DataCryptException(String message) {
        super(message);
    }

}
