/*
 * Like SingalAuthCallBack, with display text and a message id passed alongside isOK.
 */
package com.garvotor.eaccount3.callback;

public interface SingalAuthCallBackByMessage {
    void signalAuthSuccess(boolean isOK, String displayMsg, String messageId);
    void error(String errCode, String errMsg);
}
