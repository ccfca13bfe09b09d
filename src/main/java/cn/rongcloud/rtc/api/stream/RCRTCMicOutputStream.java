/* The microphone stream. */
package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.base.RCRTCSyncCallBack;

/**
 * Microphone stream. Volume, processing config and scenario can be changed on it.
 */
public interface RCRTCMicOutputStream extends RCRTCAudioOutputStream {
    /**
     * The volume is a plain int with no range check here.
     */
    void adjustRecordingVolume(int volume);

    int getRecordingVolume();

    void setAudioConfig(RCRTCAudioStreamConfig config);

    void setMicrophoneDisable(boolean disable);

    boolean isMicrophoneDisable();

    void changeAudioScenario(RCRTCParamsType.AudioScenario scenario);

    /**
     * Same as the one-argument overload, but also reports back through an RCRTCSyncCallBack.
     */
    void changeAudioScenario(RCRTCParamsType.AudioScenario scenario, RCRTCSyncCallBack callback);
}
