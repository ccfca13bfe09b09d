/* Stand-in for the IM client SDK (io.rong.*), which no registry serves: a message's content, encoded as JSON bytes. */
package io.rong.imlib.model;

import android.os.Parcelable;

import java.util.List;

public abstract class MessageContent implements Parcelable {
    private UserInfo userInfo;
    private long destructTime;

    public abstract byte[] encode();

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /** The words a search finds this content by: none unless the type has text. */
    public List<String> getSearchableWord() {
        return null;
    }

    public long getDestructTime() {
        return destructTime;
    }

    public void setDestructTime(long seconds) {
        destructTime = seconds;
    }

    public boolean isDestruct() {
        return destructTime > 0;
    }
}
