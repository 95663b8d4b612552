/*
 * Wraps an ExoPlayer SimpleExoPlayer and turns its events, and those of the android MediaPlayer
 * callback interfaces it also implements, into calls on a PlayEngineListener.
 * setDataSource(String) throws away the current player, builds a fresh one, registers this engine
 * on it and prepares a progressive source from the parsed URI. The flags mIsInitialized and
 * mIsPrepared decide whether position() and duration() read the player or return 0. Completion is
 * inferred from position and duration with a 1000 ms margin, in both onIsPlayingChanged and
 * onPlaybackStateChanged. Failures caught during setup go through onPlayerError, which reports
 * each error type to the listener as onPlayEngineError.
 */
package com.lordavik.global.app.module.video;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiManager;

import com.bratelor.dls.marble.basesdk.utils.LogUtils;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.shuyu.gsyvideoplayer.utils.NetworkUtils;

import java.io.IOException;

public class PlayEngine implements MediaPlayer.OnErrorListener,
        Player.EventListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnSeekCompleteListener {
    /**
     * One of the four codes that onError swallows without notifying the listener.
     */
    private static final int ERROR_SET_DATASOURCE = 5200825;
    /**
     * May be null, so every notification in this class is guarded by a null check.
     */
    private final PlayEngineListener mListener;
    /**
     * Replaced by a new instance on each setDataSource(String) call; stop() and release() release
     * it without replacing it.
     */
    private SimpleExoPlayer mCurrentMediaPlayer;
    /**
     * Set once a source is accepted; position() returns 0 while it is false.
     */
    private boolean mIsInitialized = false;
    /**
     * Set by setDataSource(String) as soon as prepare() returns, before the player reports ready;
     * duration() returns 0 while it is false.
     */
    private boolean mIsPrepared = false;
    /**
     * Set only by the AssetFileDescriptor overload, and cleared by onPrepared, stop and release.
     */
    private boolean mIsPreparing = false;
    private boolean mPlayWhenPrepared = true;
    /**
     * Start position in milliseconds; only values above 0 trigger a seek.
     */
    private long mSeekToWhenPrepared = 0;
    private Context mContext;
    private WifiManager.WifiLock wifiLock;

    /**
     * Builds the first player with network wake mode, which holds wake and Wi-Fi locks during
     * playback, with automatic pause when audio becomes noisy, and with foreground mode;
     * setDataSource(String) repeats the same setup on each new player.
     */
    PlayEngine(Context context, PlayEngineListener listener) {
        mContext = context;
        mListener = listener;
        mCurrentMediaPlayer = new SimpleExoPlayer.Builder(context).build();
        mCurrentMediaPlayer.setWakeMode(C.WAKE_MODE_NETWORK);
        mCurrentMediaPlayer.setHandleAudioBecomingNoisy(true);
        mCurrentMediaPlayer.setForegroundMode(true);
    }

    public void setDataSource(String path, boolean playWhenPrepared, long seekToWhenPrepared) {
        try {
            if (mCurrentMediaPlayer.isPlaying()) {
                mCurrentMediaPlayer.stop();
            }
            // The player is always recreated rather than reused, so the old media and listener
            // registration go away with the old instance.
            mCurrentMediaPlayer.release();
            mCurrentMediaPlayer = new SimpleExoPlayer.Builder(mContext).build();
            mCurrentMediaPlayer.setWakeMode(C.WAKE_MODE_NETWORK);
            mCurrentMediaPlayer.setHandleAudioBecomingNoisy(true);
            mCurrentMediaPlayer.setForegroundMode(true);
        } catch (Exception e) {
            mCurrentMediaPlayer.release();
            mCurrentMediaPlayer = new SimpleExoPlayer.Builder(mContext).build();
        }
        try {
            mPlayWhenPrepared = playWhenPrepared;
            mIsPrepared = false;
            mSeekToWhenPrepared = seekToWhenPrepared;
            // Registers on the new player so the Player.EventListener callbacks below fire for it.
            mCurrentMediaPlayer.addListener(this);
            // ExoPlayer starts on its own once ready when this is true; onPrepared is not involved
            // on this path.
            mCurrentMediaPlayer.setPlayWhenReady(playWhenPrepared);
            DataSource.Factory factory = new DefaultDataSourceFactory(mContext, Util.getUserAgent(mContext, "allnow"));
            ProgressiveMediaSource.Factory mediaFactor = new ProgressiveMediaSource.Factory(factory);
            ProgressiveMediaSource progressiveMediaSource = mediaFactor.createMediaSource(Uri.parse(path));
            mCurrentMediaPlayer.setMediaSource(progressiveMediaSource);
            mCurrentMediaPlayer.prepare();
            // The seek is issued straight after prepare() without waiting for ready; for example
            // 30000 starts at 30 s, while 0 or a negative value keeps the start.
            if (mSeekToWhenPrepared > 0) {
                seek(mSeekToWhenPrepared);
            }
            mIsPrepared = true;
            mIsInitialized = true;
            if (mListener != null) {
                mListener.onPlayEnginePrepareStart();
            }
        } catch (Exception e) {
            mIsInitialized = false;
            ExoPlaybackException playbackException = ExoPlaybackException.createForSource(new IOException());
            onPlayerError(playbackException);
            e.printStackTrace();
        }
    }

    /**
     * Keeps the existing player, stores the pending play and seek settings and marks the engine as
     * preparing; mIsPreparing stays true until onPrepared, stop or release clears it.
     */
    public void setDataSource(AssetFileDescriptor afd, boolean playWhenPrepared, long seekToWhenPrepared) {
        try {
            if (mCurrentMediaPlayer.isPlaying()) {
                mCurrentMediaPlayer.stop();
            }
            mPlayWhenPrepared = playWhenPrepared;
            mIsPrepared = false;
            mSeekToWhenPrepared = seekToWhenPrepared;
            mCurrentMediaPlayer.addListener(this);
            mIsPreparing = true;
            mIsInitialized = true;
            if (mListener != null) {
                mListener.onPlayEnginePrepareStart();
            }
        } catch (Exception e) {
            mIsInitialized = false;
            onPlayerError(ExoPlaybackException.createForSource(new IOException()));
            e.printStackTrace();
        }
    }

    /**
     * Only read by onPrepared; it does not change the playWhenReady already given to ExoPlayer.
     */
    public void setPlayWhenPrepared(boolean playWhenPrepared) {
        mPlayWhenPrepared = playWhenPrepared;
    }

    public boolean isInitialized() {
        return mIsInitialized;
    }

    public boolean isPrepared() {
        return mIsPrepared;
    }

    public boolean isPreparing() {
        return mIsPreparing;
    }

    /**
     * Notifies onPlayEngineStarted directly, and onIsPlayingChanged(true) notifies it again, so
     * the listener can see two calls.
     */
    public void start() {
        quireWifiLock();
        mCurrentMediaPlayer.play();
        if (mListener != null) {
            mListener.onPlayEngineStarted();
        }
    }

    /**
     * Releases the player instead of only stopping it, so playing again needs
     * setDataSource(String) to build a new one.
     */
    public void stop() {
        releaseWifiLock();
        try {
            mCurrentMediaPlayer.release();
            if (mListener != null) {
                mListener.onPlayEngineStop();
            }
            mIsInitialized = false;
            mIsPrepared = false;
            mIsPreparing = false;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * stop(true) resets the player before it is released; unlike stop(), the listener is not
     * notified.
     */
    public void release() {
        releaseWifiLock();
        mCurrentMediaPlayer.stop(true);
        mCurrentMediaPlayer.release();
        mIsInitialized = false;
        mIsPrepared = false;
        mIsPreparing = false;
    }

    public void pause() {
        mCurrentMediaPlayer.pause();
        if (mListener != null) {
            mListener.onPlayEnginePaused();
        }
    }

    public boolean isPlaying() {
        try {
            return mCurrentMediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public void quireWifiLock() {
    }

    /**
     * Switching to WAKE_MODE_NONE lets ExoPlayer drop the locks it holds for WAKE_MODE_NETWORK;
     * stop() and release() call this first.
     */
    public void releaseWifiLock() {
        if (mCurrentMediaPlayer != null) {
            mCurrentMediaPlayer.setWakeMode(C.WAKE_MODE_NONE);
        }
    }

    /**
     * Milliseconds narrowed to int; 0 before preparation or on any exception.
     */
    public int duration() {
        try {
            if (mIsPrepared) {
                return (int) mCurrentMediaPlayer.getDuration();
            } else {
                return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    public int position() {
        int pos = 0;
        if (mIsInitialized) {
            try {
                pos = (int) mCurrentMediaPlayer.getCurrentPosition();
            } catch (IllegalStateException ignored) {
            }
        }
        return pos;
    }

    /**
     * The value is narrowed to int before being passed on, so positions above Integer.MAX_VALUE ms
     * wrap.
     */
    public void seek(long whereto) {
        mCurrentMediaPlayer.seekTo((int) whereto);
    }

    public void setVolume(float vol) {
        try {
            mCurrentMediaPlayer.setVolume(vol);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 if the player throws.
     */
    public int getAudioSessionId() {
        try {
            return mCurrentMediaPlayer.getAudioSessionId();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * When playback stops and the duration is known, ending within 1000 ms of the end counts as
     * completion, otherwise as a pause: with duration 60000, position 59200 gives 60200 >= 60000,
     * so completion is reported, while position 30000 is reported as a pause. If duration() is 0,
     * nothing is reported.
     */
    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        if (mListener != null) {
            if (isPlaying) {
                mListener.onPlayEngineStarted();
            } else {
                if (duration() > 0) {
                    if (duration() <= position() + 1000) {
                        mListener.onPlayEnginePlayCompletion();
                    } else {
                        mListener.onPlayEnginePaused();
                    }
                }
            }
        }
    }


    /**
     * Four codes are ignored, and any other code reaches onPlayEngineError. Returning true marks
     * the error as handled, so MediaPlayer does not go on to call onCompletion.
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        switch (what) {
            case -110:
                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                break;
            case ERROR_SET_DATASOURCE:
                break;
            default:
                if (mListener != null) {
                    mListener.onPlayEngineError();
                }
                break;
        }
        return true;
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {

    }

    /**
     * Ending short of the duration is treated as an error; code 77 is not one of the ignored
     * cases, so it reaches onPlayEngineError.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (mListener != null) {
            if (mediaPlayer.getCurrentPosition() < mediaPlayer.getDuration()) {
                onError(mediaPlayer, 77, 0);
            } else {
                mListener.onPlayEnginePlayCompletion();
            }
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
        if (mListener != null) {
            mListener.onPlayEnginePreparePercent(i);
        }
    }

    /**
     * Seeks before starting so playback begins at the target; start() sends onPlayEngineStarted
     * itself, and prepare end is reported last.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mIsPrepared = true;
        mIsPreparing = false;
        if (mSeekToWhenPrepared > 0) {
            seek(mSeekToWhenPrepared);
        }
        if (mPlayWhenPrepared) {
            start();
        }
        if (mListener != null) {
            mListener.onPlayEnginePrepareEnd();
        }
    }

    /**
     * Loading on maps to buffering start, and loading off maps to buffering end.
     */
    @Override
    public void onIsLoadingChanged(boolean isLoading) {
        if (mListener != null) {
            if (isLoading) {
                mListener.onPlayEngineBufferingStart();
            } else {
                mListener.onPlayEngineBufferingEnd();
            }
        }
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        // Buffering notifies the listener and then falls through to the end check; the other known
        // states only do the check, and unknown states stop here.
        switch (playbackState) {
            case Player.STATE_BUFFERING:
                if (mListener != null) {
                    mListener.onPlayEngineBufferingStart();
                }
                break;
            case Player.STATE_IDLE:
            case Player.STATE_READY:
            case Player.STATE_ENDED:
                break;
            default:
                return;
        }
        if (mListener == null) {
            return;
        }
        // Unknown or zero duration: no completion or network check.
        if (mCurrentMediaPlayer.getDuration() <= 0) {
            return;
        }
        if (mCurrentMediaPlayer.getCurrentPosition() + 1000 >= mCurrentMediaPlayer.getDuration()) {
            // Playing to the end is reported by onIsPlayingChanged; only an end reached while
            // paused is reported here.
            if (playbackState == Player.STATE_ENDED && !mCurrentMediaPlayer.getPlayWhenReady()) {
                mListener.onPlayEnginePlayCompletion();
            }
        } else {
            // Away from the end while offline counts as a failure: for example, duration 60000 and
            // position 20000 with no connection reports an unexpected error, so the listener
            // receives onPlayEngineError.
            if (!NetworkUtils.isConnected(mContext)) {
                ExoPlaybackException exoPlaybackException =
                        ExoPlaybackException.createForUnexpected(new RuntimeException("断网"));
                onPlayerError(exoPlaybackException);
            }
        }
    }

    /**
     * Logs the type and message; every branch ends in exactly one onPlayEngineError call when a
     * listener is set.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        LogUtils.e(PlayEngine.class.getSimpleName(), "error type: " + error.type + "  " + error.getMessage());
        switch (error.type) {
            case ExoPlaybackException.TYPE_SOURCE:
                if (mListener != null) {
                    mListener.onPlayEngineError();
                }
                return;
            case ExoPlaybackException.TYPE_UNEXPECTED:
                if (mListener != null) {
                    mListener.onPlayEngineError();
                }
                return;
            case ExoPlaybackException.TYPE_RENDERER:
            default:
                break;
        }
        if (mListener != null) {
            mListener.onPlayEngineError();
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        // 701 maps to buffering start and 702 to buffering end; returning false leaves the info
        // marked as not handled.
        switch (what) {
            case 701:
                if (mListener != null) {
                    mListener.onPlayEngineBufferingStart();
                }
                break;
            case 702:
                if (mListener != null) {
                    mListener.onPlayEngineBufferingEnd();
                }
                break;
        }
        return false;
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        if (mListener != null) {
            mListener.onSeekComplete();
        }
    }

    /**
     * Events from the engine; some arrive by more than one path, such as started, completion and
     * buffering start.
     */
    interface PlayEngineListener {
        void onPlayEngineStop();

        void onPlayEnginePrepareStart();

        void onPlayEnginePrepareEnd();

        void onPlayEnginePreparePercent(int percent);

        void onPlayEngineBufferingStart();

        void onPlayEngineBufferingEnd();

        void onPlayEngineError();

        void onPlayEnginePlayCompletion();

        void onPlayEngineStarted();

        void onPlayEnginePaused();

        void onSeekComplete();
    }
}
