/* Stand-in for the IM client SDK (io.rong.*), which no registry serves: one conversation as the signed-in user sees it. */
package io.rong.imlib.model;

public class Conversation {
    public enum ConversationType {
        /**
         * The codes here are PRIVATE 1, GROUP 2, SYSTEM 3 and RTC_ROOM 4, unlike the SDK, where
         * GROUP is 3, SYSTEM 6 and RTC_ROOM 12, so setValue(3) gives SYSTEM here but GROUP there.
         */
        PRIVATE(1), GROUP(2), SYSTEM(3), RTC_ROOM(4);

        private final int value;

        ConversationType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            // Returns "GROUP" here, where the SDK's getName returns "group".
            return name();
        }

        public static ConversationType setValue(int value) {
            for (ConversationType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return PRIVATE;
        }
    }

    public enum ConversationNotificationStatus {
        DO_NOT_DISTURB(0), NOTIFY(1);

        private final int value;

        ConversationNotificationStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static ConversationNotificationStatus setValue(int value) {
            return value == 0 ? DO_NOT_DISTURB : NOTIFY;
        }
    }

    ConversationType conversationType;
    String targetId;
    String conversationTitle;
    MessageContent latestMessage;
    int unreadMessageCount;
    int mentionedCount;
    String draft;
    ConversationNotificationStatus notificationStatus = ConversationNotificationStatus.NOTIFY;
    long receivedTime;
    long sentTime;
    boolean top;

    /** Filled by the client from the server's answer. */
    public Conversation(ConversationType type, String targetId, String title, MessageContent latest, int unread, int mentioned,
                        String draft, ConversationNotificationStatus status, long receivedTime, long sentTime, boolean top) {
        this.conversationType = type;
        this.targetId = targetId;
        this.conversationTitle = title;
        this.latestMessage = latest;
        this.unreadMessageCount = unread;
        this.mentionedCount = mentioned;
        this.draft = draft;
        this.notificationStatus = status;
        this.receivedTime = receivedTime;
        this.sentTime = sentTime;
        this.top = top;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getConversationTitle() {
        return conversationTitle == null ? "" : conversationTitle;
    }

    public MessageContent getLatestMessage() {
        return latestMessage;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public int getMentionedCount() {
        return mentionedCount;
    }

    public String getDraft() {
        return draft;
    }

    public ConversationNotificationStatus getNotificationStatus() {
        return notificationStatus;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public long getSentTime() {
        return sentTime;
    }

    public boolean isTop() {
        return top;
    }
}
