/* Stand-in for the IM client SDK (io.rong.*), which no registry serves: whom a group text mentions. */
package io.rong.imlib.model;

import java.util.ArrayList;
import java.util.List;

public class MentionedInfo {
    public enum MentionedType {
        ALL, PART
    }

    private MentionedType type;
    private final List<String> userIdList;
    private final String content;

    public MentionedInfo(MentionedType type, List<String> userIdList, String content) {
        this.type = type;
        this.userIdList = userIdList == null ? new ArrayList<>() : userIdList;
        this.content = content;
    }

    public MentionedType getType() {
        return type;
    }

    public void setType(MentionedType type) {
        this.type = type;
    }

    public List<String> getMentionedUserIdList() {
        return userIdList;
    }

    public String getMentionedContent() {
        return content;
    }
}
