// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), which no registry serves: chooses the engine players use. Only one
// engine is here (Android's MediaPlayer), so the choice is recorded and nothing else.
package com.shuyu.gsyvideoplayer.player;

public final class PlayerFactory {
    private static Class<?> playManager;

    private PlayerFactory() {
    }

    public static void setPlayManager(Class<?> manager) {
        playManager = manager;
    }
}
