/* Stand-in for the media core (cn.rongcloud.rtc.core.rongRTC): the device settings the engine hands down. */
package cn.rongcloud.rtc.core.rongRTC;

import android.media.AudioManager;

import java.util.HashMap;
import java.util.Map;

public class DevicesUtils {
    public enum AudioPlayMode {
        MUSIC, SPEEK
    }

    private static final Map<String, Object> SETTINGS = new HashMap<>();
    private static AudioPlayMode playMode = AudioPlayMode.SPEEK;

    public static void setHighProfile(boolean value) {
        SETTINGS.put("highProfile", value);
    }

    public static void setEnCodeColor(int value) {
        SETTINGS.put("encodeColor", value);
    }

    public static void setDeCodeColor(int value) {
        SETTINGS.put("decodeColor", value);
    }

    public static void setEnCodeBitRateMode(Enum<?> value) {
        SETTINGS.put("encodeBitRateMode", value);
    }

    public static void setTexture(boolean value) {
        SETTINGS.put("texture", value);
    }

    public static void setUseAudioRecoder(boolean value) {
        SETTINGS.put("audioRecorder", value);
    }

    public static void setAudioSource(int value) {
        SETTINGS.put("audioSource", value);
    }

    public static void setAudioSampleRate(int value) {
        SETTINGS.put("audioSampleRate", value);
    }

    public static void setAudioStereo(boolean value) {
        SETTINGS.put("audioStereo", value);
    }

    public static void setAudioBitRate(int value) {
        SETTINGS.put("audioBitRate", value);
    }

    public static void setCustomizedCameraParameter(Map<String, String> params) {
        SETTINGS.put("cameraParameters", params);
    }

    public static void setPlayMode(AudioPlayMode mode) {
        playMode = mode;
    }

    /** Music plays in the normal mode, speech in the communication mode. */
    public static int getAudioMode() {
        return playMode == AudioPlayMode.MUSIC ? AudioManager.MODE_NORMAL : AudioManager.MODE_IN_COMMUNICATION;
    }

    public static Object get(String key) {
        return SETTINGS.get(key);
    }
}
