/*
 * Like AuthCallBack, but binding and success also receive a message type and message text.
 */
package com.garvotor.eaccount3.callback;

/**
 * Message消息的鉴权回调
 */
public interface AuthCallBackByMessage {
    void needBindDevice(String authType, String msgType, String msg);
    void doAuthSuccess(String authList, String authedList, String msgType, String msg);
    void error(String errCode, String errMsg);
}
