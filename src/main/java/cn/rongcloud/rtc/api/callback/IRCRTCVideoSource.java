/* An app's video source, which writes its frames into the consumer it is given. */
package cn.rongcloud.rtc.api.callback;

public interface IRCRTCVideoSource {
    interface IRCVideoConsumer {
        void writeYuvData(byte[] data, int width, int height, int rotation);

        void writeTexture(int width, int height, int textureId, float[] matrix, int rotation, long timestampNs);
    }

    void onInit(IRCVideoConsumer consumer);

    void onStart();

    void onStop();

    void onDispose();
}
