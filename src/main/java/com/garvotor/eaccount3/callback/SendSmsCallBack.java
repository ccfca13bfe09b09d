/*
 * Reports an SMS send request as success with an isv2 flag, or an error.
 */
package com.garvotor.eaccount3.callback;

public interface SendSmsCallBack {
    void getSmsSuccess(boolean isv2);
    void error(String errCode, String errMsg);
}
