/*
 * Carries the four strings of a speech-recognition token request: key id, product id, timestamp
 * and sign. They are set only through the constructor, and the class has no getters.
 */
package om.smartdot.mobile.platform.wk.address.entry;

/**
 * 语音识别取 token 的请求体
 */
public class TokenRequestVO {
    private String accessKeyId;
    private String productId;
    private String timestamp;
    private String sign;

    public TokenRequestVO(String accessKeyId, String productId, String timestamp, String sign) {
        this.accessKeyId = accessKeyId;
        this.productId = productId;
        this.timestamp = timestamp;
        this.sign = sign;
    }
}
