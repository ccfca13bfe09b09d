/*
 * Adds commit to ConfigSetter, along with the settings that live directly in RTCConfig, such as
 * tiny stream, orientations, reconnect and status interval. RTCConfigSetter implements commit by
 * calling applyConfig.
 */
package cn.rongcloud.rtc.settings;

import cn.rongcloud.rtc.RongRTCAudioConfig;

import java.util.Map;

public interface ExtendedConfigSetter extends ConfigSetter {
    void setAudioEFCTMode(RongRTCAudioConfig.AudioScenario mode);

    void commit();

    void setCustomParams(Map<String, String> map);

    void setTinyStream(boolean enable);

    void setAutoReconnect(boolean enable);

    void setCameraDisplayOrientation(int orientation);

    void setFrameOrientation(int orientation);

    void setMicrophoneEnabled(boolean enable);

    void setStatusReportInterval(int interval);

    void setSelfCertificate(boolean enable);
}
