/*
 * Request holder whose constructor fills appId, jwt and subAccount in that order. Values,
 * including nulls, are stored as given and can be replaced later through setters or the public
 * fields.
 */
package com.garvotor.epasswork.bean;

public class GetEncryptStringRequest {
    public String appId;
    public String jwt;
    public String subAccount;

    /**
     * Argument order is appId, jwt, subAccount. Swapping two strings still compiles, so check the
     * order at each call.
     */
    public GetEncryptStringRequest(String appId, String jwt, String subAccount) {
        this.appId = appId;
        this.jwt = jwt;
        this.subAccount = subAccount;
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

    public String getSubAccount() {
        return this.subAccount;
    }

    public void setSubAccount(String subAccount) {
        this.subAccount = subAccount;
    }

    @Override
    public String toString() {
        return "GetEncryptStringRequest{"
                + "appId='" + appId + '\''
                + ", jwt='" + jwt + '\''
                + ", subAccount='" + subAccount + '\''
                + '}';
    }
}
