/*
 * Checked exception for object decryption failures, with an optional wrapped cause kept for
 * getCause.
 */
package com.lanvelix.baselib.crypto.exception;

/**
 * 功能：对象解密异常
 */
public class cryptException extends Exception {

    private static final long serialVersionUID = 1L;

    public cryptException(String message, Throwable cause) {
        super(message, cause);
    }

    public cryptException(String message) {
        super(message);
    }

}
