/*
 * Checked exception for SM2 operations, built from a message alone or from a message plus the
 * cause it wraps.
 */
package com.lanvelix.baselib.crypto.exception;

public class SM2Exception extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * 创建一个新的实例 SM2Exception
     * 
     * @param message
     */
    public SM2Exception(String message) {
        super(message);
    }

    public SM2Exception(String message, Throwable cause) {
        super(message, cause);
    }

}
