/*
 * Request holder carrying one ssoAppId string, set by the constructor and changeable afterwards.
 */
package com.garvotor.epasswork.bean;

public class SelectSubAccountRequest {
    public String ssoAppId;

    public SelectSubAccountRequest(String ssoAppId) {
        this.ssoAppId = ssoAppId;
    }

    public String getSsoAppId() {
        return this.ssoAppId;
    }

    public void setSsoAppId(String ssoAppId) {
        this.ssoAppId = ssoAppId;
    }

    @Override
    public String toString() {
        return "SelectSubAccountRequest{" + "ssoAppId='" + ssoAppId + '\'' + '}';
    }
}
