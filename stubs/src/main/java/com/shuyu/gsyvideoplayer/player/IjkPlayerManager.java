// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), which no registry serves: the ijkplayer engine, a native library that
// can't run here; a plain stand-in: every player here plays through Android's MediaPlayer.
package com.shuyu.gsyvideoplayer.player;

public class IjkPlayerManager {
}
