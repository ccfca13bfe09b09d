/* Stand-in for the IM client SDK (io.rong.*), which no registry serves: what a call screen is opened for. */
package io.rong.callkit;

public enum RongCallAction {
    ACTION_OUTGOING_CALL("outgoing");

    private final String name;

    RongCallAction(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
