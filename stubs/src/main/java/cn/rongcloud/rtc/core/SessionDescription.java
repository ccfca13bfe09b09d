/* Stand-in for the media core (cn.rongcloud.rtc.core): a session description passed through. */
package cn.rongcloud.rtc.core;

public class SessionDescription {
    public enum Type {
        OFFER, PRANSWER, ANSWER
    }

    public final Type type;
    public final String description;

    public SessionDescription(Type type, String description) {
        this.type = type;
        this.description = description;
    }
}
