/* The engine's settings for init. */
package cn.rongcloud.rtc.api;

import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.config.RCRTCConfigImpl;

import java.util.Map;

/**
 * Settings exist only through Builder. create() returns RCRTCConfigImpl.ConfigBuilder, so every
 * setter below acts on that implementation.
 */
public interface RCRTCConfig {
    /**
     * Each setter returns a Builder, so calls chain and end with build().
     */
    abstract class Builder {
        public static Builder create() {
            return new RCRTCConfigImpl.ConfigBuilder();
        }

        public abstract Builder enableMicrophone(boolean enable);

        public abstract Builder enableStereo(boolean enable);

        /**
         * Audio rate and bit rate are plain ints; nothing here checks their ranges.
         */
        public abstract Builder setAudioSampleRate(int rate);

        public abstract Builder setAudioBitrate(int bitrate);

        public abstract Builder setAudioSource(int source);

        public abstract Builder enableHardwareDecoder(boolean enable);

        public abstract Builder enableHardwareEncoder(boolean enable);

        public abstract Builder enableHardwareEncoderHighProfile(boolean enable);

        public abstract Builder enableEncoderTexture(boolean enable);

        public abstract Builder setHardwareDecoderColor(int color);

        public abstract Builder setHardwareEncoderColor(int color);

        public abstract Builder setHardwareEncoderFrameRate(int rate);

        /**
         * The bit rate mode is chosen from the RCRTCParamsType.VideoBitrateMode enum rather than
         * from an int.
         */
        public abstract Builder setHardwareEncoderBitrateMode(RCRTCParamsType.VideoBitrateMode mode);

        public abstract Builder enableAutoReconnect(boolean enable);

        /**
         * Camera parameters are passed as string key/value pairs.
         */
        public abstract Builder setCustomizedCameraParameter(Map<String, String> params);

        public abstract Builder setStatusReportInterval(int interval);

        /**
         * Produces the RCRTCConfig value that RCRTCEngine.init takes.
         */
        public abstract RCRTCConfig build();
    }
}
