/*
 * Models a token-refresh reply with a code, the new access token and its expiry time. Code and
 * token have setters, while expires_in is only read and stays 0 until filled.
 */
package om.smartdot.mobile.platform.wk.address.entry;

/**
 * 刷新token的返回：新的access_token与其到期时刻（expires_in，毫秒时间戳）
 */
public class RefreshEntry {

    private String code;
    private String access_token;
    private long expires_in;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public long getExpires_in() {
        return expires_in;
    }

}
