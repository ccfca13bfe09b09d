package com.lanvelix.baselib.crypto.exception;

public class CertificateUtilException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * 创建一个新的实例 CertificateUtilException
	 * 
	 * @param message
	 */
	public CertificateUtilException(String message) {
		super(message);
	}

	/**
	 * 创建一个新的实例 CertificateUtilException
	 * 
	 * @param message
	 * @param cause
	 */
	public CertificateUtilException(String message, Throwable cause) {
		super(message, cause);
	}

}
