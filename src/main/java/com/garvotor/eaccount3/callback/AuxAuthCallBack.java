/*
 * Reports auxiliary authentication as a bare success signal or an error code with message.
 */
package com.garvotor.eaccount3.callback;

public interface AuxAuthCallBack {
    void auxAuthSuccess();
    void error(String errCode, String errMsg);
}
