/*
 * Immutable room settings made of a room mode and a media type, built through Builder. Builder
 * starts at NORMAL and AUDIO_VIDEO, so any field left unset keeps that default. Each enum carries
 * an int code and turns codes back into values with fromValue.
 */
package cn.rongcloud.rtc.room2;

/**
 * 房间配置类
 *
 * RoomOptions.Builder builder = new RoomOptions.Builder();
 * RoomOptions options = builder
 *                          .setMode(RoomOptions.RoomMode.NORMAL)
 *                          .setMediaType(RoomOptions.MediaType2.AUDIO_VIDEO)
 *                          .build();
 */
@Deprecated
public class RoomOptions {

    /**
     * 房间模式枚举值
     */
    @Deprecated
    public enum RoomMode {
        /**
         * 通信模式
         */
        NORMAL(0),
        /**
         * 直播模式
         */
        LIVE(2);

        private int value;

        RoomMode(int value) {
            this.value = value;
        }

        /**
         * 获取对应枚举值
         *
         * @param value 枚举值的数字表示
         * @return 枚举值本身
         */
        public static RoomMode fromValue(int value) {
            // Only 2 maps to LIVE. The value 0 and every other integer, such as 1 or -1, fall back
            // to NORMAL, so fromValue never returns null and never rejects a code.
            switch (value) {
                case 2: return LIVE;
                case 0:
                default: return NORMAL;
            }
        }

        /**
         * 获取枚举值的数字表示
         *
         * @return 枚举值的数字表示
         */
        public int getValue() {
            return value;
        }
    }

    /**
     * 房间媒体类型, 默认为 AUDIO_VIDEO
     */
    @Deprecated
    public enum MediaType2 {
        /**
         * 默认值, 具有音频和视频流
         */
        AUDIO_VIDEO(0),
        /**
         * 只有音频流
         */
        AUDIO(1);

        private int value;

        MediaType2(int value) {
            this.value = value;
        }

        public static MediaType2 fromValue(int value) {
            // Only 1 maps to AUDIO; any other value, for example 5, becomes AUDIO_VIDEO.
            switch (value) {
                case 1: return AUDIO;
                case 0:
                default:
                    return AUDIO_VIDEO;
            }
        }

        public int getValue() {
            return value;
        }
    }

    private MediaType2 mediaType;
    private RoomMode mode;

    /**
     * Copies the builder's current values, so changing the builder after build does not affect
     * this instance.
     */
    private RoomOptions(Builder builder) {
        this.mode = builder.mode;
        this.mediaType = builder.mediaType;
    }

    public RoomMode getMode() {
        return mode;
    }

    public MediaType2 getMediaType() {
        return mediaType;
    }

    public static class Builder {
        private RoomMode mode = RoomMode.NORMAL;
        private MediaType2 mediaType = MediaType2.AUDIO_VIDEO;

        /**
         * 设置房间模式
         *
         * @param mode The mode to set.
         * @return Builder instance
         */
        public Builder setMode(RoomMode mode) {
            // There is no null check, so setMode(null) makes build produce options whose getMode
            // returns null.
            this.mode = mode;
            return this;
        }

        /**
         * 设置媒体类型
         * @param mediaType The mediaType to set.
         * @return Builder instance
         */
        public Builder setMediaType(MediaType2 mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        /**
         * 构建房间配置实例
         * @return RoomOptions instance
         */
        public RoomOptions build() {
            // Each call creates a new RoomOptions, so one builder can produce several instances.
            return new RoomOptions(this);
        }
    }
}
