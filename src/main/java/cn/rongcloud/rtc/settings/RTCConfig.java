/*
 * Holds the audio and video settings for a session: the plain fields declared here, plus
 * ValueHolder fields inherited from BaseRTCConfig. Everything is reset to defaults when the object
 * is built. Callers change settings through the nested RTCConfigSetter from getSetter, or through
 * the narrower BaseSetter from getBaseSetter, and both write into this same instance. The setters
 * only store values; commit passes them on by calling the inherited applyConfig. toString and
 * toCompactString render the current state, the latter with booleans as 1 or 0 and enums as their
 * getValue() result.
 */
package cn.rongcloud.rtc.settings;

import android.content.Context;

import androidx.annotation.NonNull;

import cn.rongcloud.rtc.RongRTCAudioConfig;
import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.utils.RongRTCSessionManager;

import java.util.HashMap;
import java.util.Map;

/**
 * AV参数配置类
 */
public class RTCConfig extends BaseRTCConfig {
    private static final String TAG = "d";
    /**
     * videoCodec, fps, resolution and audioOnly are private and are assigned only in
     * resetDefaults, because RTCConfigSetter has no setter for them. They therefore keep their
     * defaults and are read by the getters and the two string methods.
     */
    private RongRTCAudioConfig.VideoCodec videoCodec;
    private boolean tinyStream;
    private int cameraDisplayOrientation;
    private int frameOrientation;
    private RCRTCParamsType.RCRTCVideoFps fps;
    private RCRTCParamsType.RCRTCVideoResolution resolution;
    private boolean audioOnly;
    private RongRTCAudioConfig.AudioScenario audioEFCTMode;
    /**
     * Replaced by a fresh HashMap on every resetDefaults. RTCConfigSetter.setCustomParams refills
     * this same instance rather than swapping it.
     */
    protected Map<String, String> customParams;
    /**
     * Both setters are rebuilt on each reset, and each holds a reference to this config, so a
     * setter obtained before a reset still writes into this object.
     */
    private RTCConfigSetter setter;
    private BaseRTCConfig.BaseSetter baseSetter;
    private boolean autoReconnect;
    /**
     * Has no getter here; only the two string methods read it.
     */
    private boolean selfCertificate;
    private boolean isMicrophoneEnabled;
    /**
     * Starts at 0 after resetDefaults and is stored as given by setStatusReportInterval, with no
     * range check.
     */
    private int statusReportInterval;

    /**
     * The base constructor runs first. resetDefaults then gives the fields of this class their
     * starting values, so the getters never see them unset after construction.
     */
    public RTCConfig(Context context, RongRTCSessionManager manager) {
        super(context, manager);
        resetDefaults();
    }

    @Override
    protected void resetDefaults() {
        // Calling the base version first lets BaseRTCConfig restore its inherited values before
        // this class sets its own fields.
        super.resetDefaults();
        resolution = RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_480_640;
        fps = RCRTCParamsType.RCRTCVideoFps.Fps_15;
        videoCodec = RongRTCAudioConfig.VideoCodec.H264;
        tinyStream = true;
        cameraDisplayOrientation = 0;
        frameOrientation = -1;
        audioOnly = false;
        audioEFCTMode = RongRTCAudioConfig.AudioScenario.DEFAULT;
        // Because a new map is created here, a map returned earlier by getCustomParams no longer
        // belongs to the config after a reset.
        customParams = new HashMap<>();
        // The setters are recreated with each reset. Callers that cached getSetter() or
        // getBaseSetter() still reach this same config through the reference each setter holds.
        setter = new RTCConfigSetter(this);
        baseSetter = new BaseRTCConfig.BaseSetter(this);
        autoReconnect = true;
        selfCertificate = false;
        isMicrophoneEnabled = true;
        statusReportInterval = 0;
    }

    /**
     * Returns the full setter: every ConfigSetter method, the fields declared in this class, and
     * commit, which triggers applyConfig.
     */
    public ExtendedConfigSetter getSetter() {
        return this.setter;
    }

    public RongRTCAudioConfig.AudioScenario getAudioEFCTMode() {
        return audioEFCTMode;
    }

    /**
     * Exposes BaseSetter only through the ConfigSetter interface, so callers of this method get no
     * commit and none of the extended settings.
     */
    public ConfigSetter getBaseSetter() {
        return baseSetter;
    }

    public RongRTCAudioConfig.VideoCodec getVideoCodec() {
        return videoCodec;
    }

    public boolean isTinyStream() {
        return tinyStream;
    }

    public int getCameraDisplayOrientation() {
        return cameraDisplayOrientation;
    }

    public int getFrameOrientation() {
        return frameOrientation;
    }

    /**
     * Returns the live map, not a copy, so changes a caller makes to it change the configuration
     * directly.
     */
    public Map<String, String> getCustomParams() {
        return this.customParams;
    }

    public boolean isAutoReconnect() {
        return autoReconnect;
    }

    public boolean isMicrophoneEnabled() {
        return isMicrophoneEnabled;
    }

    public int getStatusReportInterval() {
        return this.statusReportInterval;
    }

    @NonNull
    @Override
    public String toString() {
        // ValueHolder values pass through String.valueOf, so a holder containing null prints as
        // "null". fps, however, must be non-null because getFps is called on it. Booleans and
        // enums appear in their default text form here.
        return "RTCConfig: minRate: " + String.valueOf(minRate.get())
                + ";maxRate: " + String.valueOf(maxRate.get())
                + ";videoWidth: " + String.valueOf(videoWidth.get())
                + ";videoHeight: " + String.valueOf(videoHeight.get())
                + ";videoFps: " + this.fps.getFps()
                + ";audioSampleRate: " + String.valueOf(audioSampleRate.get())
                + ";audioBitRate: " + String.valueOf(audioBitRate.get())
                + ";agcControl: " + String.valueOf(agcControl.get())
                + ";agcTargetDBOV: " + String.valueOf(agcTargetDBOV.get())
                + ";agcCompression: " + String.valueOf(agcCompression.get())
                + ";highPass: " + String.valueOf(highPass.get())
                + ";preAmplifier: " + String.valueOf(preAmplifier.get())
                + ";preAmplifierLevel: " + String.valueOf(preAmplifierLevel.get())
                + ";echoCancel: " + String.valueOf(echoCancel.get())
                + ";echoCancelFilterEnable: " + String.valueOf(echoCancelFilterEnable.get())
                + ";noiseSuppression: " + String.valueOf(noiseSuppression.get())
                + ";noiseSuppressionLevel: " + String.valueOf(noiseSuppressionLevel.get())
                + ";stereoEnable: " + String.valueOf(stereoEnable.get())
                + ";textureEnable: " + String.valueOf(textureEnable.get())
                + ";highProfile: " + String.valueOf(highProfile.get())
                + ";hwEncode: " + String.valueOf(hwEncode.get())
                + ";hwDecode: " + String.valueOf(hwDecode.get())
                + ";encodeColor: " + String.valueOf(encodeColor.get())
                + ";decodeColor: " + String.valueOf(decodeColor.get())
                + ";hwEncoderFrameRate: " + String.valueOf(hwEncoderFrameRate.get())
                + ";hwEncoderKeyFrameInterval: " + String.valueOf(hwEncoderKeyFrameInterval.get())
                + ";encodeBitRateMode: " + String.valueOf(encodeBitRateMode.get())
                + ";useAudioRecoder: " + String.valueOf(useAudioRecorder.get())
                + ";audioSource: " + String.valueOf(audioSource.get())
                + ";videoResolution: " + this.resolution
                + ";videoFrame: " + this.fps
                + ";videoCodecs: " + this.videoCodec
                + ";enableTinyStream: " + this.tinyStream
                + ";cameraDisplayOrientation: " + this.cameraDisplayOrientation
                + ";frameOrientation: " + this.frameOrientation
                + ";isAudioOnly: " + this.audioOnly
                + ";customizedCameraParameter:" + this.customParams
                + ";enableAutoReconnect: " + this.autoReconnect
                + ";audioEFCTMode:" + this.audioEFCTMode
                + ";isSelfCertificate: " + this.selfCertificate
                + ";statusReportInterval: " + this.statusReportInterval
                + ";isMicrophoneEnabled: " + this.isMicrophoneEnabled;
    }

    public String toCompactString() {
        // Covers the same settings as toString in a braces-wrapped form with shorter keys.
        // Booleans become 1 or 0, so the defaults print tinyStream:1, audioOnly:0 and
        // autoReconnect:1. The enum holders and audioEFCTMode are written via getValue, so each
        // must be non-null here. microphoneEnabled is printed as true or false after a space.
        // Unlike toString, there is no separate videoFrame entry.
        return "{minRate:" + String.valueOf(minRate.get())
                + ";maxRate:" + String.valueOf(maxRate.get())
                + ";videoWidth:" + String.valueOf(videoWidth.get())
                + ";videoHeight:" + String.valueOf(videoHeight.get())
                + ";videoFps:" + this.fps.getFps()
                + ";audioSampleRate:" + String.valueOf(audioSampleRate.get())
                + ";audioBitRate:" + String.valueOf(audioBitRate.get())
                + ";agcControl:" + (agcControl.get() ? 1 : 0)
                + ";agcTargetDBOV:" + String.valueOf(agcTargetDBOV.get())
                + ";agcCompression:" + String.valueOf(agcCompression.get())
                + ";highPass:" + (highPass.get() ? 1 : 0)
                + ";preAmplifier:" + (preAmplifier.get() ? 1 : 0)
                + ";preAmplifierLevel:" + String.valueOf(preAmplifierLevel.get())
                + ";echoCancel:" + echoCancel.get().getValue()
                + ";echoCancelFilterEnable:" + (echoCancelFilterEnable.get() ? 1 : 0)
                + ";noiseSuppression:" + noiseSuppression.get().getValue()
                + ";noiseSuppressionLevel:" + noiseSuppressionLevel.get().getValue()
                + ";stereo:" + (stereoEnable.get() ? 1 : 0)
                + ";texture:" + (textureEnable.get() ? 1 : 0)
                + ";highProfile:" + (highProfile.get() ? 1 : 0)
                + ";hwEncode:" + (hwEncode.get() ? 1 : 0)
                + ";hwDecode:" + (hwDecode.get() ? 1 : 0)
                + ";encodeColor:" + String.valueOf(encodeColor.get())
                + ";decodeColor:" + String.valueOf(decodeColor.get())
                + ";hwEncoderFrameRate:" + String.valueOf(hwEncoderFrameRate.get())
                + ";hwEncoderKeyFrameInterval:" + String.valueOf(hwEncoderKeyFrameInterval.get())
                + ";encodeBitRateMode:" + encodeBitRateMode.get().getValue()
                + ";useAudioRecord:" + (useAudioRecorder.get() ? 1 : 0)
                + ";audioSource:" + String.valueOf(audioSource.get())
                + ";videoResolution:" + this.resolution
                + ";videoCodecs:" + this.videoCodec
                + ";tinyStream:" + (this.tinyStream ? 1 : 0)
                + ";cameraOrientation:" + this.cameraDisplayOrientation
                + ";frameOrientation:" + this.frameOrientation
                + ";audioOnly:" + (this.audioOnly ? 1 : 0)
                + ";customizedCameraParameter:" + this.customParams
                + ";autoReconnect:" + (this.autoReconnect ? 1 : 0)
                + ";audioScenario:" + this.audioEFCTMode.getValue()
                + ";selfCertificate:" + (this.selfCertificate ? 1 : 0)
                + ";statusReportInterval:" + this.statusReportInterval
                + ";microphoneEnabled: " + this.isMicrophoneEnabled
                + "}";
    }

    /**
     * Writes each value straight into the owning config.
     */
    public static class RTCConfigSetter implements ExtendedConfigSetter {
        /**
         * The config that every method of this setter writes into. It is fixed at construction and
         * expected non-null.
         */
        private RTCConfig config;

        public RTCConfigSetter(@NonNull RTCConfig configu) {
            this.config = configu;
        }

        @Override
        public void setTinyStream(boolean enableTinyStream) {
            // Fields declared in RTCConfig are assigned directly, while inherited settings go
            // through ValueHolder.set; neither path validates the value.
            this.config.tinyStream = enableTinyStream;
        }

        @Override
        public void setCameraDisplayOrientation(int cameraDisplayOrientation) {
            this.config.cameraDisplayOrientation = cameraDisplayOrientation;
        }

        @Override
        public void setFrameOrientation(int frameOrientation) {
            this.config.frameOrientation = frameOrientation;
        }

        @Override
        public void setStereoEnable(boolean stereoEnable) {
            // ValueHolder.set marks the holder as set, so a later setIfAbsent on the same holder
            // keeps this value and only logs a warning.
            this.config.stereoEnable.set(stereoEnable);
        }

        @Override
        public void setAudioSampleRate(int audioSampleRate) {
            // Stored as given with no range check. The value can be read back through the config
            // and appears in both string methods.
            this.config.audioSampleRate.set(audioSampleRate);
        }

        @Override
        public void setAudioBitRate(int audioBitrateBps) {
            this.config.audioBitRate.set(audioBitrateBps);
        }

        @Override
        public void setNoiseSuppression(RongRTCAudioConfig.NoiseSuppressionMode noise) {
            this.config.noiseSuppression.set(noise);
        }

        @Override
        public void setNoiseSuppressionLevel(RongRTCAudioConfig.NoiseSuppressionLevel level) {
            this.config.noiseSuppressionLevel.set(level);
        }

        @Override
        public void setEchoCancel(RongRTCAudioConfig.EchoCancelMode echo) {
            this.config.echoCancel.set(echo);
        }

        @Override
        public void setAgcControl(boolean agcControl) {
            this.config.agcControl.set(agcControl);
        }

        @Override
        public void setHighPass(boolean highPass) {
            this.config.highPass.set(highPass);
        }

        @Override
        public void setPreAmplifier(boolean preAmplifier) {
            this.config.preAmplifier.set(preAmplifier);
        }

        @Override
        public void setPreAmplifierLevel(float preAmplifierLevel) {
            // The float is stored unchanged; toCompactString prints it through String.valueOf.
            this.config.preAmplifierLevel.set(preAmplifierLevel);
        }

        @Override
        public void setHighProfile(boolean highProfile) {
            this.config.highProfile.set(highProfile);
        }

        @Override
        public void setHwEncode(boolean hwEncode) {
            this.config.hwEncode.set(hwEncode);
        }

        @Override
        public void setHwDecode(boolean hwDecode) {
            this.config.hwDecode.set(hwDecode);
        }

        @Override
        public void setEncodeColor(int encodeColor) {
            this.config.encodeColor.set(encodeColor);

        }

        @Override
        public void setDecodeColor(int decodeColor) {
            this.config.decodeColor.set(decodeColor);
        }

        @Override
        public void setAudioSource(int audioSource) {
            this.config.audioSource.set(audioSource);
        }

        @Override
        public void setCustomParams(Map<String, String> cameraParams) {
            // A null argument is ignored and leaves the current entries as they are. An empty map
            // clears all entries.
            if (cameraParams != null) {
                // Clearing first makes this a replacement, not a merge: with {a=1} stored, passing
                // {b=2} leaves only {b=2}. The map instance stays the same, so a reference
                // obtained from getCustomParams sees the new contents.
                this.config.customParams.clear();
                this.config.customParams.putAll(cameraParams);
            }
        }

        @Override
        public void setEncodeBitRateMode(RongRTCAudioConfig.BitRateMode encodeBitRateMode) {
            // toCompactString calls getValue on the held mode, so that output needs a non-null
            // mode.
            this.config.encodeBitRateMode.set(encodeBitRateMode);
        }

        @Override
        public void setAgcTargetDBOV(int agcTargetDBOV) {
            this.config.agcTargetDBOV.set(agcTargetDBOV);
        }

        @Override
        public void setAgcCompression(int agcCompression) {
            this.config.agcCompression.set(agcCompression);
        }

        @Override
        public void setEchoCancelFilterEnable(boolean enable) {
            this.config.echoCancelFilterEnable.set(enable);
        }

        @Override
        public void setHwEncoderFrameRate(int frameRate) {
            this.config.hwEncoderFrameRate.set(frameRate);
        }

        @Override
        public void setTextureEnable(boolean textureEnable) {
            this.config.textureEnable.set(textureEnable);
        }

        @Override
        public void setAutoReconnect(boolean enable) {
            // Plain field write, read back through isAutoReconnect.
            this.config.autoReconnect = enable;
        }

        @Override
        public void setAudioEFCTMode(RongRTCAudioConfig.AudioScenario mode) {
            // toCompactString calls getValue on this mode, so that method needs a non-null value
            // here.
            this.config.audioEFCTMode = mode;
        }

        @Override
        public void setSelfCertificate(boolean enable) {
            this.config.selfCertificate = enable;
        }

        @Override
        public void commit() {
            // Hands the stored settings to applyConfig, inherited from BaseRTCConfig. The other
            // methods of this class never call it; commit is the only call to it shown here.
            this.config.applyConfig();
        }

        @Override
        public void setMicrophoneEnabled(boolean enable) {
            // Read back through isMicrophoneEnabled. toCompactString prints it as true or false
            // rather than 1 or 0.
            this.config.isMicrophoneEnabled = enable;
        }

        @Override
        public void setStatusReportInterval(int value) {
            this.config.statusReportInterval = value;
        }
    }
}
