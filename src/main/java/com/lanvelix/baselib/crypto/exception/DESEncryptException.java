/*
 * Checked exception for DES encryption failures, with an optional wrapped cause kept for getCause.
 */
package com.lanvelix.baselib.crypto.exception;

/**
 * 功能：DES加密异常
 */
public class DESEncryptException extends Exception {

    private static final long serialVersionUID = 1L;

    public DESEncryptException(String message, Throwable cause) {
        super(message, cause);
    }

    public DESEncryptException(String message) {
        super(message);
    }

}
