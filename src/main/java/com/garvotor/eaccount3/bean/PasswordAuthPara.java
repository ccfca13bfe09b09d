/*
 * Carries a login name and password for an authentication request, with an optional device bind
 * type that defaults to an empty string. There is no no-arg constructor, so every instance starts
 * with both loginName and password given, even if the given values are null.
 */
package com.garvotor.eaccount3.bean;

import androidx.annotation.NonNull;

public class PasswordAuthPara {
    public String loginName;
    public String password;
    /**
     * Defaults to "", so the two-argument constructor leaves it empty rather than null.
     */
    public String deviceBindType = "";
    public PasswordAuthPara(String loginName, String password) {
        this.loginName = loginName;
        this.password = password;
    }

    public PasswordAuthPara(String loginName, String password, String deviceBindType) {
        this.loginName = loginName;
        this.password = password;
        this.deviceBindType = deviceBindType;
    }

    public String getDeviceBindType() {
        return deviceBindType;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getPassword() {
        return password;
    }

    public void setDeviceBindType(String deviceBindType) {
        this.deviceBindType = deviceBindType;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Prints loginName and password but not deviceBindType.
     */
    @NonNull
    @Override
    public String toString() {
        return "PasswordAuthPara{" +
                "loginName='" + loginName + '\'' +
                ", password='" + password + '\'' +
                '}';
    }
}
