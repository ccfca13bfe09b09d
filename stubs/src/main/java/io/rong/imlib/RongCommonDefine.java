/* Stand-in for the IM client SDK (io.rong.*), which no registry serves: shared constants. */
package io.rong.imlib;

public class RongCommonDefine {
    /** FRONT: messages before the given time; BEHIND: after it. */
    public enum GetMessageDirection {
        FRONT, BEHIND
    }
}
