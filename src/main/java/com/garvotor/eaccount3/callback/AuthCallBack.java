package com.garvotor.eaccount3.callback;

public interface AuthCallBack {
    void needBindDevice(String user);
    void doAuthSuccess(String jwt, String info);
    void error(String errCode, String errMsg);
}
