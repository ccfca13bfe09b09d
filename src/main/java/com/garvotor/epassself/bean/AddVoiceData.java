/*
 * Request body for adding voice samples: a device id plus a list of name and voice string pairs.
 */
package com.garvotor.epassself.bean;

import java.util.List;

public class AddVoiceData {
    public String deviceId;
    public List<DatasBean> datas;

    public AddVoiceData(String deviceId, List<DatasBean> datas) {
        this.deviceId = deviceId;
        this.datas = datas;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public List<DatasBean> getDatas() {
        return datas;
    }

    public static class DatasBean {
        public String name;
        public String voice;

        /**
         * Each entry pairs one name with one voice string.
         */
        public DatasBean(String name, String voice) {
            this.name = name;
            this.voice = voice;
        }

        public String getName() {
            return name;
        }

        public String getVoice() {
            return voice;
        }
    }
}
