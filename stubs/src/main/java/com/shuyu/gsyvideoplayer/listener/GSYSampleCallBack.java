// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), which no registry serves: the callbacks of a player, each doing nothing
// until a caller overrides it. objects[0] is the video's title.
package com.shuyu.gsyvideoplayer.listener;

public class GSYSampleCallBack {
    public void onPrepared(String url, Object... objects) {
    }

    public void onEnterFullscreen(String url, Object... objects) {
    }

    public void onQuitFullscreen(String url, Object... objects) {
    }
}
