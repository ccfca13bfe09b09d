/*
 * Reply holding the list of trusted devices. Each entry gives a device id, a fingerprint, a remark
 * and a type id.
 */
package com.garvotor.epassself.bean;

import java.util.List;

/**
 * 可信设备列表
 */
public class GetTrustDeviceResponse {
    /**
     * This stays null when the reply has no data, so callers must check before iterating.
     */
    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested, so a parser can create entries without an outer instance.
     */
    public static class DataBean {
        public String deviceId;
        public String deviceFingerprint;
        public String remark;
        public String typeId;

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getDeviceFingerprint() {
            return deviceFingerprint;
        }

        public void setDeviceFingerprint(String deviceFingerprint) {
            this.deviceFingerprint = deviceFingerprint;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getTypeId() {
            return typeId;
        }

        public void setTypeId(String typeId) {
            this.typeId = typeId;
        }
    }
}
