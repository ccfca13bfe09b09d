/*
 * Pairs an authentication type string with a payload of any type T, so one wrapper can carry any
 * of the parameter objects in this package; both fields are public and also reachable through the
 * getters and setters.
 */
package com.garvotor.eaccount3.bean;

import androidx.annotation.NonNull;

public class CommonAuthBaseData<T> {
    public T authPara;
    public String authType;

    public CommonAuthBaseData(T authPara, String authType) {
        this.authPara = authPara;
        this.authType = authType;
    }

    public T getAuthPara() {
        return authPara;
    }

    public String getAuthType() {
        return authType;
    }

    public void setAuthPara(T authPara) {
        this.authPara = authPara;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    /**
     * The concatenation prints "null" for an unset field instead of throwing, so the non-null
     * promise holds even on a fresh object.
     */
    @NonNull
    @Override
    public String toString() {
        return "CommonAuthBaseData{" +
                "authPara='" + authPara + '\'' +
                ", authType='" + authType + '\'' +
                '}';
    }
}
