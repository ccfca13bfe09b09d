/*
 * Read-only holder pairing a response code with a list of Device entries.
 */
package om.smartdot.mobile.platform.wk.model;

import java.util.List;

/**
 * 设备列表接口的结果
 */
public class DeviceEntry {
    private String code;
    private List<Device> devices;

    public String getCode() {
        return code;
    }

    public List<Device> getDevices() {
        return devices;
    }
}
