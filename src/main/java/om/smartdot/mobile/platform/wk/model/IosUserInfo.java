/*
 * Read-only holder of a sender's user ID, name and extra string. It has no constructor arguments
 * and no setters.
 */
package om.smartdot.mobile.platform.wk.model;

/**
 * 本地通知消息里的发送者信息（JSON）
 */
public class IosUserInfo {
    private String userId;
    private String name;
    private String extra;

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getExtra() {
        return extra;
    }
}
