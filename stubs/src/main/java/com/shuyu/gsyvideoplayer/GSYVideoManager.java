// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), which no registry serves: the one MediaPlayer that all players share:
// starting a player stops the one playing before; the activity pauses, resumes and releases it, and leaves a
// fullscreen player through backFromWindowFull.
package com.shuyu.gsyvideoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class GSYVideoManager {
    private static GSYVideoManager instance;

    private MediaPlayer player;
    private StandardGSYVideoPlayer fullscreen;
    private boolean mute;

    public static synchronized GSYVideoManager instance() {
        if (instance == null) {
            instance = new GSYVideoManager();
        }
        return instance;
    }

    public void setNeedMute(boolean needMute) {
        mute = needMute;
        if (player != null) {
            player.setVolume(mute ? 0f : 1f, mute ? 0f : 1f);
        }
    }

    /** Starts the player's URL, stopping whatever played before. */
    public void play(String url, SurfaceHolder display, Runnable onPrepared) {
        release();
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(url);
            if (display != null && display.getSurface() != null && display.getSurface().isValid()) {
                mp.setDisplay(display);
            }
            mp.setOnPreparedListener(p -> {
                setNeedMute(mute);
                p.start();
                onPrepared.run();
            });
            mp.prepareAsync();
        } catch (Exception e) {
            mp.release();
            return;
        }
        player = mp;
    }

    public void setFullscreen(StandardGSYVideoPlayer view) {
        fullscreen = view;
    }

    public static void onPause() {
        MediaPlayer mp = instance().player;
        if (mp != null && mp.isPlaying()) {
            mp.pause();
        }
    }

    public static void onResume() {
        MediaPlayer mp = instance().player;
        if (mp != null && !mp.isPlaying()) {
            mp.start();
        }
    }

    public static void releaseAllVideos() {
        instance().release();
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /** Leaves fullscreen if a player is in it; false if none is. */
    public static boolean backFromWindowFull(Context context) {
        StandardGSYVideoPlayer full = instance().fullscreen;
        if (full == null) {
            return false;
        }
        instance().fullscreen = null;
        full.quitFullscreen();
        return true;
    }
}
