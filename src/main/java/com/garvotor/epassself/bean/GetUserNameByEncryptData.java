/*
 * Carries a device identifier and an encrypted payload together as one request body; both values
 * are set once in the constructor.
 */
package com.garvotor.epassself.bean;

public class GetUserNameByEncryptData {
    public String deviceId;
    public String encryptData;

    public GetUserNameByEncryptData(String deviceId, String encryptData) {
        this.deviceId = deviceId;
        this.encryptData = encryptData;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getEncryptData() {
        return encryptData;
    }
}
