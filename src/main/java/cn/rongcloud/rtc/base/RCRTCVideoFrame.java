/* A local video frame handed to the app's frame listener: NV21 data or a texture. */
package cn.rongcloud.rtc.base;

/**
 * All fields are set once by the constructor and have no setters.
 */
public class RCRTCVideoFrame {
    private byte[] data;
    private int textureId;
    private int width;
    private int height;
    private int rotation;
    private long timestamp;

    /**
     * data is kept as the same array, not a copy, so a listener that writes into it changes the
     * caller's buffer.
     */
    public RCRTCVideoFrame(byte[] data, int textureId, int width, int height, int rotation, long timestamp) {
        this.data = data;
        this.textureId = textureId;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.timestamp = timestamp;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * Returned as stored; nothing here checks whether data or a texture is filled in.
     */
    public int getTextureId() {
        return textureId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotation() {
        return rotation;
    }
}
