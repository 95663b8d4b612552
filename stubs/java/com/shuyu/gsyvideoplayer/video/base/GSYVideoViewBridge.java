// Stand-in for GSYVideoPlayer's GSYVideoViewBridge: the engine holder a player view plays through.
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.view.View;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.player.IPlayerManager;

import java.util.Map;

public interface GSYVideoViewBridge {
    IPlayerManager getPlayer();

    GSYMediaPlayerListener listener();

    void setListener(GSYMediaPlayerListener listener);

    void setDisplay(View display);

    void prepare(Context context, String url, Map<String, String> header);

    void start();

    void pause();

    void seekTo(long time);

    long getCurrentPosition();

    long getDuration();

    int getBufferedPercentage();

    void releaseMediaPlayer();
}
