/* Stand-in for the IM client SDK (io.rong.*), which no registry serves: the channel a push came through. */
package io.rong.push;

public enum PushType {
    RONG, HUAWEI
}
