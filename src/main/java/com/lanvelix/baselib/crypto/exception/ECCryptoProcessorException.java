/*
 * Checked exception for the EC crypto processor, built from a message alone or from a message plus
 * the cause it wraps.
 */
package com.lanvelix.baselib.crypto.exception;

public class ECCryptoProcessorException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * 创建一个新的实例 ECCryptoProcessorException
     * 
     * @param message
     */
    public ECCryptoProcessorException(String message) {
        super(message);
    }

    /**
     * 创建一个新的实例 ECCryptoProcessorException
     * 
     * @param message
     * @param cause
     */
    public ECCryptoProcessorException(String message, Throwable cause) {
        super(message, cause);
    }

}
