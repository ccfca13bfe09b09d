/* Stand-in for the IM client SDK (io.rong.*), which no registry serves: what a push notification tells of a message. */
package io.rong.push.notification;

import android.os.Bundle;

public class PushNotificationMessage {
    private final Bundle data;

    public PushNotificationMessage(Bundle data) {
        this.data = data;
    }

    public String getConversationType() {
        return data.getString("conversationType");
    }

    public String getTargetId() {
        return data.getString("targetId");
    }

    public String getSenderId() {
        return data.getString("senderId");
    }

    public String getPushContent() {
        return data.getString("pushContent");
    }

    public Bundle toBundle() {
        return new Bundle(data);
    }
}
