/* Receives decoded audio of a file. */
package cn.rongcloud.rtc.decoder;

public interface PcmListener {
    void onPcm(byte[] pcm, long presentationTimeUs);

    void onPcmEnd();
}
