/*
 * Holds a speech-recognition token and its expiry time as text, and exposes only getters.
 */
package om.smartdot.mobile.platform.wk.address.entry;

/**
 * 语音识别 token：token 和过期时间
 */
public class Result {
    private String token;
    private String expireTime;

    public String getToken() {
        return token;
    }

    public String getExpireTime() {
        return expireTime;
    }
}
