package com.garvotor.eaccount3.callback;

import com.garvotor.eaccount3.bean.DoAuthResponse;

public interface AuthCallByBindBack {
    void needBindDevice(String user, DoAuthResponse.AddtionalInfoBean addtionalInfo);
    void doAuthSuccess(String jwt, String info);
    void error(String errCode, String errMsg);
}
