/*
 * Delivers the isOK flag through signalAuthSuccess, or an error code and message.
 */
package com.garvotor.eaccount3.callback;

public interface SingalAuthCallBack {
    void signalAuthSuccess(boolean isOK);
    void error(String errCode, String errMsg);
}
