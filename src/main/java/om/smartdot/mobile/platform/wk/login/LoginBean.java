/*
 * Gson-mapped result of the login calls: @SerializedName binds each JSON key to a field, and
 * LoginPresenter reads the code, error count, unlock minutes, token, expiry, user entry and system
 * config from it.
 */
package om.smartdot.mobile.platform.wk.login;

import com.google.gson.annotations.SerializedName;

/**
 * 定义登录接口返回的实体
 */
public class LoginBean {


    /**
     * Kept as a String; LoginPresenter parses it with Integer.parseInt and treats any parse
     * failure as -1.
     */
    @SerializedName("error_count")
    private String error_count;
    public String getError_count() {
        return error_count;
    }

    public void setError_count(String error_count) {
        this.error_count = error_count;
    }
    /**
     * Concatenated as-is into the locked-account message rather than parsed.
     */
    @SerializedName("Unlocking_Time_Minute")
    private String Unlocking_Time_Minute;
    public String getUnlocking_Time_Minute() {
        return Unlocking_Time_Minute;
    }

    public void setUnlocking_Time_Minute(String unlocking_Time_Minute) {
        Unlocking_Time_Minute = unlocking_Time_Minute;
    }
    /**
     * The token later handed to connectChantServer for the IM connection.
     */
    @SerializedName("access_token")
    private String mAccessToken;
    @SerializedName("code")
    private String mCode;
    /**
     * Boxed Long, so it is null when the JSON lacks expires_in.
     */
    @SerializedName("expires_in")
    private Long mExpiresIn;
    @SerializedName("sysParamConfig")
    private SysParamConfig mSysParamConfig;
    @SerializedName("userEntry")
    private UserEntry mUserEntry;


    public String getAccessToken() {
        return mAccessToken;
    }

    public void setAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }

    public String getCode() {
        return mCode;
    }

    public void setCode(String code) {
        mCode = code;
    }

    public Long getExpiresIn() {
        return mExpiresIn;
    }

    public void setExpiresIn(Long expiresIn) {
        mExpiresIn = expiresIn;
    }

    public SysParamConfig getSysParamConfig() {
        return mSysParamConfig;
    }

    public void setSysParamConfig(SysParamConfig sysParamConfig) {
        mSysParamConfig = sysParamConfig;
    }

    public UserEntry getUserEntry() {
        return mUserEntry;
    }

    public void setUserEntry(UserEntry userEntry) {
        mUserEntry = userEntry;
    }

}
