/*
 * Request body for adding faces: a device id plus a list of entries, each holding one face string.
 */
package com.garvotor.epassself.bean;

import java.util.List;

public class AddFaceData {
    public String deviceId;
    public List<DatasBean> datas;

    public AddFaceData(String deviceId, List<DatasBean> datas) {
        this.deviceId = deviceId;
        this.datas = datas;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public List<DatasBean> getDatas() {
        return datas;
    }

    /**
     * A static nested class, so an entry can be created without an outer instance.
     */
    public static class DatasBean {
        public String face;

        public DatasBean(String face) {
            this.face = face;
        }

        public String getFace() {
            return face;
        }
    }
}
