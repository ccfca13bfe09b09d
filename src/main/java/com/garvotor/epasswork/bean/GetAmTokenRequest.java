/*
 * Request body carrying one application identifier, which can be changed after construction;
 * toString for appId a1 yields GetAmTokenRequest{appId='a1'}.
 */
package com.garvotor.epasswork.bean;

public class GetAmTokenRequest {
    public String appId;

    public GetAmTokenRequest(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return this.appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    @Override
    public String toString() {
        return "GetAmTokenRequest{" + "appId='" + appId + '\'' + '}';
    }
}
