/*
 * Two public string fields read directly, with no accessors.
 */
package om.smartdot.mobile.platform.wk.model;

/**
 * 一台登录过的设备
 */
public class Device {
    public String deviceId;
    public String deviceBrand;
}
