/*
 * Holds the user id and extra string given to the constructor, with no way to change them
 * afterwards; toString prints only the user id.
 */
package cn.rongcloud.rtc.room;

import cn.rongcloud.rtc.api.RCRTCUser;

public abstract class BaseUser implements RCRTCUser {

    private String userId;
    private String extra;

    public BaseUser(String userId, String extra) {
        this.userId = userId;
        this.extra = extra;
    }

    @Override
    public String getExtra() {
        return extra;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        return "RCUser{" + "userId='" + userId + '\'' + '}';
    }
}
