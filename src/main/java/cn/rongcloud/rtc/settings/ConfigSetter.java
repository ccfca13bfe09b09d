/*
 * Declares setters for the shared audio and video settings: video encoding and hardware options,
 * colour formats and bit-rate mode, plus audio capture and processing options. RTCConfig hands it
 * out from getBaseSetter. RTCConfigSetter implements it through ExtendedConfigSetter and stores
 * each argument in the matching value holder of the config.
 */
package cn.rongcloud.rtc.settings;

import cn.rongcloud.rtc.RongRTCAudioConfig;

public interface ConfigSetter {
    void setStereoEnable(boolean stereoEnable);

    void setTextureEnable(boolean textureEnable);

    void setHighProfile(boolean highProfile);

    void setHwEncode(boolean hwEncode);

    void setHwDecode(boolean hwDecode);

    void setEncodeColor(int colorFormat);

    void setDecodeColor(int colorFormat);

    void setHwEncoderFrameRate(int frameRate);

    void setEncodeBitRateMode(RongRTCAudioConfig.BitRateMode mode);

    void setAudioSource(int source);

    void setAudioSampleRate(int sampleRate);

    void setAgcControl(boolean enable);

    void setHighPass(boolean enable);

    void setPreAmplifier(boolean enable);

    void setPreAmplifierLevel(float level);

    void setAudioBitRate(int bitrateBps);

    void setEchoCancel(RongRTCAudioConfig.EchoCancelMode echo);

    void setNoiseSuppression(RongRTCAudioConfig.NoiseSuppressionMode noise);

    void setEchoCancelFilterEnable(boolean enable);

    void setNoiseSuppressionLevel(RongRTCAudioConfig.NoiseSuppressionLevel level);

    void setAgcTargetDBOV(int agcTargetDBOV);

    void setAgcCompression(int agcCompression);
}
