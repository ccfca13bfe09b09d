/*
 * Receives the outcome of an authentication: a device-binding request, success lists, or an error.
 */
package com.garvotor.eaccount3.callback;

public interface AuthCallBack {
    void needBindDevice(String authType);
    void doAuthSuccess(String authList, String authedList);
    void error(String errCode, String errMsg);
}
