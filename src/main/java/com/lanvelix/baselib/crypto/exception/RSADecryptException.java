/*
 * Checked exception for RSA decryption failures, with an optional wrapped cause kept for getCause.
 */
package com.lanvelix.baselib.crypto.exception;

/**
 * 功能：RSA解密异常
 */
public class RSADecryptException extends Exception {

    private static final long serialVersionUID = 1L;

    public RSADecryptException(String message, Throwable cause) {
        super(message, cause);
    }

    public RSADecryptException(String message) {
        super(message);
    }

}
