/*
 * Callback for views told to show or clear a playing state.
 */
package com.lordavik.global.app.module.video.views;

public interface INowPlayingShow {
    void onPlayingShowOrClear(boolean isPlaying);
}
