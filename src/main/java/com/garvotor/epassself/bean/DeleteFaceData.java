/*
 * Request body that names the device whose face data is deleted.
 */
package com.garvotor.epassself.bean;

public class DeleteFaceData {
    public String deviceId;

    public DeleteFaceData(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
