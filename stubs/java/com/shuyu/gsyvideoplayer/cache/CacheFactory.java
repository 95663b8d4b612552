// Stand-in for GSYVideoPlayer's CacheFactory: the stand-in plays straight from the network, without a cache.
package com.shuyu.gsyvideoplayer.cache;

public class CacheFactory {
    /**
     * The argument is dropped here; GSYVideoPlayer stores it as the cache manager that later
     * playback uses.
     */
    public static void setCacheManager(Class<?> cacheManager) {
    }
}
