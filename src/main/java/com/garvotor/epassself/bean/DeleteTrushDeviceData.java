/*
 * Request body naming a trusted device by user id, device id and fingerprint.
 */
package com.garvotor.epassself.bean;

public class DeleteTrushDeviceData {
    public String userId;
    public String outDeviceId;
    public String deviceFingerprint;

    public DeleteTrushDeviceData(String userId, String outDeviceId, String deviceFingerprint) {
        this.userId = userId;
        this.outDeviceId = outDeviceId;
        this.deviceFingerprint = deviceFingerprint;
    }

    public String getUserId() {
        return userId;
    }

    public String getOutDeviceId() {
        return outDeviceId;
    }

    public String getDeviceFingerprint() {
        return deviceFingerprint;
    }
}
