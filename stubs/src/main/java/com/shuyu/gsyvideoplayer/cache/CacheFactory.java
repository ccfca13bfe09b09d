// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), which no registry serves: chooses how players cache. Players here read
// their URL directly, so the choice is recorded and nothing else.
package com.shuyu.gsyvideoplayer.cache;

public final class CacheFactory {
    private static Class<?> cacheManager;

    private CacheFactory() {
    }

    public static void setCacheManager(Class<?> manager) {
        cacheManager = manager;
    }
}
