/*
 * Holds the secret key response as status, message and key strings. Status and key have setters,
 * so a caller can fill them in on an instance. msg has no setter and is only read.
 */
package om.smartdot.mobile.platform.wk.office.entry;

/**
 * 取移动网关应用密钥的结果（status 为 "0" 时成功）
 */
public class GetSecretKeyEntry {
    private String status;
    private String msg;
    private String secretKey;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }
}
