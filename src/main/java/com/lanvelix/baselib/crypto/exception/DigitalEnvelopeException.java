/*
 * Checked exception for digital envelope failures; the two-argument constructor keeps the original
 * cause so its stack trace stays available.
 */
package com.lanvelix.baselib.crypto.exception;

/**
 * 功能：DigitalEnvelopeException.java
 */
public class DigitalEnvelopeException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * 创建一个新的实例 DigitalEnvelopeException
     */
    public DigitalEnvelopeException(String message, Throwable cause) {
        super(message, cause);
    }

    public DigitalEnvelopeException(String message) {
        super(message);
    }

}
