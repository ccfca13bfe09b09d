/* Releases what an app-fed stream holds in the media engine. */
package cn.rongcloud.rtc.media;

import cn.rongcloud.rtc.core.OnAudioBufferAvailableListener;

/**
 * A stateless singleton: both methods pass their argument to the MediaEngine2 singleton and hold
 * nothing themselves.
 */
public class CustomStreamManager {
    private static final CustomStreamManager INSTANCE = new CustomStreamManager();

    public static CustomStreamManager getInstance() {
        return INSTANCE;
    }

    /**
     * MediaEngine2 does the releasing; nothing else happens here.
     */
    public void releaseCustomStream(CustomVideoStream stream) {
        MediaEngine2.getInstance().releaseCustomStream(stream);
    }

    public void removeAudioBufferListener(OnAudioBufferAvailableListener listener) {
        MediaEngine2.getInstance().removeAudioBufferListener(listener);
    }
}
