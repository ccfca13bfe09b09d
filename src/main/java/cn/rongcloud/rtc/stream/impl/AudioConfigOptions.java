/*
 * Holds an audio processing configuration in which every setting starts empty and is filled either
 * by a fluent Builder or by one of two presets. The Builder owns a single AudioConfigOptions
 * instance; each setter writes one ValueHolder on it and returns the builder, and build,
 * buildMusicMode and buildDefaultMode all return that same instance. The presets write every
 * field, so they overwrite whatever the setters stored earlier, while setters called after a build
 * keep changing the config already handed out. Getters return the holders themselves rather than
 * unwrapped values.
 */
package cn.rongcloud.rtc.stream.impl;

import cn.rongcloud.rtc.api.stream.RCRTCAudioStreamConfig;
import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.settings.ValueHolder;

public class AudioConfigOptions implements RCRTCAudioStreamConfig{
    /**
     * Each holder begins as ValueHolder.empty(), so a setting stays empty unless a preset or a
     * builder setter assigns it.
     */
    private ValueHolder<Float> agcTargetDb = ValueHolder.empty();
    private ValueHolder<Boolean> agcControlEnabled = ValueHolder.empty();
    private ValueHolder<Boolean> agcLimiterEnabled = ValueHolder.empty();
    private ValueHolder<Boolean> highPassFilterEnabled = ValueHolder.empty();
    private ValueHolder<Float> preAmplifierLevel = ValueHolder.empty();
    private ValueHolder<Boolean> preAmplifierEnabled = ValueHolder.empty();
    private ValueHolder<Boolean> echoFilterEnabled = ValueHolder.empty();
    private ValueHolder<RCRTCParamsType.AECMode> echoCancelMode = ValueHolder.empty();
    private ValueHolder<RCRTCParamsType.NSMode> noiseSuppressionMode = ValueHolder.empty();
    private ValueHolder<RCRTCParamsType.NSLevel> noiseSuppressionLevel = ValueHolder.empty();
    private ValueHolder<Integer> agcCompression = ValueHolder.empty();
    private ValueHolder<RCRTCParamsType.AudioScenario> audioScenario = ValueHolder.empty();
    private ValueHolder<Integer> frameSize = ValueHolder.empty();

    /**
     * Returns the field's holder object, so writes made through it change this config.
     */
    public ValueHolder<Boolean> getAgcLimiterEnabled() {
        return agcLimiterEnabled;
    }

    public ValueHolder<Float> getAgcTargetDb() {
        return agcTargetDb;
    }

    public ValueHolder<Boolean> getHighPassFilterEnabled() {
        return highPassFilterEnabled;
    }

    public ValueHolder<Float> getPreAmplifierLevel() {
        return preAmplifierLevel;
    }

    public ValueHolder<RCRTCParamsType.AudioScenario> getAudioScenario() {
        return audioScenario;
    }

    public ValueHolder<Integer> getFrameSize() {
        return frameSize;
    }

    public ValueHolder<Boolean> getPreAmplifierEnabled() {
        return preAmplifierEnabled;
    }

    public ValueHolder<Boolean> getAgcControlEnabled() {
        return agcControlEnabled;
    }

    public ValueHolder<Boolean> getEchoFilterEnabled() {
        return echoFilterEnabled;
    }

    public ValueHolder<RCRTCParamsType.AECMode> getEchoCancelMode() {
        return echoCancelMode;
    }

    public ValueHolder<RCRTCParamsType.NSLevel> getNoiseSuppressionLevel() {
        return noiseSuppressionLevel;
    }

    public ValueHolder<RCRTCParamsType.NSMode> getNoiseSuppressionMode() {
        return noiseSuppressionMode;
    }

    public ValueHolder<Integer> getAgcCompression() {
        return agcCompression;
    }

    /**
     * Every method writes into the one config created here; no new instance is made per build.
     */
    public static class Builder extends RCRTCAudioStreamConfig.Builder{
        private AudioConfigOptions config = new AudioConfigOptions();

        /**
         * Applies the music preset, then returns the shared config; any earlier setter values for
         * the preset's fields are lost.
         */
        @Override
        public RCRTCAudioStreamConfig buildMusicMode() {
            applyMusicMode();
            return config;
        }

        /**
         * Compared with the default preset, the music preset uses frameSize 256 instead of 32, low
         * rather than moderate noise suppression, AEC_MODE0 instead of AEC_MODE2, turns the
         * pre-amplifier on and AGC control off, and sets the MUSIC scenario. The builder has no
         * setter for frameSize or audioScenario; only the two presets assign them here.
         */
        private void applyMusicMode(){
            config.frameSize.set(256);
            config.agcCompression.set(9);
            config.agcTargetDb.set(-3F);
            config.highPassFilterEnabled.set(true);
            config.noiseSuppressionMode.set(RCRTCParamsType.NSMode.NS_MODE0);
            config.noiseSuppressionLevel.set(RCRTCParamsType.NSLevel.NS_LOW);
            config.echoCancelMode.set(RCRTCParamsType.AECMode.AEC_MODE0);
            config.echoFilterEnabled.set(false);
            config.preAmplifierEnabled.set(true);
            config.preAmplifierLevel.set(1F);
            config.agcControlEnabled.set(false);
            config.audioScenario.set(RCRTCParamsType.AudioScenario.MUSIC);
            config.agcLimiterEnabled.set(true);
        }

        /**
         * Default preset: frameSize 32, moderate noise suppression, AEC_MODE2, pre-amplifier off,
         * AGC control on and the DEFAULT scenario; AGC compression 9, target -3, high-pass filter
         * and limiter on, and echo filter off match the music preset.
         */
        private void applyDefaultMode(){
            config.frameSize.set(32);
            config.agcCompression.set(9);
            config.agcTargetDb.set(-3F);
            config.highPassFilterEnabled.set(true);
            config.noiseSuppressionMode.set(RCRTCParamsType.NSMode.NS_MODE0);
            config.noiseSuppressionLevel.set(RCRTCParamsType.NSLevel.NS_MODERATE);
            config.echoCancelMode.set(RCRTCParamsType.AECMode.AEC_MODE2);
            config.echoFilterEnabled.set(false);
            config.preAmplifierEnabled.set(false);
            config.preAmplifierLevel.set(1F);
            config.agcControlEnabled.set(true);
            config.audioScenario.set(RCRTCParamsType.AudioScenario.DEFAULT);
            config.agcLimiterEnabled.set(true);
        }

        @Override
        public RCRTCAudioStreamConfig buildDefaultMode() {
            applyDefaultMode();
            return config;
        }

        /**
         * Returns the config with only the fields set through the builder's setters; the rest
         * remain empty, including frameSize and audioScenario.
         */
        @Override
        public RCRTCAudioStreamConfig build() {
            return config;
        }

        @Override
        public RCRTCAudioStreamConfig.Builder enableAGCLimiter(boolean enable) {
            config.agcLimiterEnabled.set(enable);
            return this;
        }

        /**
         * The integer is widened to a Float for storage, so -3 is kept as -3.0f; no range check is
         * made.
         */
        @Override
        public RCRTCAudioStreamConfig.Builder setAGCTargetdbov(int targetdbov) {
            config.agcTargetDb.set(Float.valueOf(targetdbov));
            return this;
        }

        /**
         * Stores the level as given with no range check; both presets use 1.0f.
         */
        @Override
        public RCRTCAudioStreamConfig.Builder setPreAmplifierLevel(float level) {
            config.preAmplifierLevel.set(Float.valueOf(level));
            return this;
        }

        /**
         * No validation: any int, negative included, is stored; both presets store 9.
         */
        @Override
        public RCRTCAudioStreamConfig.Builder setAGCCompression(int dB) {
            config.agcCompression.set(Integer.valueOf(dB));
            return this;
        }

        @Override
        public RCRTCAudioStreamConfig.Builder enableHighPassFilter(boolean enable) {
            config.highPassFilterEnabled.set(enable);
            return this;
        }

        @Override
        public RCRTCAudioStreamConfig.Builder enablePreAmplifier(boolean enable) {
            config.preAmplifierEnabled.set(enable);
            return this;
        }

        @Override
        public RCRTCAudioStreamConfig.Builder enableAGCControl(boolean enable) {
            config.agcControlEnabled.set(enable);
            return this;
        }

        @Override
        public RCRTCAudioStreamConfig.Builder enableEchoFilter(boolean enable) {
            config.echoFilterEnabled.set(enable);
            return this;
        }

        @Override
        public RCRTCAudioStreamConfig.Builder setEchoCancel(RCRTCParamsType.AECMode mode) {
            config.echoCancelMode.set(mode);
            return this;
        }

        @Override
        public RCRTCAudioStreamConfig.Builder setNoiseSuppressionLevel(RCRTCParamsType.NSLevel level) {
            config.noiseSuppressionLevel.set(level);
            return this;
        }

        @Override
        public RCRTCAudioStreamConfig.Builder setNoiseSuppression(RCRTCParamsType.NSMode mode) {
            config.noiseSuppressionMode.set(mode);
            return this;
        }
    }

}
