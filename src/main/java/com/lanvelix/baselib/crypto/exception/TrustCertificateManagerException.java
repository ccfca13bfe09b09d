/*
 * Checked exception that TrustManager.verify(byte[]) throws, wrapping whatever parsing or chain
 * check failed as its cause.
 */
package com.lanvelix.baselib.crypto.exception;

public class TrustCertificateManagerException extends Exception {

	private static final long serialVersionUID = 1L;

	public TrustCertificateManagerException(String message) {
		super(message);
	}

	public TrustCertificateManagerException(String message, Throwable cause) {
		super(message, cause);
	}

}
