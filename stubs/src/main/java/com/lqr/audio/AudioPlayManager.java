// Stand-in for the audio record and play library (com.lqr.audio), which no registry serves: plays one recording
// at a time with Android's MediaPlayer and tells its listener when playing starts, is stopped or completes.
package com.lqr.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

public class AudioPlayManager {
    private static AudioPlayManager instance;

    private MediaPlayer player;
    private Uri playingUri;
    private IAudioPlayListener listener;

    public static synchronized AudioPlayManager getInstance() {
        if (instance == null) {
            instance = new AudioPlayManager();
        }
        return instance;
    }

    public void startPlay(Context context, Uri uri, IAudioPlayListener listener) {
        stopPlay();
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(context, uri);
            mp.prepare();
        } catch (IOException | RuntimeException e) {
            mp.release();
            listener.onStop(uri);
            return;
        }
        player = mp;
        playingUri = uri;
        this.listener = listener;
        mp.setOnCompletionListener(p -> {
            Uri done = playingUri;
            IAudioPlayListener l = this.listener;
            release();
            l.onComplete(done);
        });
        mp.start();
        listener.onStart(uri);
    }

    public void stopPlay() {
        if (player == null) {
            return;
        }
        Uri stopped = playingUri;
        IAudioPlayListener l = listener;
        player.stop();
        release();
        l.onStop(stopped);
    }

    private void release() {
        player.release();
        player = null;
        playingUri = null;
        listener = null;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public Uri getPlayingUri() {
        return playingUri;
    }

    /** Whether the phone is in its normal audio mode (not in a call). */
    public boolean isInNormalMode(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager == null || audioManager.getMode() == AudioManager.MODE_NORMAL;
    }
}
