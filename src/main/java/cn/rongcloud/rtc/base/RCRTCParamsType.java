/* The public API's parameter enums. */
package cn.rongcloud.rtc.base;

/**
 * Only a holder for nested enums; those that carry numbers keep them apart from their ordinals.
 */
public class RCRTCParamsType {
    public enum AECMode {
        AEC_MODE0, AEC_MODE1, AEC_MODE2
    }

    public enum NSMode {
        NS_MODE0, NS_MODE1, NS_MODE2, NS_MODE3
    }

    public enum NSLevel {
        NS_LOW, NS_MODERATE, NS_HIGH, NS_VERYHIGH
    }

    public enum AudioScenario {
        DEFAULT, MUSIC
    }

    public enum LeaveRoomReason {
        /**
         * getValue returns 0 for SELF_LEFT and 1 for KICKED_BY_SERVER.
         */
        SELF_LEFT(0), KICKED_BY_SERVER(1);

        private final int value;

        LeaveRoomReason(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum VideoBitrateMode {
        /**
         * getValue returns 0 for CQ, 1 for VBR and 2 for CBR.
         */
        CQ(0), VBR(1), CBR(2);

        private final int value;

        VideoBitrateMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum RCRTCVideoFps {
        /**
         * Each constant pairs a frame rate with a factor: Fps_15 carries 1, Fps_30 2, Fps_24 1.5
         * and Fps_10 0.8.
         */
        Fps_10(10, 0.8f), Fps_15(15, 1f), Fps_24(24, 1.5f), Fps_30(30, 2f);

        private final int fps;
        private final float multiplier;

        RCRTCVideoFps(int fps, float multiplier) {
            this.fps = fps;
            this.multiplier = multiplier;
        }

        public int getFps() {
            return fps;
        }

        /** Bit rates scale with the frame rate. */
        public float getMultiplier() {
            return multiplier;
        }

        /**
         * The frame rate must match exactly; any other value, such as 25 or 0, falls back to
         * Fps_15 rather than null.
         */
        public static RCRTCVideoFps parse(int fps) {
            for (RCRTCVideoFps value : values()) {
                if (value.fps == fps) {
                    return value;
                }
            }
            return Fps_15;
        }
    }

    public enum RCRTCVideoResolution {
        /**
         * Each entry is width, height, then the lowest and the highest bit rate, in that order.
         */
        RESOLUTION_144_256(144, 256, 80, 240),
        RESOLUTION_240_320(240, 320, 120, 400),
        RESOLUTION_360_640(360, 640, 200, 800),
        RESOLUTION_480_640(480, 640, 200, 1000),
        RESOLUTION_720_1280(720, 1280, 250, 2200);

        private final int width;
        private final int height;
        private final int minBitRate;
        private final int maxBitRate;

        RCRTCVideoResolution(int width, int height, int minBitRate, int maxBitRate) {
            this.width = width;
            this.height = height;
            this.minBitRate = minBitRate;
            this.maxBitRate = maxBitRate;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public int getMinBitRate() {
            return minBitRate;
        }

        public int getMaxBitRate() {
            return maxBitRate;
        }

        /**
         * Width and height must match in that order: parse(480, 640) gives RESOLUTION_480_640, but
         * parse(1280, 720) matches nothing and also falls back to RESOLUTION_480_640.
         */
        public static RCRTCVideoResolution parse(int width, int height) {
            for (RCRTCVideoResolution value : values()) {
                if (value.width == width && value.height == height) {
                    return value;
                }
            }
            return RESOLUTION_480_640;
        }
    }
}
