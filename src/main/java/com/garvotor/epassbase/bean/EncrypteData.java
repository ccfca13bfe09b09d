/*
 * Wraps a whole request or reply body as one encrypted string.
 */
package com.garvotor.epassbase.bean;

/**
 * 加密报文：请求和应答的JSON整体加密后放在data中
 */
public class EncrypteData {
    public String data;

    /**
     * The no-argument form lets a JSON parser create the object before setting data.
     */
    public EncrypteData() {
    }

    public EncrypteData(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
