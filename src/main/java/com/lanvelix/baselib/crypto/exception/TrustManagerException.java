package com.lanvelix.baselib.crypto.exception;

/**
 * 功能：证书验证异常
 */
public class TrustManagerException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * 创建一个新的实例 TrustManagerException
	 * 
	 * @param message
	 */
	public TrustManagerException(String message) {
		super(message);
	}

	/**
	 * 创建一个新的实例 TrustManagerException
	 * 
	 * @param message
	 * @param cause
	 */
	public TrustManagerException(String message, Throwable cause) {
		super(message, cause);
	}

}
