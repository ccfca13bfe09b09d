/* Stand-in for the media core (cn.rongcloud.rtc.core): a video source; captured frames reach its track. */
package cn.rongcloud.rtc.core;

public class VideoSource {
    VideoTrack track;
    private int width;
    private int height;
    private int fps;
    private boolean running;
    private boolean texture;
    private final CapturerObserver observer = new CapturerObserver() {
        @Override
        public void onCapturerStarted(boolean success) {
            running = success;
        }

        @Override
        public void onCapturerStopped() {
            running = false;
        }

        @Override
        public void onFrameCaptured(VideoFrame frame) {
            if (track != null) {
                track.deliver(frame);
            }
        }
    };

    public CapturerObserver getCapturerObserver() {
        return observer;
    }

    /**
     * Only stores the format; frames are not scaled or dropped, unlike WebRTC, which adapts them.
     */
    public void adaptOutputFormat(int width, int height, int fps) {
        this.width = width;
        this.height = height;
        this.fps = fps;
    }

    public void adaptExactOutputFormat(int width, int height, int fps) {
        adaptOutputFormat(width, height, fps);
    }

    /** Whether frames are handed on as textures rather than buffers. */
    public void setTextureOutput(boolean texture) {
        this.texture = texture;
    }

    public void dispose() {
        running = false;
        track = null;
    }
}
