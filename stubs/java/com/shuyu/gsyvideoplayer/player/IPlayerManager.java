// Stand-in for GSYVideoPlayer's IPlayerManager: the engine that plays one url.
package com.shuyu.gsyvideoplayer.player;

import android.content.Context;
import android.view.View;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;

import java.util.Map;

public interface IPlayerManager {
    void initVideoPlayer(Context context, String url, Map<String, String> header, GSYMediaPlayerListener listener);

    /** A TextureView or SurfaceView that shows the picture. */
    void setDisplay(View display);

    void start();

    void pause();

    void seekTo(long time);

    long getCurrentPosition();

    long getDuration();

    int getBufferedPercentage();

    void release();
}
