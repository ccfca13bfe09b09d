// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), which no registry serves: caching while playing through a local proxy;
// a plain stand-in: players here read their URL directly.
package com.shuyu.gsyvideoplayer.cache;

public class ProxyCacheManager {
}
