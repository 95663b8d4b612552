// Stand-in for GSYVideoPlayer's ProxyCacheManager: only named as the cache choice, see CacheFactory.
package com.shuyu.gsyvideoplayer.cache;

public class ProxyCacheManager {
}
