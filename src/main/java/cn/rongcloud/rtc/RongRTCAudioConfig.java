/* The engine's audio and video option types, and RtcConfig, which writes the public config into the engine's settings. */
package cn.rongcloud.rtc;

import android.media.AudioManager;

import cn.rongcloud.rtc.core.rongRTC.DevicesUtils;
import cn.rongcloud.rtc.media.MediaEngine2;
import cn.rongcloud.rtc.settings.ExtendedConfigSetter;

import java.util.Map;

public class RongRTCAudioConfig {
    /**
     * Maps an int to the constant at that position, falling back when out of range. For example,
     * AECMode.fromValue(1) gives AEC_MODE1, while fromValue(5) and fromValue(-1) give AEC_MODE2.
     */
    private static <E extends Enum<E>> E byOrdinal(Class<E> type, int value, E fallback) {
        E[] all = type.getEnumConstants();
        return value >= 0 && value < all.length ? all[value] : fallback;
    }

    /**
     * Builder converts AECMode to EchoCancelMode by ordinal, so both enums must list their
     * constants in the same order.
     */
    public enum AECMode {
        AEC_MODE0, AEC_MODE1, AEC_MODE2;

        public static AECMode fromValue(int value) {
            return byOrdinal(AECMode.class, value, AEC_MODE2);
        }
    }

    public enum EchoCancelMode {
        AEC_MODE0, AEC_MODE1, AEC_MODE2;

        public int getValue() {
            // The value is the ordinal, so reordering the constants changes every stored int.
            return ordinal();
        }

        public static EchoCancelMode fromInt(int value) {
            return byOrdinal(EchoCancelMode.class, value, AEC_MODE2);
        }
    }

    public enum NSMode {
        NS_MODE0, NS_MODE1, NS_MODE2, NS_MODE3;

        public static NSMode fromValue(int value) {
            // Out-of-range values fall back to NS_MODE0, the first mode.
            return byOrdinal(NSMode.class, value, NS_MODE0);
        }
    }

    public enum NoiseSuppressionMode {
        NS_MODE0, NS_MODE1, NS_MODE2, NS_MODE3;

        public int getValue() {
            return ordinal();
        }

        public static NoiseSuppressionMode fromInt(int value) {
            return byOrdinal(NoiseSuppressionMode.class, value, NS_MODE0);
        }
    }

    public enum NSLevel {
        NS_LOW, NS_MODERATE, NS_HIGH, NS_VERYHIGH;

        public static NSLevel fromValue(int value) {
            // Out-of-range values fall back to NS_MODERATE, not to the lowest level.
            return byOrdinal(NSLevel.class, value, NS_MODERATE);
        }
    }

    public enum NoiseSuppressionLevel {
        NS_LOW, NS_MODERATE, NS_HIGH, NS_VERYHIGH;

        public int getValue() {
            return ordinal();
        }

        public static NoiseSuppressionLevel fromInt(int value) {
            return byOrdinal(NoiseSuppressionLevel.class, value, NS_MODERATE);
        }
    }

    /** Speech plays in the communication mode, music in the normal mode. */
    public enum AudioScenario {
        /**
         * value is the public int, and mode is the AudioManager mode used for playback.
         */
        DEFAULT(0, AudioManager.MODE_IN_COMMUNICATION), MUSIC(1, AudioManager.MODE_NORMAL);

        private final int value;
        private final int mode;

        AudioScenario(int value, int mode) {
            this.value = value;
            this.mode = mode;
        }

        public int getValue() {
            return value;
        }

        public int getMode() {
            return mode;
        }

        public static AudioScenario fromValue(int value) {
            // Any value other than 1 gives DEFAULT, so both 2 and -1 map to speech.
            return value == 1 ? MUSIC : DEFAULT;
        }
    }

    public enum BitRateMode {
        CQ(0), VBR(1), CBR(2);

        private final int value;

        BitRateMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static BitRateMode fromInt(int value) {
            // Same lookup as fromValue.
            return fromValue(value);
        }

        public static BitRateMode fromValue(int value) {
            // Matches on the declared value, not the position. An unknown value such as 7 gives
            // CBR.
            for (BitRateMode mode : values()) {
                if (mode.value == value) {
                    return mode;
                }
            }
            return CBR;
        }
    }

    public enum VideoCodec {
        H264, VP8
    }

    /** The microphone stream's options, applied to the engine's settings by build. */
    public static class Builder {
        /**
         * The setter is fetched when the Builder is constructed, so it needs init first and throws
         * NullPointerException after release.
         */
        private final ExtendedConfigSetter setter = RTCManager.getInstance().getConfig().getSetter();

        public Builder setSampleRate(int rate) {
            setter.setAudioSampleRate(rate);
            return this;
        }

        public Builder setAecMode(AECMode mode) {
            // Converted by position, so AEC_MODE1 becomes EchoCancelMode.AEC_MODE1.
            setter.setEchoCancel(EchoCancelMode.fromInt(mode.ordinal()));
            return this;
        }

        public Builder setNsMode(NSMode mode) {
            setter.setNoiseSuppression(NoiseSuppressionMode.fromInt(mode.ordinal()));
            return this;
        }

        public Builder setNsLevel(NSLevel level) {
            setter.setNoiseSuppressionLevel(NoiseSuppressionLevel.fromInt(level.ordinal()));
            return this;
        }

        public Builder setEnableAgc(boolean enable) {
            setter.setAgcControl(enable);
            return this;
        }

        public Builder setVolume(float volume) {
            // Goes straight to MediaEngine2 rather than through the setter, so build has no effect
            // on the volume.
            MediaEngine2.getInstance().setVolume(volume);
            return this;
        }

        public Builder setAudioScenario(AudioScenario scenario) {
            setter.setAudioEFCTMode(scenario);
            return this;
        }

        public Builder setEnableEcho(boolean enable) {
            setter.setEchoCancelFilterEnable(enable);
            return this;
        }

        public void build() {
            // Calls commit on the config's shared setter, which may also hold changes made through
            // other holders of that setter.
            setter.commit();
        }
    }

    /** Sets the play mode for an audio scenario. */
    public static class ScenarioSetter {
        public void applyMusic() {
            // Pairs the MUSIC play mode with AudioScenario.MUSIC, whose mode is MODE_NORMAL.
            DevicesUtils.setPlayMode(DevicesUtils.AudioPlayMode.MUSIC);
            RTCManager.getInstance().getConfig().getSetter().setAudioEFCTMode(AudioScenario.MUSIC);
        }

        public void applyCommunication() {
            // Pairs the SPEEK play mode with AudioScenario.DEFAULT, whose mode is
            // MODE_IN_COMMUNICATION.
            DevicesUtils.setPlayMode(DevicesUtils.AudioPlayMode.SPEEK);
            RTCManager.getInstance().getConfig().getSetter().setAudioEFCTMode(AudioScenario.DEFAULT);
        }
    }

    /** Writes each option into the engine's config (RTCManager's RTCConfig). */
    public static class RtcConfig {
        /**
         * Fetched at construction, like Builder's setter, so init must have run. Each option
         * returns this for chaining, and boxed arguments, including null, are passed through as
         * given.
         */
        private final ExtendedConfigSetter setter = RTCManager.getInstance().getConfig().getSetter();

        public RtcConfig setEnableMicrophone(Boolean enable) {
            setter.setMicrophoneEnabled(enable);
            return this;
        }

        public RtcConfig setAudioBitrate(Integer bitrate) {
            setter.setAudioBitRate(bitrate);
            return this;
        }

        public RtcConfig setAudioSampleRate(Integer rate) {
            setter.setAudioSampleRate(rate);
            return this;
        }

        public RtcConfig setAudioSource(Integer source) {
            setter.setAudioSource(source);
            return this;
        }

        public RtcConfig setEnableStereo(Boolean enable) {
            setter.setStereoEnable(enable);
            return this;
        }

        public RtcConfig setEnableHardwareEncoderHighProfile(Boolean enable) {
            setter.setHighProfile(enable);
            return this;
        }

        public RtcConfig setEnableHardwareDecoder(Boolean enable) {
            setter.setHwDecode(enable);
            return this;
        }

        public RtcConfig setEnableHardwareEncoder(Boolean enable) {
            setter.setHwEncode(enable);
            return this;
        }

        public RtcConfig setHardwareEncoderColor(Integer color) {
            setter.setEncodeColor(color);
            return this;
        }

        public RtcConfig setHardwareDecoderColor(Integer color) {
            setter.setDecodeColor(color);
            return this;
        }

        public RtcConfig setHardwareEncoderFrameRate(Integer rate) {
            setter.setHwEncoderFrameRate(rate);
            return this;
        }

        public RtcConfig setEnableEncoderTexture(Boolean enable) {
            setter.setTextureEnable(enable);
            return this;
        }

        public RtcConfig setHardwareEncoderBitrateMode(BitRateMode mode) {
            setter.setEncodeBitRateMode(mode);
            return this;
        }

        public RtcConfig setEnableAutoReconnect(Boolean enable) {
            setter.setAutoReconnect(enable);
            return this;
        }

        public RtcConfig setEnableAudioProcessing(Boolean enable) {
            // Writes to RTCConfig directly instead of through the setter.
            RTCManager.getInstance().getConfig().setAudioProcessEnabled(enable);
            return this;
        }

        public RtcConfig setCustomizedCameraParameter(Map<String, String> params) {
            setter.setCustomParams(params);
            return this;
        }

        public RtcConfig setStatusReportInterval(Integer interval) {
            // registerStatusReportListener reads the interval only when a listener is registered,
            // so a listener already registered keeps its existing schedule.
            setter.setStatusReportInterval(interval);
            return this;
        }

        public RtcConfig setCameraDisplayOrientation(int orientation) {
            setter.setCameraDisplayOrientation(orientation);
            return this;
        }

        public RtcConfig setFrameOrientation(int orientation) {
            setter.setFrameOrientation(orientation);
            return this;
        }
    }
}
