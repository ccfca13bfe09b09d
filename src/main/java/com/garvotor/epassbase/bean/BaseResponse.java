/*
 * The common reply envelope of code, message and data, generic in the data type.
 */
package com.garvotor.epassbase.bean;

/**
 * 服务器的统一应答：code、message和data
 */
public class BaseResponse<T> {
    /**
     * This is the only code isSuccess treats as success.
     */
    public static final String SUCCESS = "info.common.success";

    public String code;
    public String message;
    public T data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /** 应答体：即data */
    public T getBody() {
        // Returns the same object as getData.
        return data;
    }

    public boolean isSuccess() {
        // Comparing from the constant means a null code counts as failure and does not throw.
        return SUCCESS.equals(code);
    }
}
