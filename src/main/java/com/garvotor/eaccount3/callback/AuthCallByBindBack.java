/*
 * Like AuthCallBack, except a binding request also receives the additional-info bean from a
 * DoAuthResponse.
 */
package com.garvotor.eaccount3.callback;

import com.garvotor.eaccount3.bean.DoAuthResponse;

public interface AuthCallByBindBack {
    void needBindDevice(String authType, DoAuthResponse.AddtionalInfoBean addtionalInfo);
    void doAuthSuccess(String authList, String authedList);
    void error(String errCode, String errMsg);
}
