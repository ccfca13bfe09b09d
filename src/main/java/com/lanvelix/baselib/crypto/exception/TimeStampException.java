package com.lanvelix.baselib.crypto.exception;

public class TimeStampException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * 创建一个新的实例 TimeStampException
	 * 
	 * @param message
	 */
	public TimeStampException(String message) {
		super(message);
	}

	/**
	 * 创建一个新的实例 TimeStampException
	 * 
	 * @param message
	 * @param cause
	 */
	public TimeStampException(String message, Throwable cause) {
		super(message, cause);
	}

}
