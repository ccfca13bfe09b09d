// Stand-in for the audio record and play library (com.lqr.audio), which no registry serves: what a recording
// tells its caller, from the tip view it should show to the recorded file.
package com.lqr.audio;

import android.net.Uri;

public interface IAudioRecordListener {
    void initTipView();

    void setTimeoutTipView(int counter);

    void setRecordingTipView();

    void setCancelTipView();

    void setAudioShortTipView();

    void destroyTipView();

    void onStartRecord();

    void onFinish(Uri audioPath, int duration);

    void onAudioDBChanged(int db);
}
