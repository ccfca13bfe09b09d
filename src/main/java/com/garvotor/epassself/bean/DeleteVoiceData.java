/*
 * Request body that names the device whose voice data is deleted.
 */
package com.garvotor.epassself.bean;

public class DeleteVoiceData {
    public String deviceId;

    public DeleteVoiceData(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
