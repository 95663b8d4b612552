// Stand-in for GSYVideoPlayer's VideoAllCallBack: events of a player; objects are the title and the player.
package com.shuyu.gsyvideoplayer.listener;

/**
 * Has fewer events than GSYVideoPlayer's VideoAllCallBack, which also has ones such as
 * onStartPrepared and onClickResume.
 */
public interface VideoAllCallBack {
    void onPrepared(String url, Object... objects);

    void onAutoComplete(String url, Object... objects);

    void onPlayError(String url, Object... objects);

    void onClickStartError(String url, Object... objects);

    void onEnterFullscreen(String url, Object... objects);

    void onQuitFullscreen(String url, Object... objects);

    void onClickSeekbar(String url, Object... objects);

    void onClickSeekbarFullscreen(String url, Object... objects);

    void onTouchScreenSeekPosition(String url, Object... objects);
}
