/*
 * Holds optional RTC engine settings, one ValueHolder per option, each starting from
 * ValueHolder.empty() and filled only when the matching ConfigBuilder method is called.
 * ConfigBuilder creates a single config instance up front, and every setter writes straight into
 * that instance's holder. build hands back that same instance, so the getters return the very
 * holder objects the builder wrote to. Options the builder never touched keep their initial empty
 * holder.
 */
package cn.rongcloud.rtc.config;

import cn.rongcloud.rtc.api.RCRTCConfig;
import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.settings.ValueHolder;
import cn.rongcloud.rtc.utils.FinLog;

import java.util.Map;

public class RCRTCConfigImpl implements RCRTCConfig {

    /**
     * Log tag used when setStatusReportInterval rejects a value.
     */
    private static String TAG = "RCRTCConfig";
    /**
     * All seventeen option fields start from ValueHolder.empty(); only the builder setter of the
     * same name calls set on them, so an untouched option stays in its initial state.
     */
    private ValueHolder<Boolean> enableMicrophone = ValueHolder.empty();
    private ValueHolder<Integer> audioBitrate = ValueHolder.empty();
    private ValueHolder<Integer> audioSampleRate = ValueHolder.empty();
    private ValueHolder<Integer> hardwareDecoderColor = ValueHolder.empty();
    private ValueHolder<RCRTCParamsType.VideoBitrateMode> hardwareEncoderBitrateMode = ValueHolder.empty();
    private ValueHolder<Integer> hardwareEncoderColor = ValueHolder.empty();
    private ValueHolder<Integer> hardwareEncoderFrameRate = ValueHolder.empty();
    private ValueHolder<Boolean> enableHardwareEncoderHighProfile = ValueHolder.empty();
    private ValueHolder<Boolean> enableEncoderTexture = ValueHolder.empty();
    private ValueHolder<Boolean> enableStereo = ValueHolder.empty();
    private ValueHolder<Boolean> enableHardwareDecoder = ValueHolder.empty();
    private ValueHolder<Boolean> enableHardwareEncoder = ValueHolder.empty();
    private ValueHolder<Integer> audioSource = ValueHolder.empty();
    private ValueHolder<Boolean> enableAutoReconnect = ValueHolder.empty();
    private ValueHolder<Boolean> enableAudioProcessing = ValueHolder.empty();
    private ValueHolder<Map<String, String>> customizedCameraParameter = ValueHolder.empty();
    private ValueHolder<Integer> statusReportInterval = ValueHolder.empty();

    /**
     * Package-private, so instances are created inside cn.rongcloud.rtc.config, here by
     * ConfigBuilder's field initializer.
     */
    RCRTCConfigImpl() {

    }

    /**
     * Each getter returns the holder object itself rather than its value, so a caller sees later
     * set calls made through the builder on the same instance.
     */
    public ValueHolder<Boolean> getEnableMicrophone() {
        return enableMicrophone;
    }

    public ValueHolder<Integer> getAudioBitrate() {
        return audioBitrate;
    }

    public ValueHolder<Integer> getAudioSampleRate() {
        return audioSampleRate;
    }

    public ValueHolder<Boolean> getEnableStereo() {
        return enableStereo;
    }


    public ValueHolder<Boolean> getEnableHardwareEncoderHighProfile() {
        return enableHardwareEncoderHighProfile;
    }

    public ValueHolder<Boolean> getEnableHardwareDecoder() {
        return enableHardwareDecoder;
    }

    public ValueHolder<Integer> getHardwareEncoderColor() {
        return hardwareEncoderColor;
    }

    public ValueHolder<Integer> getHardwareEncoderFrameRate() {
        return hardwareEncoderFrameRate;
    }

    public ValueHolder<Boolean> getEnableEncoderTexture() {
        return enableEncoderTexture;
    }

    public ValueHolder<RCRTCParamsType.VideoBitrateMode> getHardwareEncoderBitrateMode() {
        return hardwareEncoderBitrateMode;
    }

    public ValueHolder<Integer> getHardwareDecoderColor() {
        return hardwareDecoderColor;
    }


    public ValueHolder<Boolean> getEnableHardwareEncoder() {
        return enableHardwareEncoder;
    }

    public ValueHolder<Integer> getAudioSource() {
        return audioSource;
    }

    public ValueHolder<Boolean> getEnableAutoReconnect() {
        return enableAutoReconnect;
    }

    public ValueHolder<Boolean> getEnableAudioProcessing() {
        return enableAudioProcessing;
    }


    public ValueHolder<Map<String, String>> getCustomizedCameraParameter() {
        return customizedCameraParameter;
    }

    public ValueHolder<Integer> getStatusReportInterval() {
        return statusReportInterval;
    }

    /**
     * Fluent builder: each setter stores its argument in the config it created and returns this,
     * so calls can be chained in any order and a later call for the same option replaces the
     * earlier value.
     */
    public static class ConfigBuilder extends Builder {

        /**
         * Created once per builder; every setter and build share this one instance.
         */
        private RCRTCConfigImpl config = new RCRTCConfigImpl();

        @Override
        public RCRTCConfig build() {
            // Returns the builder's own instance rather than a new one, so two build calls give
            // the same object and setter calls made after build still change it.
            return config;
        }

        @Override
        public Builder enableMicrophone(boolean enable) {
            config.enableMicrophone.set(enable);
            return this;
        }

        @Override
        public Builder setAudioBitrate(int bitrate) {
            config.audioBitrate.set(bitrate);
            return this;
        }

        @Override
        public Builder setAudioSampleRate(int sampleRate) {
            config.audioSampleRate.set(sampleRate);
            return this;
        }

        @Override
        public Builder enableStereo(boolean enable) {
            config.enableStereo.set(enable);
            return this;
        }

        @Override
        public Builder setAudioSource(int audioSource) {
            config.audioSource.set(audioSource);
            return this;
        }

        @Override
        public Builder enableHardwareEncoderHighProfile(boolean enable) {
            config.enableHardwareEncoderHighProfile.set(enable);
            return this;
        }

        @Override
        public Builder enableHardwareDecoder(boolean enable) {
            config.enableHardwareDecoder.set(enable);
            return this;
        }

        @Override
        public Builder setHardwareEncoderColor(int color) {
            config.hardwareEncoderColor.set(color);
            return this;
        }

        @Override
        public Builder setHardwareEncoderFrameRate(int frameRate) {
            config.hardwareEncoderFrameRate.set(frameRate);
            return this;
        }

        @Override
        public Builder enableEncoderTexture(boolean enable) {
            config.enableEncoderTexture.set(enable);
            return this;
        }

        @Override
        public Builder setHardwareEncoderBitrateMode(RCRTCParamsType.VideoBitrateMode mode) {
            config.hardwareEncoderBitrateMode.set(mode);
            return this;
        }

        @Override
        public Builder enableHardwareEncoder(boolean enable) {
            config.enableHardwareEncoder.set(enable);
            return this;
        }

        @Override
        public Builder setHardwareDecoderColor(int color) {
            config.hardwareDecoderColor.set(color);
            return this;
        }

        @Override
        public Builder setCustomizedCameraParameter(Map<String, String> settings) {
            config.customizedCameraParameter.set(settings);
            return this;
        }

        @Override
        public Builder setStatusReportInterval(int interval) {
            // Values of 100 or more are stored; for example 100 is kept, while 99 is refused and
            // the holder keeps whatever it held before, empty if never set.
            if (interval >= 100) {
                config.statusReportInterval.set(interval);
            } else {
                // Refusal only logs an error; no exception is thrown and the chain continues with
                // the builder returned below.
                FinLog.e(TAG, "status report interval must be greater than 100. ");
            }
            return this;
        }

        @Override
        public Builder enableAutoReconnect(boolean enable) {
            config.enableAutoReconnect.set(enable);
            return this;
        }


    }


}
