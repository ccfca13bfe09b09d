/*
 * Request holder pairing an appId with a jwt string. The constructor stores both unchecked, and
 * toString prints both quoted.
 */
package com.garvotor.epasswork.bean;

public class VerifyJwtRequest {
    public String appId;
    public String jwt;

    public VerifyJwtRequest(String appId, String jwt) {
        this.appId = appId;
        this.jwt = jwt;
    }

    public String getAppId() {
        return this.appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getJwt() {
        return this.jwt;
    }

    public void setJwt(String jwt) {
        this.jwt = jwt;
    }

    @Override
    public String toString() {
        return "VerifyJwtRequest{" + "appId='" + appId + '\'' + ", jwt='" + jwt + '\'' + '}';
    }
}
