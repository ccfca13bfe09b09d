/*
 * Checked exception for failures of the CSMP crypto processor, holding a message and, through the
 * second constructor, the underlying cause it wraps.
 */
package com.lanvelix.baselib.crypto.exception;

public class CSMPCryptoProcessorException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * 创建一个新的实例 CSMPCryptoProcessorException
     * 
     * @param message
     */
    public CSMPCryptoProcessorException(String message) {
        super(message);
    }

    /**
     * 创建一个新的实例 CSMPCryptoProcessorException
     * 
     * @param message
     * @param cause
     */
    public CSMPCryptoProcessorException(String message, Throwable cause) {
        super(message, cause);
    }

}
