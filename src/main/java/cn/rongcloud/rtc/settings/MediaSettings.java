/*
 * Holds the audio and video media configuration as ValueHolder fields, filled from a
 * RongRTCSessionManager key-value store with fixed fallback values and read through getters.
 * loadSettings, which calls loadAudioSettings, must run before any getter or updater call, because
 * every holder is null until then. Changes go through the nested SettingsUpdater. Its plain
 * setters change only the in-memory holders. Its applyJson parses a JSON object, sets each key
 * that is present and also writes it back to the store under the same key, so the next
 * loadSettings reads it again. Enum settings arrive in JSON as integer codes but are stored by
 * constant name.
 */
package cn.rongcloud.rtc.settings;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.Log;

import androidx.annotation.NonNull;

import cn.rongcloud.rtc.RongRTCAudioConfig;
import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.utils.RongRTCSessionManager;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaSettings {
    /**
     * Log tag used only by the error log in SettingsUpdater.applyJson.
     */
    private static final String TAG = "e";

    /**
     * Every holder below is assigned only in loadSettings or loadAudioSettings, so each one stays
     * null until those run. Some of them, such as minRate, maxRate, the video size and fps,
     * hwEncoderFrameRate and keyFrameInterval, have no getter here and are reachable only through
     * protected access.
     */
    protected ValueHolder<Integer> minRate;
    protected ValueHolder<Integer> maxRate;

    protected ValueHolder<Integer> videoWidth;
    protected ValueHolder<Integer> videoHeight;
    protected ValueHolder<Integer> videoFps;

    protected ValueHolder<Integer> audioSampleRate;
    protected ValueHolder<Integer> audioBitRate;

    protected ValueHolder<Boolean> highPass;
    protected ValueHolder<Boolean> agcControl;
    protected ValueHolder<Integer> agcTargetDBOV;
    protected ValueHolder<Integer> agcCompression;

    protected ValueHolder<Boolean> preAmplifier;
    protected ValueHolder<Float> preAmplifierLevel;
    protected ValueHolder<RongRTCAudioConfig.NoiseSuppressionMode> noiseSuppression;
    protected ValueHolder<RongRTCAudioConfig.NoiseSuppressionLevel> noiseSuppressionLevel;
    protected ValueHolder<RongRTCAudioConfig.EchoCancelMode> echoCancel;
    protected ValueHolder<Boolean> echoCancelFilterEnable;
    protected ValueHolder<Boolean> stereoEnable;

    protected ValueHolder<Boolean> textureEnable;

    protected ValueHolder<Boolean> highProfile;
    protected ValueHolder<Boolean> hwEncode;
    protected ValueHolder<Boolean> hwDecode;
    protected ValueHolder<Integer> encodeColor;
    protected ValueHolder<Integer> decodeColor;
    protected ValueHolder<Integer> hwEncoderFrameRate;
    protected ValueHolder<Integer> keyFrameInterval;

    /**
     * 编码配置
     */
    protected ValueHolder<RongRTCAudioConfig.BitRateMode> encodeBitRateMode;

    /**
     * 音频录制类型
     */
    protected ValueHolder<Boolean> useAudioRecorder;

    /**
     * 音频源设置
     */
    protected ValueHolder<Integer> audioSource;

    /**
     * Set to true by SettingsUpdater.applyJson and set back to false only by loadSettings, so it
     * stays true after applyJson returns, even if parsing failed, until the settings are loaded
     * again.
     */
    private boolean applyingJson = false;

    /**
     * Backing store for every setting. It is read in loadSettings and loadAudioSettings and
     * written only by applyJson, always under the same key it is read from.
     */
    private RongRTCSessionManager sessionManager;

    /**
     * The constructor does not load anything. The owner must call loadSettings before the getters
     * or a SettingsUpdater are used.
     */
    public MediaSettings(Context context, RongRTCSessionManager sessionManager) {
        this.sessionManager = sessionManager;
    }

    /**
     * Rebuilds every holder from the store and resets the JSON flag. New ValueHolder instances
     * replace the old ones, so a value set through SettingsUpdater's plain setters and never
     * written to the store is lost here. For example, after setAudioBitRate(64) without applyJson,
     * a later loadSettings returns the stored value or the fallback 30.
     */
    protected void loadSettings() {
        applyingJson = false;
        // Each read passes a fallback that is used when the store has no value for the key. Here
        // both rates fall back to 0.
        minRate = ValueHolder.of(sessionManager.getInt("minRate", 0));
        maxRate = ValueHolder.of(sessionManager.getInt("maxRate", 0));

        // initial width / height / fps
        videoWidth = ValueHolder.of(
                sessionManager.getInt("videoWidth", RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_480_640.getWidth()));
        // Width and height fall back separately to the two dimensions of the same
        // RESOLUTION_480_640 constant, so a store holding only one of the keys mixes a stored
        // value with a default one.
        videoHeight = ValueHolder.of(
                sessionManager.getInt("videoHeight", RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_480_640.getHeight()));
        // video fps
        videoFps = ValueHolder.of(sessionManager.getInt("videoFps", RCRTCParamsType.RCRTCVideoFps.Fps_15.getFps()));
        textureEnable = ValueHolder.of(sessionManager.getBool("textureEnable", true));//默认用opengl采集
        hwEncoderFrameRate = ValueHolder.of(sessionManager.getInt("hwEncoderFrameRate", 15));
        // The store key is "hwEncoderKeyFrameInterval", not the field name. applyJson reads and
        // writes the same key, and both places must change together.
        keyFrameInterval = ValueHolder.of(sessionManager.getInt("hwEncoderKeyFrameInterval", 100));

        // initial audio settings

        audioSampleRate = ValueHolder.of(sessionManager.getInt("audioSampleRate", 48000));
        // audioSampleRate is read just above rather than in loadAudioSettings, so calling
        // loadAudioSettings on its own does not reload the sample rate.
        loadAudioSettings();


        highProfile = ValueHolder.of(sessionManager.getBool("highProfile", false));
        hwEncode = ValueHolder.of(sessionManager.getBool("hwEncode", true));
        hwDecode = ValueHolder.of(sessionManager.getBool("hwDecode", true));
        encodeColor = ValueHolder.of(sessionManager.getInt("encodeColor", 0));
        decodeColor = ValueHolder.of(sessionManager.getInt("decodeColor", 0));


        // Enum.valueOf throws IllegalArgumentException when the stored string is not a constant
        // name. applyJson keeps this working by storing mode.name(), never the integer code it
        // received.
        encodeBitRateMode = ValueHolder.of(RongRTCAudioConfig.BitRateMode
                .valueOf(sessionManager.getString("encodeBitRateMode", RongRTCAudioConfig.BitRateMode.CBR.name())));

        useAudioRecorder = ValueHolder.of(sessionManager.getBool("useAudioRecorder", true));
        audioSource = ValueHolder.of(sessionManager.getInt("audioSource", MediaRecorder.AudioSource.VOICE_COMMUNICATION));
    }

    /**
     * Reloads only the audio-processing group: gain control, high-pass, pre-amplifier, noise
     * suppression, echo cancel, stereo and audio bit rate. It assigns fields only and is also
     * called from loadSettings.
     */
    protected void loadAudioSettings() {
        agcControl = ValueHolder.of(sessionManager.getBool("agcControl", true));
        highPass = ValueHolder.of(sessionManager.getBool("highPass", true));

        // intial agc settings
        agcTargetDBOV = ValueHolder.of(sessionManager.getInt("agcTargetDBOV", -3));
        agcCompression = ValueHolder.of(sessionManager.getInt("agcCompression", 9));

        // initial additional settings
        preAmplifier = ValueHolder.of(sessionManager.getBool("preAmplifier", true));
        preAmplifierLevel = ValueHolder.of(sessionManager.getFloat("preAmplifierLevel", 1F));

        // These three enums follow the same rule as encodeBitRateMode. The store holds the
        // constant name, so valueOf throws if the name was not written by applyJson or does not
        // match a constant.
        noiseSuppression = ValueHolder.of(RongRTCAudioConfig.NoiseSuppressionMode
                .valueOf(sessionManager.getString("noiseSuppression", RongRTCAudioConfig.NoiseSuppressionMode.NS_MODE0.name())));
        noiseSuppressionLevel = ValueHolder.of(RongRTCAudioConfig.NoiseSuppressionLevel
                .valueOf(sessionManager.getString("noiseSuppressionLevel", RongRTCAudioConfig.NoiseSuppressionLevel.NS_MODERATE.name())));
        echoCancel = ValueHolder.of(RongRTCAudioConfig.EchoCancelMode
                .valueOf(sessionManager.getString("echoCancel", RongRTCAudioConfig.EchoCancelMode.AEC_MODE2.name())));
        echoCancelFilterEnable = ValueHolder.of(sessionManager.getBool("echoCancelFilterEnable", false));
        stereoEnable = ValueHolder.of(sessionManager.getBool("stereoEnable", false));

        audioBitRate = ValueHolder.of(sessionManager.getInt("audioBitRate", 30));
    }

    /**
     * Lets other code see whether applyJson has run since the last loadSettings. The flag is not
     * cleared when applyJson finishes.
     */
    public boolean isApplyingJson() {
        return applyingJson;
    }

    /**
     * Each getter unboxes its holder's value, so calling one before loadSettings, or after a
     * set(null) on an object-typed holder, throws NullPointerException.
     */
    public int getAudioSampleRate() {
        return this.audioSampleRate.get();
    }

    public boolean getAgcControl() {
        return this.agcControl.get();
    }

    public int getAgcTargetDBOV() {
        return this.agcTargetDBOV.get();
    }

    public boolean getHighPass() {
        return this.highPass.get();
    }

    public int getAgcCompression() {
        return this.agcCompression.get();
    }

    public boolean getPreAmplifier() {
        return this.preAmplifier.get();
    }

    /**
     * The float passed to setPreAmplifierLevel, or narrowed from a JSON double in applyJson, is
     * returned as is.
     */
    public float getPreAmplifierLevel() {
        return this.preAmplifierLevel.get();
    }

    public RongRTCAudioConfig.NoiseSuppressionMode getNoiseSuppression() {
        return this.noiseSuppression.get();
    }

    public RongRTCAudioConfig.NoiseSuppressionLevel
    getNoiseSuppressionLevel() {
        return this.noiseSuppressionLevel.get();
    }

    public RongRTCAudioConfig.EchoCancelMode getEchoCancel() {
        return this.echoCancel.get();
    }

    public boolean getEchoCancelFilterEnable() {
        return this.echoCancelFilterEnable.get();
    }

    public boolean getStereoEnable() {
        return this.stereoEnable.get();
    }

    public int getAudioBitRate() {
        return this.audioBitRate.get();
    }

    public boolean getHighProfile() {
        return this.highProfile.get();
    }

    public boolean getHwEncode() {
        return this.hwEncode.get();
    }

    public boolean getHwDecode() {
        return this.hwDecode.get();
    }

    public int getEncodeColor() {
        return this.encodeColor.get();
    }

    public int getDecodeColor() {
        return this.decodeColor.get();
    }

    public RongRTCAudioConfig.BitRateMode getEncodeBitRateMode() {
        return this.encodeBitRateMode.get();
    }

    public boolean getUseAudioRecorder() {
        return this.useAudioRecorder.get();
    }

    public int getAudioSource() {
        return this.audioSource.get();
    }

    public boolean getTextureEnable() {
        return this.textureEnable.get();
    }

    public static class SettingsUpdater implements ConfigSetter {
        private MediaSettings settings;

        public SettingsUpdater(@NonNull MediaSettings settings) {
            this.settings = settings;
        }


        /**
         * Only the in-memory holder changes. applyJson pairs each setter call with a store write
         * so the value survives loadSettings.
         */
        public void setMinRate(int rate) {
            settings.minRate.set(rate);
        }

        public void setMaxRate(int rate) {
            settings.maxRate.set(rate);
        }

        @Override
        public void setStereoEnable(boolean enable) {
            settings.stereoEnable.set(enable);
        }

        @Override
        public void setAudioSampleRate(int sampleRate) {
            settings.audioSampleRate.set(sampleRate);
        }

        @Override
        public void setAudioBitRate(int bitRate) {
            settings.audioBitRate.set(bitRate);
        }

        @Override
        public void setNoiseSuppression(RongRTCAudioConfig.NoiseSuppressionMode noiseSuppression) {
            settings.noiseSuppression.set(noiseSuppression);
        }

        @Override
        public void setNoiseSuppressionLevel(RongRTCAudioConfig.NoiseSuppressionLevel noiseSuppressionLevel) {
            settings.noiseSuppressionLevel.set(noiseSuppressionLevel);
        }

        @Override
        public void setEchoCancel(RongRTCAudioConfig.EchoCancelMode echoCancel) {
            settings.echoCancel.set(echoCancel);
        }

        @Override
        public void setAgcControl(boolean agcControl) {
            settings.agcControl.set(agcControl);
        }

        @Override
        public void setPreAmplifier(boolean preAmplifier) {
            settings.preAmplifier.set(preAmplifier);
        }

        @Override
        public void setPreAmplifierLevel(float preAmplifierLevel) {

            // The level is passed to the holder unchanged. No range check is made here or in
            // applyJson.
            settings.preAmplifierLevel.set(preAmplifierLevel);
        }

        @Override
        public void setHighProfile(boolean highProfile) {
            settings.highProfile.set(highProfile);
        }

        @Override
        public void setHwEncode(boolean hwEncode) {
            settings.hwEncode.set(hwEncode);
        }

        @Override
        public void setHwDecode(boolean hwDecode) {
            settings.hwDecode.set(hwDecode);
        }

        @Override
        public void setHighPass(boolean open) {
            settings.highPass.set(open);
        }

        @Override
        public void setEncodeColor(int encodeColor) {
            settings.encodeColor.set(encodeColor);
        }

        @Override
        public void setDecodeColor(int decodeColor) {
            settings.decodeColor.set(decodeColor);
        }

        public void setUseAudioRecorder(boolean useAudioRecord) {
            settings.useAudioRecorder.set(useAudioRecord);
        }

        @Override
        public void setAudioSource(int audioSource) {
            settings.audioSource.set(audioSource);
        }

        @Override
        public void setEncodeBitRateMode(RongRTCAudioConfig.BitRateMode mode) {
            settings.encodeBitRateMode.set(mode);
        }

        @Override
        public void setAgcTargetDBOV(int agcTargetDBOV) {
            settings.agcTargetDBOV.set(agcTargetDBOV);
        }

        @Override
        public void setAgcCompression(int agcCompression) {
            settings.agcCompression.set(agcCompression);
        }

        /**
         * The video size setters act on each dimension separately. Setting only the width keeps
         * the current height, which may come from the default resolution.
         */
        public void setVideoWidth(int width) {
            settings.videoWidth.set(width);
        }

        public void setVideoHeight(int height) {
            settings.videoHeight.set(height);
        }

        public void setVideoFps(int fps) {
            settings.videoFps.set(fps);
        }


        @Override
        public void setEchoCancelFilterEnable(boolean enable) {
            settings.echoCancelFilterEnable.set(enable);
        }

        @Override
        public void setHwEncoderFrameRate(int frameRate) {
            settings.hwEncoderFrameRate.set(frameRate);
        }

        /**
         * The field is keyFrameInterval, but applyJson feeds this setter from the JSON key
         * "hwEncoderKeyFrameInterval".
         */
        public void setKeyFrameInterval(int keyFrameInterval) {
            settings.keyFrameInterval.set(keyFrameInterval);
        }

        @Override
        public void setTextureEnable(boolean textureEnable) {
            settings.textureEnable.set(textureEnable);
        }

        /**
         * Applies a JSON object of optional settings. Keys are handled one by one in a fixed
         * order, and each present key updates the holder through the matching setter and persists
         * the value in the store. Keys that are absent keep their current value. Keys that are not
         * listed here are ignored.
         */
        public void applyJson(String json) {
            // The flag is set before parsing, so it is true even when the string is not valid
            // JSON.
            settings.applyingJson = true;
            try {
                // An unparseable string throws JSONException here, which the catch block handles.
                // In that case nothing is applied or stored.
                JSONObject jsonObject = new JSONObject(json);
                // isNull is true both for a missing key and for an explicit JSON null, so
                // {"minRate":null} leaves minRate unchanged.
                if (!jsonObject.isNull("minRate")) {
                    int rate = jsonObject.getInt("minRate");
                    setMinRate(rate);
                    settings.sessionManager.putInt("minRate", rate);
                }
                if (!jsonObject.isNull("maxRate")) {
                    int rate = jsonObject.getInt("maxRate");
                    setMaxRate(rate);
                    settings.sessionManager.putInt("maxRate", rate);
                }
                if (!jsonObject.isNull("videoWidth")) {
                    int width = jsonObject.getInt("videoWidth");
                    setVideoWidth(width);
                    settings.sessionManager.putInt("videoWidth", width);
                }
                if (!jsonObject.isNull("videoHeight")) {
                    int height = jsonObject.getInt("videoHeight");
                    setVideoHeight(height);
                    settings.sessionManager.putInt("videoHeight", height);
                }
                if (!jsonObject.isNull("videoFps")) {
                    int videoFps = jsonObject.getInt("videoFps");
                    setVideoFps(videoFps);
                    settings.sessionManager.putInt("videoFps", videoFps);
                }
                // For some keys the store is written before the setter is called, and for others
                // after. Neither call reads the other's result, so the order has no effect on the
                // final value.
                if (!jsonObject.isNull("audioSampleRate")) {
                    int audioSampleRate = jsonObject.getInt("audioSampleRate");
                    settings.sessionManager.putInt("audioSampleRate", audioSampleRate);
                    setAudioSampleRate(audioSampleRate);
                }

                if (!jsonObject.isNull("audioBitRate")) {
                    int audioBitRate = jsonObject.getInt("audioBitRate");
                    settings.sessionManager.putInt("audioBitRate", audioBitRate);
                    setAudioBitRate(audioBitRate);
                }
                if (!jsonObject.isNull("agcControl")) {
                    boolean agcControl = jsonObject.getBoolean("agcControl");
                    setAgcControl(agcControl);
                    settings.sessionManager.putBool("agcControl", agcControl);
                }

                if (!jsonObject.isNull("agcTargetDBOV")) {
                    int agcTargetDBOV = jsonObject.getInt("agcTargetDBOV");
                    setAgcTargetDBOV(agcTargetDBOV);
                    settings.sessionManager.putInt("agcTargetDBOV", agcTargetDBOV);
                }
                if (!jsonObject.isNull("agcCompression")) {
                    int agcCompression = jsonObject.getInt("agcCompression");
                    setAgcCompression(agcCompression);
                    settings.sessionManager.putInt("agcCompression", agcCompression);
                }
                if (!jsonObject.isNull("preAmplifier")) {
                    boolean preAmplifier = jsonObject.getBoolean("preAmplifier");
                    setPreAmplifier(preAmplifier);
                    settings.sessionManager.putBool("preAmplifier", preAmplifier);
                }
                if (!jsonObject.isNull("preAmplifierLevel")) {
                    // The JSON number is read as a double and narrowed to float for both the
                    // holder and the store. For example, 1.1 becomes the nearest float, and the
                    // getter then returns that float.
                    float preAmplifierLevel = (float) jsonObject.getDouble("preAmplifierLevel");
                    settings.sessionManager.putFloat("preAmplifierLevel", preAmplifierLevel);
                    setPreAmplifierLevel(preAmplifierLevel);
                }
                if (!jsonObject.isNull("echoCancel")) {
                    // JSON carries the enum as an integer that fromInt maps to a constant. The
                    // store receives the constant's name, because loadAudioSettings reads it back
                    // with valueOf.
                    RongRTCAudioConfig.EchoCancelMode echoCancel = RongRTCAudioConfig.EchoCancelMode.fromInt(jsonObject.getInt("echoCancel"));
                    setEchoCancel(echoCancel);
                    settings.sessionManager.putString("echoCancel", echoCancel.name());
                }
                if (!jsonObject.isNull("highPass")) {
                    boolean highPass = jsonObject.getBoolean("highPass");
                    setHighPass(highPass);
                    settings.sessionManager.putBool("highPass", highPass);
                }
                if (!jsonObject.isNull("echoCancelFilterEnable")) {
                    boolean echoCancelFilterEnable = jsonObject.getBoolean("echoCancelFilterEnable");
                    setEchoCancelFilterEnable(echoCancelFilterEnable);
                    settings.sessionManager.putBool("echoCancelFilterEnable", echoCancelFilterEnable);
                }
                if (!jsonObject.isNull("noiseSuppression")) {
                    RongRTCAudioConfig.NoiseSuppressionMode noiseSuppression = RongRTCAudioConfig.NoiseSuppressionMode.fromInt(jsonObject.getInt("noiseSuppression"));
                    settings.sessionManager.putString("noiseSuppression", noiseSuppression.name());
                    setNoiseSuppression(noiseSuppression);
                }
                if (!jsonObject.isNull("noiseSuppressionLevel")) {
                    RongRTCAudioConfig.NoiseSuppressionLevel noiseSuppressionLevel = RongRTCAudioConfig.NoiseSuppressionLevel.fromInt(jsonObject.getInt("noiseSuppressionLevel"));
                    settings.sessionManager.putString("noiseSuppressionLevel", noiseSuppressionLevel.name());
                    setNoiseSuppressionLevel(noiseSuppressionLevel);
                }
                if (!jsonObject.isNull("stereoEnable")) {
                    boolean stereoEnable = jsonObject.getBoolean("stereoEnable");
                    settings.sessionManager.putBool("stereoEnable", stereoEnable);
                    setStereoEnable(stereoEnable);
                }
                if (!jsonObject.isNull("textureEnable")) {
                    boolean textureEnable = jsonObject.getBoolean("textureEnable");
                    setTextureEnable(textureEnable);
                    settings.sessionManager.putBool("textureEnable", textureEnable);
                }
                if (!jsonObject.isNull("highProfile")) {
                    boolean highProfile = jsonObject.getBoolean("highProfile");
                    settings.sessionManager.putBool("highProfile", highProfile);
                    setHighProfile(highProfile);
                }
                if (!jsonObject.isNull("hwEncode")) {
                    boolean hwEncode = jsonObject.getBoolean("hwEncode");
                    setHwEncode(hwEncode);
                    settings.sessionManager.putBool("hwEncode", hwEncode);
                }
                if (!jsonObject.isNull("hwDecode")) {
                    boolean hwDecode = jsonObject.getBoolean("hwDecode");
                    setHwDecode(hwDecode);
                    settings.sessionManager.putBool("hwDecode", hwDecode);
                }
                if (!jsonObject.isNull("encodeColor")) {
                    int encodeColor = jsonObject.getInt("encodeColor");
                    setEncodeColor(encodeColor);
                    settings.sessionManager.putInt("encodeColor", encodeColor);
                }
                if (!jsonObject.isNull("decodeColor")) {
                    int decodeColor = jsonObject.getInt("decodeColor");
                    setDecodeColor(decodeColor);
                    settings.sessionManager.putInt("decodeColor", decodeColor);
                }
                if (!jsonObject.isNull("hwEncoderFrameRate")) {
                    int hwEncoderFrameRate = jsonObject.getInt("hwEncoderFrameRate");

                    setHwEncoderFrameRate(hwEncoderFrameRate);
                    settings.sessionManager.putInt("hwEncoderFrameRate", hwEncoderFrameRate);
                }

                // The JSON key and the store key match the one loadSettings reads, so an interval
                // applied here, for example 60, is reloaded as 60 rather than the fallback 100.
                if (!jsonObject.isNull("hwEncoderKeyFrameInterval")) {
                    int hwEncoderKeyFrameInterval = jsonObject.getInt("hwEncoderKeyFrameInterval");

                    setKeyFrameInterval(hwEncoderKeyFrameInterval);
                    settings.sessionManager.putInt("hwEncoderKeyFrameInterval", hwEncoderKeyFrameInterval);
                }

                if (!jsonObject.isNull("encodeBitRateMode")) {
                    // This enum is also converted from an integer code for the holder and saved by
                    // name so loadSettings can parse it with valueOf.
                    RongRTCAudioConfig.BitRateMode mode = RongRTCAudioConfig.BitRateMode.fromInt(jsonObject.getInt("encodeBitRateMode"));
                    setEncodeBitRateMode(mode);
                    settings.sessionManager.putString("encodeBitRateMode", mode.name());
                }

                if (!jsonObject.isNull("useAudioRecorder")) {
                    boolean useAudioRecorder = jsonObject.getBoolean("useAudioRecorder");
                    setUseAudioRecorder(useAudioRecorder);
                    settings.sessionManager.putBool("useAudioRecorder", useAudioRecorder);
                }

                if (!jsonObject.isNull("audioSource")) {
                    int audioSource = jsonObject.getInt("audioSource");
                    setAudioSource(audioSource);
                    settings.sessionManager.putInt("audioSource", audioSource);
                }
            } catch (JSONException e) {
                // A type mismatch throws partway through, for example "videoFps":"abc". Every key
                // handled before that point stays set and stored, and every later key is skipped.
                // The method then returns normally, so the caller gets no signal apart from this
                // log.
                e.printStackTrace();
                Log.e(TAG, "valueFromJson: " + e.toString());
            }
        }
    }
}
