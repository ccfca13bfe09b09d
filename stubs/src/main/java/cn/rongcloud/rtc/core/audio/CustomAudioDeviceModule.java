/* Stand-in for the media core (cn.rongcloud.rtc.core.audio): the audio device module over the recorder and the player. */
package cn.rongcloud.rtc.core.audio;

import android.content.Context;

import cn.rongcloud.rtc.core.RongAudioRecord;
import cn.rongcloud.rtc.core.RongAudioTrack;

public class CustomAudioDeviceModule implements AudioDeviceModule {
    private final RongAudioRecord record;
    private final int sampleRate;
    private boolean speakerMute;
    private boolean microphoneMute;

    private CustomAudioDeviceModule(RongAudioRecord record, int sampleRate) {
        this.record = record;
        this.sampleRate = sampleRate;
    }

    public static Builder builder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private int audioSource;
        private int sampleRate = 48000;

        public Builder setAudioSource(int audioSource) {
            this.audioSource = audioSource;
            return this;
        }

        public Builder setSampleRate(int sampleRate) {
            this.sampleRate = sampleRate;
            return this;
        }

        public Builder setUseStereoInput(boolean stereo) {
            return this;
        }

        public Builder setUseStereoOutput(boolean stereo) {
            return this;
        }

        public AudioDeviceModule createAudioDeviceModule(RongAudioRecord record, RongAudioTrack track) {
            record.switchAudioSource(audioSource);
            return new CustomAudioDeviceModule(record, sampleRate);
        }
    }

    @Override
    public void setSpeakerMute(boolean mute) {
        speakerMute = mute;
    }

    @Override
    public void setMicrophoneMute(boolean mute) {
        microphoneMute = mute;
    }

    @Override
    public void release() {
        record.setOnAudioBufferAvailableListener(null);
    }
}
