// Stand-in for GSYVideoPlayer's Exo2PlayerManager: plays one url through ExoPlayer 2.
package tv.danmaku.ijk.media.exo2;

import android.content.Context;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.player.IPlayerManager;

import java.util.HashMap;
import java.util.Map;

public class Exo2PlayerManager implements IPlayerManager {
    private SimpleExoPlayer mPlayer;

    /** The header entries go out with each request; "allowCrossProtocolRedirects" = "true" also follows http/https redirects. */
    @Override
    public void initVideoPlayer(Context context, String url, Map<String, String> header, GSYMediaPlayerListener listener) {
        Map<String, String> headers = header == null ? new HashMap<>() : header;
        DefaultHttpDataSource.Factory http = new DefaultHttpDataSource.Factory()
                .setAllowCrossProtocolRedirects("true".equals(headers.get("allowCrossProtocolRedirects")))
                .setDefaultRequestProperties(headers);
        mPlayer = new SimpleExoPlayer.Builder(context)
                .setMediaSourceFactory(new DefaultMediaSourceFactory(new DefaultDataSourceFactory(context, http))).build();
        mPlayer.addListener(new Player.Listener() {
            private boolean mPrepared;

            @Override
            public void onPlaybackStateChanged(int state) {
                if (state == Player.STATE_READY) {
                    if (mPrepared) {
                        listener.onInfo(702, 0);
                    } else {
                        mPrepared = true;
                        listener.onPrepared();
                    }
                } else if (state == Player.STATE_BUFFERING && mPrepared) {
                    listener.onInfo(701, 0);
                } else if (state == Player.STATE_ENDED) {
                    listener.onAutoCompletion();
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                listener.onError(error.type, 0);
            }
        });
        mPlayer.setMediaItem(MediaItem.fromUri(url));
        mPlayer.prepare();
    }

    public void setSeekParameter(SeekParameters seekParameters) {
        if (mPlayer != null) mPlayer.setSeekParameters(seekParameters);
    }

    @Override
    public void setDisplay(View display) {
        if (display instanceof TextureView) mPlayer.setVideoTextureView((TextureView) display);
        else if (display instanceof SurfaceView) mPlayer.setVideoSurfaceView((SurfaceView) display);
    }

    @Override
    public void start() {
        mPlayer.play();
    }

    @Override
    public void pause() {
        mPlayer.pause();
    }

    @Override
    public void seekTo(long time) {
        mPlayer.seekTo(time);
    }

    @Override
    public long getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        long duration = mPlayer.getDuration();
        return duration == C.TIME_UNSET ? 0 : duration;
    }

    @Override
    public int getBufferedPercentage() {
        return mPlayer.getBufferedPercentage();
    }

    @Override
    public void release() {
        mPlayer.release();
    }
}
