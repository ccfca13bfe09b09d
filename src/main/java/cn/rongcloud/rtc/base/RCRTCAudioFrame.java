/* A captured audio frame handed to the app's audio hook. */
package cn.rongcloud.rtc.base;

/**
 * Fields hold what the setters get; the array is stored as given, not copied, so later writes to
 * it by either side show in the frame.
 */
public class RCRTCAudioFrame {
    private byte[] bytes;
    /**
     * Stored apart from the array and never checked against bytes.length.
     */
    private int length;
    private int channels;
    private int sampleRate;
    private int audioFormat;

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setChannels(int channels) {
        this.channels = channels;
    }

    /**
     * Returns whatever setSampleRate stored; it is 0 until the setter is called.
     */
    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setAudioFormat(int audioFormat) {
        this.audioFormat = audioFormat;
    }
}
