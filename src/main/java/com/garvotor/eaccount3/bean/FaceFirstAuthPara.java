/*
 * Carries a device fingerprint string and a face data string for one authentication call; the
 * constructor needs both, and setters can replace either afterwards.
 */
package com.garvotor.eaccount3.bean;

public class FaceFirstAuthPara {
    public String deviceFingerprint;
    public String faceData;

    public FaceFirstAuthPara(String deviceFingerprint, String faceData) {
        this.deviceFingerprint = deviceFingerprint;
        this.faceData = faceData;
    }

    public String getDeviceFingerprint() {
        return deviceFingerprint;
    }

    public String getFaceData() {
        return faceData;
    }

    public void setDeviceFingerprint(String deviceFingerprint) {
        this.deviceFingerprint = deviceFingerprint;
    }

    public void setFaceData(String faceData) {
        this.faceData = faceData;
    }

    /**
     * Prints both fields in full, including the whole faceData string, however long it is.
     */
    @Override
    public String toString() {
        return "FaceFirstAuthPara{" +
                "deviceFingerprint='" + deviceFingerprint + '\'' +
                ", faceData='" + faceData + '\'' +
                '}';
    }
}
