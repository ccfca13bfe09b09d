/*
 * Subclass of PKCS7SignatureException, so handlers for that parent catch it too; it shares its
 * simple name with java.security.SignatureException, so imports must pick one.
 */
package com.lanvelix.baselib.crypto.exception;

/**
 * 功能：签名和验签的异常
 */
public class SignatureException extends PKCS7SignatureException {

    private static final long serialVersionUID = 1L;

    public SignatureException(String message) {
        super(message);
    }

    public SignatureException(String message, Throwable cause) {
        super(message, cause);
    }

}
