/*
 * Checked exception for PKCS#7 signing and verification errors; SignatureException extends it, so
 * catching this type catches both.
 */
package com.lanvelix.baselib.crypto.exception;

/**
 * 功能：PKCS7签名和验签的异常
 */
public class PKCS7SignatureException extends Exception {

    private static final long serialVersionUID = 1L;

    public PKCS7SignatureException(String message) {
        super(message);
    }

    public PKCS7SignatureException(String message, Throwable cause) {
        super(message, cause);
    }

}
