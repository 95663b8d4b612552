/*
 * Extends StandardGSYVideoPlayer with its own layout and takes its engine from
 * NowMultiVideoManager by play tag, so each tag keeps separate playback. The setStateAndUi
 * override drives the loading and network-error layers from the player state. The show and clear
 * overrides forward to INowPlayingShow. showNextPlay opens the next-item panel and starts a
 * one-second count down on the view's handler. The count down ends in IMediaPlayNext.onPlayNext,
 * or earlier on a cover tap; release() cancels it while the panel shows.
 */
package com.lordavik.global.app.module.video.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordavik.global.app.R;
import com.lordavik.global.app.module.article.detail.data.ArticleMeta;
import com.lordavik.global.app.module.support.utils.NowImageLoader;
import com.lordavik.global.app.module.video.NowMultiVideoManager;
import com.lordavik.global.app.module.video.vm.IMediaPlayNext;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;

/**
 * The media pages' player: plays through the engine kept for its play tag, and adds the loading
 * and network error layers and the play-next panel with its count down.
 */
public class NowMediaPlayer extends StandardGSYVideoPlayer {
    protected View mLyPlayNext, mLoading, mLyNetworkError;
    protected TextView mNextPlayDownCount, mNetworkErrorText;
    protected IMediaPlayNext playNextMedia;
    private INowPlayingShow playingShow;
    /**
     * Seconds left on the play-next count down; showNextPlay sets it to 5 and each tick lowers it
     * by one.
     */
    private int countDown;
    /**
     * Trace from 5: the panel shows 5, 4, 3, 2 and 1 one second apart. The next tick sees 0, hides
     * the panel and plays the next item, about five seconds in all.
     */
    private final Runnable countDownTick = new Runnable() {
        @Override
        public void run() {
            if (countDown <= 0) {
                mLyPlayNext.setVisibility(GONE);
                if (playNextMedia != null) playNextMedia.onPlayNext();
                return;
            }
            mNextPlayDownCount.setText(String.valueOf(countDown--));
            postDelayed(this, 1000);
        }
    };

    public NowMediaPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
        // Called after super so the views of getLayoutId can be found; an id missing from the
        // layout leaves its field null.
        init();
    }

    public NowMediaPlayer(Context context) {
        super(context);
        init();
    }

    public NowMediaPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mLyPlayNext = findViewById(R.id.ly_play_next);
        mNextPlayDownCount = findViewById(R.id.tv_play_next_count);
        mLoading = findViewById(R.id.loading);
        mLyNetworkError = findViewById(R.id.ly_network_error);
        mNetworkErrorText = findViewById(R.id.tv_network_error);
        View retry = findViewById(R.id.btn_error_retry);
        // Retry hides the error layer and starts playback again with the current setup.
        if (retry != null) retry.setOnClickListener(v -> {
            mLyNetworkError.setVisibility(GONE);
            startPlayLogic();
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.now_media_player;
    }

    @Override
    public GSYVideoViewBridge getGSYVideoManager() {
        // Players that share an mPlayTag get the same engine from the map.
        return NowMultiVideoManager.Companion.getCustomManager(mPlayTag);
    }

    public void setPlayNextMedia(IMediaPlayNext playNextMedia) {
        this.playNextMedia = playNextMedia;
    }

    public void setPlayingShow(INowPlayingShow playingShow) {
        this.playingShow = playingShow;
    }

    public void switchToPlay(String url, String title) {
        // Sets the new source and then starts it, replacing whatever was set up before.
        setUp(url, null, title);
        startPlayLogic();
    }

    public void seekTo(long position) {
        // Seeks at once while playing; otherwise the position is kept and applied when playback
        // starts.
        if (isInPlayingState()) getGSYVideoManager().seekTo(position);
        else setSeekOnStart(position);
    }

    public void showLoading() {
        setViewShowState(mLoading, VISIBLE);
    }

    public void showNetworkError(int textRes) {
        // The loading layer is hidden first, so only the error layer is left showing.
        setViewShowState(mLoading, GONE);
        if (mNetworkErrorText != null) mNetworkErrorText.setText(textRes);
        setViewShowState(mLyNetworkError, VISIBLE);
    }

    public void exitFullScreen() {
        StandardGSYVideoPlayer full = getFullWindowPlayer();
        // Does nothing when no fullscreen player exists.
        if (full != null) full.onBackFullscreen();
    }

    /** Shows what plays next and plays it when the count down ends or the cover is tapped. */
    public void showNextPlay(ArticleMeta next) {
        mLyPlayNext.setVisibility(VISIBLE);
        ((TextView) mLyPlayNext.findViewById(R.id.tv_play_next_title)).setText(next.getTitle());
        ((TextView) mLyPlayNext.findViewById(R.id.tv_play_next_author)).setText(next.getAuthorStr());
        ImageView cover = mLyPlayNext.findViewById(R.id.img_play_next);
        NowImageLoader.INSTANCE.loadImageMedia(getContext(), cover, next.getCover());
        // A tap cancels the timer and reports a manual choice before playing the next item.
        cover.setOnClickListener(v -> {
            stopCountDown();
            mLyPlayNext.setVisibility(GONE);
            if (playNextMedia != null) {
                playNextMedia.onManualPlayNext();
                playNextMedia.onPlayNext();
            }
        });
        // The count restarts from 5 on every call, and the first tick is posted at once.
        countDown = 5;
        post(countDownTick);
    }

    private void stopCountDown() {
        // Removes the pending tick and tells the listener that the timer stopped.
        removeCallbacks(countDownTick);
        if (playNextMedia != null) playNextMedia.onStopTimer();
    }

    @Override
    protected void setStateAndUi(int state) {
        super.setStateAndUi(state);
        // The spinner shows only while preparing or buffering; every other state hides it.
        setViewShowState(mLoading, state == CURRENT_STATE_PREPAREING || state == CURRENT_STATE_PLAYING_BUFFERING_START ? VISIBLE : GONE);
        // Reaching the playing state clears a network error left over from a failed attempt.
        if (state == CURRENT_STATE_PLAYING) setViewShowState(mLyNetworkError, GONE);
    }

    @Override
    protected void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        if (playingShow != null) playingShow.onPlayingShowOrClear(true);
    }

    @Override
    protected void changeUiToPlayingClear() {
        super.changeUiToPlayingClear();
        if (playingShow != null) playingShow.onPlayingShowOrClear(false);
    }

    @Override
    public void release() {
        // The timer is stopped only while the panel is visible, so onStopTimer fires only when a
        // count down may be running.
        if (mLyPlayNext != null && mLyPlayNext.getVisibility() == VISIBLE) stopCountDown();
        super.release();
    }
}
