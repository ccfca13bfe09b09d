/* A video stream's resolution, frame rate and bit rate range. */
package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.config.VideoStreamConfigImpl;

/**
 * Resolution and frame rate are enums from RCRTCParamsType, while the bit rate bounds are ints.
 */
public interface RCRTCVideoStreamConfig {
    RCRTCParamsType.RCRTCVideoResolution getVideoResolution();

    RCRTCParamsType.RCRTCVideoFps getVideoFps();

    int getMinRate();

    int getMaxRate();

    /**
     * create() returns VideoStreamConfigImpl.VideoStreamConfigBuilder, and every setter chains
     * back to a Builder.
     */
    abstract class Builder {
        public static Builder create() {
            return new VideoStreamConfigImpl.VideoStreamConfigBuilder();
        }

        public abstract Builder setVideoResolution(RCRTCParamsType.RCRTCVideoResolution resolution);

        public abstract Builder setVideoFps(RCRTCParamsType.RCRTCVideoFps fps);

        public abstract Builder setMinRate(int rate);

        /**
         * The minimum and maximum are set independently; nothing here checks that min is not
         * greater than max.
         */
        public abstract Builder setMaxRate(int rate);

        public abstract RCRTCVideoStreamConfig build();
    }
}
