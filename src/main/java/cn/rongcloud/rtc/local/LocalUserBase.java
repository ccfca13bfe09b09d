/*
 * Holds a user's id and free-form extra info, both fixed at construction; subclasses override
 * onRelease to free their resources. toString prints only the id and leaves the extra info out.
 */
package cn.rongcloud.rtc.local;

@Deprecated
public class LocalUserBase {
    private String userId;
    private String extraInfo; // 额外信息

    public LocalUserBase(String userId, String extraInfo) {
        this.userId = userId;
        this.extraInfo = extraInfo;
    }

    /**
     * 获取用户自定义信息
     */
    public String getExtraInfo() {
        return extraInfo;
    }
    /**
     * 获取用户Id
     */
    public String getUserId() {
        return userId;
    }

    /**
     * 资源释放
     */
    protected void onRelease() {

    }
    @Override
    public String toString() {
        return "RongRTCUser{" +
                "userId='" + userId + '\'' +
                '}';
    }
}
