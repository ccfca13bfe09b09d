/* The microphone stream's audio processing options. */
package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.stream.impl.AudioConfigOptions;

/**
 * Built only through Builder. create() returns AudioConfigOptions.Builder.
 */
public interface RCRTCAudioStreamConfig {
    abstract class Builder {
        public static Builder create() {
            return new AudioConfigOptions.Builder();
        }

        /**
         * Echo cancellation and noise suppression take enum modes from RCRTCParamsType rather than
         * ints.
         */
        public abstract Builder setEchoCancel(RCRTCParamsType.AECMode mode);

        public abstract Builder enableEchoFilter(boolean enable);

        public abstract Builder setNoiseSuppression(RCRTCParamsType.NSMode mode);

        public abstract Builder setNoiseSuppressionLevel(RCRTCParamsType.NSLevel level);

        public abstract Builder enableHighPassFilter(boolean enable);

        public abstract Builder enableAGCControl(boolean enable);

        public abstract Builder enableAGCLimiter(boolean enable);

        /**
         * The AGC target and compression are plain ints with no range check here.
         */
        public abstract Builder setAGCTargetdbov(int targetdbov);

        public abstract Builder setAGCCompression(int dB);

        public abstract Builder enablePreAmplifier(boolean enable);

        public abstract Builder setPreAmplifierLevel(float level);

        /**
         * build uses the values set so far. buildDefaultMode and buildMusicMode are two other
         * finishers whose settings come from the implementation.
         */
        public abstract RCRTCAudioStreamConfig build();

        public abstract RCRTCAudioStreamConfig buildDefaultMode();

        public abstract RCRTCAudioStreamConfig buildMusicMode();
    }
}
