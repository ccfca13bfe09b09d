package com.lanvelix.baselib.crypto.exception;

/**
 * 类描述: PBOC RSA异常类
 */
public class PBOCRSACryptorException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * 创建一个新的实例 PBOCRSACryptorException
     * 
     * @param message
     */
    public PBOCRSACryptorException(String message) {
        super(message);
    }

    /**
     * 创建一个新的实例 PBOCRSACryptorException
     * 
     * @param message
     * @param cause
     */
    public PBOCRSACryptorException(String message, Throwable cause) {
        super(message, cause);
    }
}
