/*
 * Checked exception for RSA encryption failures, with an optional wrapped cause kept for getCause.
 */
package com.lanvelix.baselib.crypto.exception;

/**
 * 功能：RSA加密异常
 */
public class RSAEncryptException extends Exception {

    private static final long serialVersionUID = 1L;

    public RSAEncryptException(String message, Throwable cause) {
        super(message, cause);
    }

    public RSAEncryptException(String message) {
        super(message);
    }

}
