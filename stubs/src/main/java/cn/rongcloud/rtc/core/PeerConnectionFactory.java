/* Stand-in for the media core (cn.rongcloud.rtc.core): the factory of sources, tracks and local streams. */
package cn.rongcloud.rtc.core;

import android.content.Context;

import cn.rongcloud.rtc.core.audio.AudioDeviceModule;

public class PeerConnectionFactory {
    private static String fieldTrials = "";
    private Options options;

    public static class Options {
        public boolean disableEncryption;
        public boolean disableNetworkMonitor;
    }

    public static class InitializationOptions {
        final String fieldTrials;

        InitializationOptions(String fieldTrials) {
            this.fieldTrials = fieldTrials;
        }

        public static Builder builder(Context context) {
            return new Builder();
        }

        public static class Builder {
            private String fieldTrials = "";

            public Builder setFieldTrials(String fieldTrials) {
                this.fieldTrials = fieldTrials;
                return this;
            }

            public Builder setEnableInternalTracer(boolean enable) {
                return this;
            }

            public InitializationOptions createInitializationOptions() {
                return new InitializationOptions(fieldTrials);
            }
        }
    }

    public static class Builder {
        private Options options;

        public Builder setOptions(Options options) {
            this.options = options;
            return this;
        }

        /**
         * The decoder, encoder and audio device module setters keep nothing here, while WebRTC's
         * factory uses them.
         */
        public Builder setVideoDecoderFactory(VideoDecoderFactory factory) {
            return this;
        }

        public Builder setVideoEncoderFactory(VideoEncoderFactory factory) {
            return this;
        }

        public Builder setAudioDeviceModule(AudioDeviceModule module) {
            return this;
        }

        public PeerConnectionFactory createPeerConnectionFactory() {
            PeerConnectionFactory factory = new PeerConnectionFactory();
            factory.options = options;
            return factory;
        }
    }

    /**
     * Only stores the field trials; WebRTC's initialize also loads the native library.
     */
    public static void initialize(InitializationOptions options) {
        fieldTrials = options.fieldTrials;
    }

    public static void initializeFieldTrials(String trials) {
        fieldTrials = trials;
    }

    public static Builder builder() {
        return new Builder();
    }

    public void setOptions(Options options) {
        this.options = options;
    }

    public AudioSource createAudioSource(MediaConstraints constraints) {
        return new AudioSource(constraints);
    }

    /**
     * The source is ignored, unlike WebRTC, which binds the track to it.
     */
    public AudioTrack createAudioTrack(String id, AudioSource source) {
        return new AudioTrack(id);
    }

    public VideoSource createVideoSource(boolean isScreencast) {
        return new VideoSource();
    }

    public VideoTrack createVideoTrack(String id, VideoSource source) {
        return new VideoTrack(id, source);
    }

    public MediaStream createLocalMediaStream(String id) {
        return new MediaStream(id);
    }

    public void dispose() {
        options = null;
    }
}
