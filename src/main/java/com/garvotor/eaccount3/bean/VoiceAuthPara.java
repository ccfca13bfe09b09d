/*
 * Carries a device fingerprint string and a voice data string for one authentication call; the
 * constructor needs both, and setters can replace either later.
 */
package com.garvotor.eaccount3.bean;

public class VoiceAuthPara {
    public String deviceFingerprint;
    public String voiceData;

    public VoiceAuthPara(String deviceFingerprint, String voiceData) {
        this.deviceFingerprint = deviceFingerprint;
        this.voiceData = voiceData;
    }

    public String getDeviceFingerprint() {
        return deviceFingerprint;
    }

    public String getVoiceData() {
        return voiceData;
    }

    public void setDeviceFingerprint(String deviceFingerprint) {
        this.deviceFingerprint = deviceFingerprint;
    }

    public void setVoiceData(String voiceData) {
        this.voiceData = voiceData;
    }

    /**
     * Prints both fields in full, including the whole voiceData string.
     */
    @Override
    public String toString() {
        return "VoiceAuthPara{" +
                "deviceFingerprint='" + deviceFingerprint + '\'' +
                ", voiceData='" + voiceData + '\'' +
                '}';
    }
}
