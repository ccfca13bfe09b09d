/* Stand-in for the IM client SDK (io.rong.*), which no registry serves: an event the call screens post to the app. */
package io.rong.callkit.util;

public class EventMessage {
    private final int code;
    private final Object data;

    public EventMessage(int code, Object data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }
}
