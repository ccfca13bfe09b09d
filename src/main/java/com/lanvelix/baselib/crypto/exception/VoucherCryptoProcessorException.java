package com.lanvelix.baselib.crypto.exception;

public class VoucherCryptoProcessorException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * 创建一个新的实例 VoucherCryptoProcessorException
	 * 
	 * @param message
	 */
	public VoucherCryptoProcessorException(String message) {
		super(message);
	}

	/**
	 * 创建一个新的实例 VoucherCryptoProcessorException
	 * 
	 * @param message
	 * @param cause
	 */
	public VoucherCryptoProcessorException(String message, Throwable cause) {
		super(message, cause);
	}

}
