// Stand-in for GSYVideoPlayer's GSYVideoBaseManager: holds one engine and relays its events to the view that plays.
package com.shuyu.gsyvideoplayer;

import android.content.Context;
import android.view.View;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.player.IPlayerManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;

import java.util.Map;

public class GSYVideoBaseManager implements GSYVideoViewBridge, GSYMediaPlayerListener {
    protected IPlayerManager playerManager;
    private GSYMediaPlayerListener mListener;
    private View mDisplay;

    @Override
    public IPlayerManager getPlayer() {
        return playerManager;
    }

    @Override
    public GSYMediaPlayerListener listener() {
        return mListener;
    }

    @Override
    public void setListener(GSYMediaPlayerListener listener) {
        mListener = listener;
    }

    /**
     * Takes the render View here, while GSYVideoPlayer's bridge takes a Surface.
     */
    @Override
    public void setDisplay(View display) {
        mDisplay = display;
        if (playerManager != null && display != null) playerManager.setDisplay(display);
    }

    /**
     * Runs synchronously on the caller's thread here; GSYVideoPlayer's manager hands this work to
     * its own handler thread.
     */
    @Override
    public void prepare(Context context, String url, Map<String, String> header) {
        releaseMediaPlayer();
        playerManager = PlayerFactory.getPlayManager();
        playerManager.initVideoPlayer(context.getApplicationContext(), url, header, this);
        if (mDisplay != null) playerManager.setDisplay(mDisplay);
    }

    @Override
    public void start() {
        if (playerManager != null) playerManager.start();
    }

    @Override
    public void pause() {
        if (playerManager != null) playerManager.pause();
    }

    @Override
    public void seekTo(long time) {
        if (playerManager != null) playerManager.seekTo(time);
    }

    @Override
    public long getCurrentPosition() {
        return playerManager != null ? playerManager.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return playerManager != null ? playerManager.getDuration() : 0;
    }

    @Override
    public int getBufferedPercentage() {
        return playerManager != null ? playerManager.getBufferedPercentage() : 0;
    }

    @Override
    public void releaseMediaPlayer() {
        if (playerManager != null) playerManager.release();
        playerManager = null;
    }

    @Override
    public void onPrepared() {
        if (mListener != null) mListener.onPrepared();
    }

    @Override
    public void onAutoCompletion() {
        if (mListener != null) mListener.onAutoCompletion();
    }

    @Override
    public void onCompletion() {
        if (mListener != null) mListener.onCompletion();
    }

    @Override
    public void onError(int what, int extra) {
        if (mListener != null) mListener.onError(what, extra);
    }

    @Override
    public void onInfo(int what, int extra) {
        if (mListener != null) mListener.onInfo(what, extra);
    }
}
