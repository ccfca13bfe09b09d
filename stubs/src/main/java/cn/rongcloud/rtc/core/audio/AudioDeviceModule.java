/* Stand-in for the media core (cn.rongcloud.rtc.core.audio): the audio device module. */
package cn.rongcloud.rtc.core.audio;

public interface AudioDeviceModule {
    void setSpeakerMute(boolean mute);

    void setMicrophoneMute(boolean mute);

    void release();
}
