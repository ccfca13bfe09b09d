/* The engine's stored audio and video settings (MediaSettings) under the names the engine reads them by. */
package cn.rongcloud.rtc.settings;

import android.content.Context;

import cn.rongcloud.rtc.RongRTCAudioConfig;
import cn.rongcloud.rtc.utils.RongRTCSessionManager;

/**
 * The holders read by the getters below (agcControl, hwEncode and the rest) come from
 * MediaSettings, and each getter returns its holder's current value.
 */
public class BaseRTCConfig extends MediaSettings {
    /**
     * resetDefaults points this at the same holder object as keyFrameInterval, so both names read
     * one value.
     */
    protected ValueHolder<Integer> hwEncoderKeyFrameInterval;
    private final Context context;
    /**
     * Kept in memory only, false until setAudioProcessEnabled is called, and not loaded by
     * resetDefaults.
     */
    private boolean audioProcessEnabled;

    public BaseRTCConfig(Context context, RongRTCSessionManager manager) {
        super(context, manager);
        this.context = context;
    }

    protected void resetDefaults() {
        // loadSettings runs first, so the holder aliased on the next line is the one it just
        // loaded.
        loadSettings();
        hwEncoderKeyFrameInterval = keyFrameInterval;
    }

    /** Hands the settings to the engine. */
    public void applyConfig() {
        // The cast needs this object to be an RTCConfig; any other subclass throws
        // ClassCastException here.
        cn.rongcloud.rtc.media.MediaEngine2.getInstance().init(context, (RTCConfig) this);
    }

    public boolean isAudioProcessEnabled() {
        return audioProcessEnabled;
    }

    public void setAudioProcessEnabled(boolean enabled) {
        audioProcessEnabled = enabled;
    }

    public boolean isAgcEnabled() {
        return agcControl.get();
    }

    public int getAgcTargetDbov() {
        return agcTargetDBOV.get();
    }

    public int getAgcCompressionGain() {
        return agcCompression.get();
    }

    public boolean isHighPassFilter() {
        return highPass.get();
    }

    public boolean isMicPreAmplifier() {
        return preAmplifier.get();
    }

    /**
     * The pre-amplifier level holder is returned as a float gain.
     */
    public float getMicFixedGain() {
        return preAmplifierLevel.get();
    }

    public RongRTCAudioConfig.NoiseSuppressionMode getNoiseSuppressMode() {
        return noiseSuppression.get();
    }

    public RongRTCAudioConfig.NoiseSuppressionLevel getNoiseSuppressLevel() {
        return noiseSuppressionLevel.get();
    }

    public RongRTCAudioConfig.EchoCancelMode getEchoCancelMode() {
        return echoCancel.get();
    }

    public boolean isEchoCancellation2() {
        return echoCancelFilterEnable.get();
    }

    public boolean isAudioStereo() {
        return stereoEnable.get();
    }

    public boolean isTextureEnabled() {
        return textureEnable.get();
    }

    public boolean isHighProfile() {
        return highProfile.get();
    }

    public boolean isHardwareEncode() {
        return hwEncode.get();
    }

    public boolean isHardwareDecode() {
        return hwDecode.get();
    }

    public boolean isUseAudioRecorder() {
        return useAudioRecorder.get();
    }

    /** Setter of the stored settings under this config's name. */
    public static class BaseSetter extends SettingsUpdater {
        /**
         * Binds the updater to this config instance.
         */
        public BaseSetter(BaseRTCConfig config) {
            super(config);
        }
    }
}
