/*
 * Plays the no_notice raw resource in short bursts from a started service. onCreate prepares a
 * looping player. Each start command spawns a thread that starts playback, waits three seconds and
 * pauses. onDestroy releases the player and then starts the service again, using
 * startForegroundService on API 26 and later. The player field is shared between those worker
 * threads and the main thread, and pausing and releasing lock the same service instance.
 */
package om.smartdot.mobile.platform.wk.base.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import om.smartdot.mobile.platform.wk.R;

public class PlayerMusicService extends Service {
    private MediaPlayer mMediaPlayer;

    @Override
    public void onCreate() {
        super.onCreate();
        mMediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.no_notice);
        mMediaPlayer.setLooping(true);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                startPlaySong();
            }
        }).start();

        // START_STICKY asks the system to recreate the service after killing it, calling
        // onStartCommand again.
        return START_STICKY;
    }

    private void startPlaySong() {
        Log.i("7777777777", "startPlaySong: ----------开始播放");
        // The field is null only after stopPlaySong has released the player; the replacement is
        // created without looping.
        if (mMediaPlayer == null) {
            mMediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.no_notice);
            mMediaPlayer.start();
        } else {
            mMediaPlayer.start();
        }
        try {
            // Playback lasts about 3000 ms per start command; an interrupt only prints the trace
            // and falls through to the pause.
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Uses the same monitor as stopPlaySong, so the pause cannot interleave with stop and
        // release, and a player nulled in the meantime is skipped.
        synchronized (this) {
            if (mMediaPlayer != null) {
                mMediaPlayer.pause();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMediaPlayer.pause();
        stopPlaySong();
        //其实这里代码跟上面的是一样的，只不过开启服务的方式不一样
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.i("7777777777", "onDestroy: ----------重启");
            Intent intent = new Intent(getApplicationContext(), PlayerMusicService.class);
            startForegroundService(intent);
        } else {
            Intent intent = new Intent(getApplicationContext(), PlayerMusicService.class);
            startService(intent);
            Log.i("7777777777", "onDestroy: ----------重启");
        }
    }

    private synchronized void stopPlaySong() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service runs only when started.
        return null;
    }
}
