/*
 * Holds one service account: result code, ID, name, icon, route flag, description and subscription
 * state, all as strings. Only issubscribe has a setter. That makes the subscription state the one
 * value callers can change on an instance after it is filled.
 */
package om.smartdot.mobile.platform.wk.model;

/**
 * 服务号信息（服务号详情接口也直接返回它）
 */
public class PublicServiceInfo {
    private String code;
    private String SERVICE_NO_ID;
    private String SERVICE_NO_NAME;
    private String SERVICE_NO_ICON;
    private String SERVICE_NO_ISROUTE;
    private String SERVICE_NO_DESCRIBE;
    private String issubscribe;

    public String getCode() {
        return code;
    }

    public String getSERVICE_NO_ID() {
        return SERVICE_NO_ID;
    }

    public String getSERVICE_NO_NAME() {
        return SERVICE_NO_NAME;
    }

    public String getSERVICE_NO_ICON() {
        return SERVICE_NO_ICON;
    }

    public String getSERVICE_NO_ISROUTE() {
        return SERVICE_NO_ISROUTE;
    }

    public String getSERVICE_NO_DESCRIBE() {
        return SERVICE_NO_DESCRIBE;
    }

    public String getIssubscribe() {
        return issubscribe;
    }

    public void setIssubscribe(String issubscribe) {
        this.issubscribe = issubscribe;
    }
}
