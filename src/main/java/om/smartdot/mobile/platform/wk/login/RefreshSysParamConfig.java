/*
 * Result holder for the refresh-config call, pairing a code string with a SysParamConfig.
 */
package om.smartdot.mobile.platform.wk.login;

import com.google.gson.annotations.SerializedName;

/**
 * 刷新系统配置接口的结果
 */
public class RefreshSysParamConfig {
    private String code;
    /**
     * Gson maps the JSON key sysParamConfig onto this m-prefixed field; the getter keeps the getm
     * prefix.
     */
    @SerializedName("sysParamConfig")
    private SysParamConfig mSysParamConfig;

    public String getCode() {
        return code;
    }

    public SysParamConfig getmSysParamConfig() {
        return mSysParamConfig;
    }
}
