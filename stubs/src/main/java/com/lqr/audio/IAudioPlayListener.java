// Stand-in for the audio record and play library (com.lqr.audio), which no registry serves: what playing a
// recording tells its caller.
package com.lqr.audio;

import android.net.Uri;

public interface IAudioPlayListener {
    void onStart(Uri uri);

    void onStop(Uri uri);

    void onComplete(Uri uri);
}
