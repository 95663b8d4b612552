// Stand-in for GSYVideoPlayer's GSYMediaPlayerListener: what the engine reports to the player view.
package com.shuyu.gsyvideoplayer.listener;

/**
 * Lacks the library's buffering, seek-complete and video-size events.
 */
public interface GSYMediaPlayerListener {
    void onPrepared();

    void onAutoCompletion();

    /** Another view takes the engine over. */
    void onCompletion();

    void onError(int what, int extra);

    /** what 701: buffering started, 702: buffering ended. */
    void onInfo(int what, int extra);
}
