/*
 * Checked exception for the EB crypto processor, built from a message alone or from a message plus
 * the cause it wraps.
 */
package com.lanvelix.baselib.crypto.exception;

public class EBCryptoProcessorException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * 创建一个新的实例 EBCryptoProcessorException
     * 
     * @param message
     */
    public EBCryptoProcessorException(String message) {
        super(message);
    }

    /**
     * 创建一个新的实例 EBCryptoProcessorException
     * 
     * @param message
     * @param cause
     */
    public EBCryptoProcessorException(String message, Throwable cause) {
        super(message, cause);
    }

}
