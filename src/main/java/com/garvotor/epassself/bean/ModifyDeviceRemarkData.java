/*
 * Request body pairing a device identifier with the new remark text for that device; both values
 * are fixed by the constructor.
 */
package com.garvotor.epassself.bean;

public class ModifyDeviceRemarkData {
    public String deviceId;
    public String remark;

    public ModifyDeviceRemarkData(String deviceId, String remark) {
        this.deviceId = deviceId;
        this.remark = remark;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getRemark() {
        return remark;
    }
}
