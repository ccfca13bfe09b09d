/*
 * Checked exception for DES decryption failures, with an optional wrapped cause kept for getCause.
 */
package com.lanvelix.baselib.crypto.exception;

/**
 * 功能：DES解密异常
 */
public class DESDecryptException extends Exception {

    private static final long serialVersionUID = 1L;

    public DESDecryptException(String message, Throwable cause) {
        super(message, cause);
    }

    public DESDecryptException(String message) {
        super(message);
    }

}
