/* Stand-in for the media core (cn.rongcloud.rtc.core): the capture thread's texture helper. */
package cn.rongcloud.rtc.core;

public class SurfaceTextureHelper {
    private final String threadName;

    private SurfaceTextureHelper(String threadName) {
        this.threadName = threadName;
    }

    public static SurfaceTextureHelper create(String threadName, EglBase.Context context) {
        return new SurfaceTextureHelper(threadName);
    }

    public void dispose() {
    }
}
