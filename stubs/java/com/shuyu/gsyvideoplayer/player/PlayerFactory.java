// Stand-in for GSYVideoPlayer's PlayerFactory: which engine new players use.
package com.shuyu.gsyvideoplayer.player;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

public class PlayerFactory {
    /**
     * Defaults to Exo2PlayerManager here, where GSYVideoPlayer falls back to its IJK engine.
     */
    private static Class<? extends IPlayerManager> sPlayManager = Exo2PlayerManager.class;

    public static void setPlayManager(Class<? extends IPlayerManager> playManager) {
        sPlayManager = playManager;
    }

    public static IPlayerManager getPlayManager() {
        try {
            return sPlayManager.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
