/*
 * Checked exception for SM4 operations, optionally carrying the underlying cause.
 */
package com.lanvelix.baselib.crypto.exception;

public class SM4Exception extends Exception {

    private static final long serialVersionUID = 1L;

    public SM4Exception(String message) {
        super(message);
    }

    public SM4Exception(String message, Throwable cause) {
        super(message, cause);
    }

}
