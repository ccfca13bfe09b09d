/*
 * SMS send callback whose success also carries isv2, display text and a message id.
 */
package com.garvotor.eaccount3.callback;

public interface SendSmsCallBackByMessage {
    void getSmsSuccess(boolean isv2, String displayMsg, String messageId);
    void error(String errCode, String errMsg);
}
