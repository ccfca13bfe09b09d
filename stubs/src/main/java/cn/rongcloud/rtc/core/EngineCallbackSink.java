/* Stand-in for the media core (cn.rongcloud.rtc.core): the engine's native callback holder. */
package cn.rongcloud.rtc.core;

public class EngineCallbackSink {
    private boolean disposed;

    public void dispose() {
        disposed = true;
    }
}
