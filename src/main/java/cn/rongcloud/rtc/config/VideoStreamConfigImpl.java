/*
 * Describes one video stream's bitrate bounds, frame rate and resolution. VideoStreamConfigBuilder
 * collects values, and build creates a new config that copies only the values that were set. A
 * chosen resolution also supplies defaults for any bitrate left unset. -1 marks an unset bitrate
 * in both the config and the builder.
 */
package cn.rongcloud.rtc.config;

import cn.rongcloud.rtc.api.stream.RCRTCVideoStreamConfig;
import cn.rongcloud.rtc.base.RCRTCParamsType;

public class VideoStreamConfigImpl implements RCRTCVideoStreamConfig {

    private int maxRate;

    @Override
    public int getMaxRate() {
        return maxRate;
    }

    @Override
    public int getMinRate() {
        return minRate;
    }

    @Override
    public RCRTCParamsType.RCRTCVideoFps getVideoFps() {
        return videoFps;
    }

    @Override
    public RCRTCParamsType.RCRTCVideoResolution getVideoResolution() {
        return videoResolution;
    }

    private int minRate;
    private RCRTCParamsType.RCRTCVideoFps videoFps;
    private RCRTCParamsType.RCRTCVideoResolution videoResolution;

    /**
     * Defaults are Fps_15 and RESOLUTION_480_640 with both rates at -1; build only replaces the
     * rates when a resolution was set on the builder, so a build with no resolution and no rates
     * keeps -1 despite the default resolution.
     */
    public VideoStreamConfigImpl() {
        maxRate = -1;
        minRate = -1;
        videoFps = RCRTCParamsType.RCRTCVideoFps.Fps_15;
        videoResolution = RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_480_640;
    }

    /**
     * Setters are private, so after construction only the nested builder can change a config.
     */
    private void setMaxRate(int maxRate) {
        this.maxRate = maxRate;
    }

    private void setMinRate(int minRate) {
        this.minRate = minRate;
    }

    private void setVideoFps(RCRTCParamsType.RCRTCVideoFps videoFps) {
        this.videoFps = videoFps;
    }

    private void setVideoResolution(RCRTCParamsType.RCRTCVideoResolution videoResolution) {
        this.videoResolution = videoResolution;
    }

    public static class VideoStreamConfigBuilder extends Builder {
        private int maxRate;
        private int minRate;
        private RCRTCParamsType.RCRTCVideoFps videoFps;
        private RCRTCParamsType.RCRTCVideoResolution videoResolution;

        /**
         * -1 means "not set" for the rates, and null means "not set" for fps and resolution;
         * passing -1 to setMaxRate is therefore the same as never calling it.
         */
        public VideoStreamConfigBuilder() {
            maxRate = -1;
            minRate = -1;
        }

        @Override
        public RCRTCVideoStreamConfig build() {
            VideoStreamConfigImpl impl = new VideoStreamConfigImpl();
            // Example: setVideoResolution(R) plus setMaxRate(2000) gives maxRate 2000 and minRate
            // R.getMinBitRate(), because only the unset rate falls back to the resolution.
            if (maxRate != -1) {
                impl.setMaxRate(maxRate);
            }
            if (minRate != -1) {
                impl.setMinRate(minRate);
            }
            if (null != videoFps) {
                impl.setVideoFps(videoFps);
            }
            // Unset bitrates fall back to the chosen resolution's defaults.
            if (null != videoResolution) {
                impl.setVideoResolution(videoResolution);
                if (maxRate == -1) {
                    impl.setMaxRate(videoResolution.getMaxBitRate());
                }
                if (minRate == -1) {
                    impl.setMinRate(videoResolution.getMinBitRate());
                }
            }
            // Each build makes a fresh instance, so reusing the builder later does not alter
            // configs already built.
            return impl;
        }

        @Override
        public Builder setMaxRate(int maxRate) {
            this.maxRate = maxRate;
            return this;
        }

        @Override
        public Builder setMinRate(int minRate) {
            this.minRate = minRate;
            return this;
        }

        @Override
        public Builder setVideoFps(RCRTCParamsType.RCRTCVideoFps videoFps) {
            this.videoFps = videoFps;
            return this;
        }

        @Override
        public Builder setVideoResolution(RCRTCParamsType.RCRTCVideoResolution videoResolution) {
            this.videoResolution = videoResolution;
            return this;
        }
    }
}
