/*
 * Checked exception for Triple DES encryption failures, with an optional wrapped cause kept for
 * getCause.
 */
package com.lanvelix.baselib.crypto.exception;

/**
 * 功能：加密异常
 */
public class DESedeEncryptException extends Exception {

    private static final long serialVersionUID = 1L;

    public DESedeEncryptException(String message, Throwable cause) {
        super(message, cause);
    }

    public DESedeEncryptException(String message) {
        super(message);
    }

}
