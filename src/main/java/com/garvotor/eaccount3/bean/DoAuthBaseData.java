/*
 * Holds the fields of one auth request, generic in the shape of the auth parameters. The
 * five-argument constructor leaves the bind type empty, and the six-argument one sets it after
 * delegating. Getters expose each field, and toString prints a subset of them.
 */
package com.garvotor.eaccount3.bean;

import androidx.annotation.NonNull;

/**
 * api/auth/doauth的请求体：应用、认证参数、认证类型、会话，绑定设备时的绑定类型和设备指纹
 */
public class DoAuthBaseData<T> {
    public String appId;
    public T authPara;
    public String authType;
    public String epsessionId;
    /**
     * This starts as an empty string, so an object built with the five-argument constructor
     * carries "" and not null.
     */
    public String deviceBindType = "";
    public String deviceFingerprint;

    public DoAuthBaseData(String appId, T authPara, String authType, String epsessionId, String deviceFingerprint) {
        this.appId = appId;
        this.authPara = authPara;
        this.authType = authType;
        this.epsessionId = epsessionId;
        this.deviceFingerprint = deviceFingerprint;
    }

    /**
     * Delegates first and then overwrites the bind type, so passing null here stores null.
     */
    public DoAuthBaseData(String appId, T authPara, String authType, String epsessionId, String deviceBindType, String deviceFingerprint) {
        this(appId, authPara, authType, epsessionId, deviceFingerprint);
        this.deviceBindType = deviceBindType;
    }

    public String getAppId() {
        return appId;
    }

    public T getAuthPara() {
        return authPara;
    }

    public String getAuthType() {
        return authType;
    }

    public String getEpsessionId() {
        return epsessionId;
    }

    public String getDeviceBindType() {
        return deviceBindType;
    }

    public String getDeviceFingerprint() {
        return deviceFingerprint;
    }

    @NonNull
    @Override
    public String toString() {
        // authPara and deviceFingerprint are left out of this text.
        return "DoAuthBaseData{" + "appId='" + appId + '\'' + ", authType='" + authType + '\''
                + ", epsessionId='" + epsessionId + '\'' + ", deviceBindType='" + deviceBindType + '\'' + '}';
    }
}
