/* The media session token of the current connection. */
package cn.rongcloud.rtc.media;

public class TokenHolder {
    private static final TokenHolder INSTANCE = new TokenHolder();
    private volatile String token;

    public static TokenHolder getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
