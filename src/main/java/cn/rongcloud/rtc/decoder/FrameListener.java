/* Receives decoded video frames of a file. */
package cn.rongcloud.rtc.decoder;

public interface FrameListener {
    void onFrame(byte[] data, int width, int height, int format, long presentationTimeUs);

    void onFrameEnd();
}
