/*
 * Sets global GSYVideoPlayer defaults: Exo2 as the player engine, proxy-based caching, and fixed
 * display and render types.
 */
package com.lordavik.global.app.module.video

import com.shuyu.gsyvideoplayer.cache.CacheFactory
import com.shuyu.gsyvideoplayer.cache.ProxyCacheManager
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import tv.danmaku.ijk.media.exo2.Exo2PlayerManager

object NowVideoConfig {
    /**
     * The settings are static and global, so they affect every player created afterwards.
     */
    fun init() {
        // 全局统一使用 Exo2
        PlayerFactory.setPlayManager(Exo2PlayerManager::class.java)
        // 缓存策略
        CacheFactory.setCacheManager(ProxyCacheManager::class.java)
        //显示类型
        GSYVideoType.setShowType(-4)
        // 渲染类型
        GSYVideoType.setRenderType(1)
    }
}
