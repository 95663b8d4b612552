// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer: the controls (start, seek bar, times, fullscreen, lock) of a player view.
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;

import java.util.Map;

/**
 * Binds the views of getLayoutId() by the id names start, layout_bottom, current, total, progress,
 * fullscreen, back, surface_container, title and lock_screen; a missing one is left out. Subclasses name
 * the layout.
 */
public abstract class StandardGSYVideoPlayer extends GSYVideoView {
    protected View mStartButton, mLockScreen;
    protected ViewGroup mBottomContainer, mTextureViewContainer;
    protected TextView mCurrentTimeTextView, mTotalTimeTextView, mTitleTextView;
    protected SeekBar mProgressBar;
    protected ImageView mFullscreenButton, mBackButton;
    protected boolean mIsTouchWiget = true, mNeedLockFull, mLockCurScreen;
    protected int mEnlargeImageRes, mShrinkImageRes;
    protected LockClickListener mLockClickListener;
    protected GSYVideoProgressListener mGSYVideoProgressListener;
    private StandardGSYVideoPlayer mFullPlayer, mSmallPlayer;
    private boolean mControlsShown, mTracking, mTouchSeek;
    private float mDownX;
    private int mSeekFrom, mSeekTo;
    private final Runnable mHide = () -> changeUi(false);
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            GSYVideoViewBridge manager = getGSYVideoManager();
            int position = (int) manager.getCurrentPosition(), duration = (int) manager.getDuration();
            int progress = duration > 0 ? (int) (position * 100L / duration) : 0;
            if (mProgressBar != null && !mTracking) {
                mProgressBar.setProgress(progress);
                mProgressBar.setSecondaryProgress(manager.getBufferedPercentage());
            }
            if (mCurrentTimeTextView != null) mCurrentTimeTextView.setText(CommonUtil.stringForTime(position));
            if (mTotalTimeTextView != null) mTotalTimeTextView.setText(CommonUtil.stringForTime(duration));
            if (mGSYVideoProgressListener != null) {
                mGSYVideoProgressListener.onProgress(progress, manager.getBufferedPercentage(), position, duration);
            }
            if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
                postDelayed(this, 300);
            }
        }
    };

    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
        initView();
    }

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        initView();
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T find(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id == 0 ? null : (T) findViewById(id);
    }

    private void initView() {
        View.inflate(getContext(), getLayoutId(), this);
        mStartButton = find("start");
        mLockScreen = find("lock_screen");
        mBottomContainer = find("layout_bottom");
        mTextureViewContainer = find("surface_container");
        mCurrentTimeTextView = find("current");
        mTotalTimeTextView = find("total");
        mTitleTextView = find("title");
        mProgressBar = find("progress");
        mFullscreenButton = find("fullscreen");
        mBackButton = find("back");
        if (mStartButton != null) mStartButton.setOnClickListener(v -> clickStartIcon());
        if (mFullscreenButton != null) mFullscreenButton.setOnClickListener(v -> {
            if (mIfCurrentIsFullscreen) onBackFullscreen();
            else startWindowFullscreen(getContext(), true, true);
        });
        if (mBackButton != null) mBackButton.setOnClickListener(v -> onBackFullscreen());
        if (mLockScreen != null) mLockScreen.setOnClickListener(v -> {
            mLockCurScreen = !mLockCurScreen;
            mLockScreen.setActivated(mLockCurScreen);
            changeUi(true);
            if (mLockClickListener != null) mLockClickListener.onClick(v, mLockCurScreen);
        });
        if (mProgressBar != null) {
            mProgressBar.setMax(100);
            mProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    mTracking = true;
                    removeCallbacks(mHide);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    mTracking = false;
                    GSYVideoViewBridge manager = getGSYVideoManager();
                    if (isInPlayingState()) manager.seekTo(seekBar.getProgress() * manager.getDuration() / 100);
                    if (mVideoAllCallBack == null) return;
                    if (mIfCurrentIsFullscreen) mVideoAllCallBack.onClickSeekbarFullscreen(mUrl, mTitle, StandardGSYVideoPlayer.this);
                    else mVideoAllCallBack.onClickSeekbar(mUrl, mTitle, StandardGSYVideoPlayer.this);
                }
            });
        }
        updateFullscreenImage();
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    public void setNeedLockFull(boolean needLockFull) {
        mNeedLockFull = needLockFull;
    }

    public void setEnlargeImageRes(int res) {
        mEnlargeImageRes = res;
        updateFullscreenImage();
    }

    public void setShrinkImageRes(int res) {
        mShrinkImageRes = res;
        updateFullscreenImage();
    }

    public void setLockClickListener(LockClickListener listener) {
        mLockClickListener = listener;
    }

    public void setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        mGSYVideoProgressListener = listener;
    }

    @Override
    public void setUp(String url, Map<String, String> mapHeadData, String title) {
        super.setUp(url, mapHeadData, title);
        if (mTitleTextView != null) mTitleTextView.setText(title);
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    /** The player shown over the activity while this one is in fullscreen. */
    public StandardGSYVideoPlayer getFullWindowPlayer() {
        return mFullPlayer;
    }

    /** Whether the system's auto-rotate setting is on. */
    public boolean isRotateWithSystem() {
        return Settings.System.getInt(getContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    private void updateFullscreenImage() {
        int res = mIfCurrentIsFullscreen ? mShrinkImageRes : mEnlargeImageRes;
        if (mFullscreenButton != null && res != 0) mFullscreenButton.setImageResource(res);
    }

    /**
     * Starts without asking here; StandardGSYVideoPlayer first shows a dialog when the network is
     * not Wi-Fi and its Wi-Fi tip is on.
     */
    private void clickStartIcon() {
        if (TextUtils.isEmpty(mUrl) || mCurrentState == CURRENT_STATE_ERROR) {
            if (mVideoAllCallBack != null) mVideoAllCallBack.onClickStartError(mUrl, mTitle, this);
            if (TextUtils.isEmpty(mUrl)) return;
        }
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) onVideoPause();
        else if (mCurrentState == CURRENT_STATE_PAUSE) onVideoResume(false);
        else if (mCurrentState != CURRENT_STATE_PREPAREING) startPlayLogic();
    }

    @Override
    protected void addTextureView() {
        if (mTextureViewContainer == null) return;
        mTextureViewContainer.removeAllViews();
        View render = GSYVideoType.getRenderType() == GSYVideoType.SUFRACE ? new SurfaceView(getContext()) : new TextureView(getContext());
        mTextureViewContainer.addView(render, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        getGSYVideoManager().setDisplay(render);
    }

    @Override
    protected void setStateAndUi(int state) {
        super.setStateAndUi(state);
        removeCallbacks(mTick);
        if (isInPlayingState() && state != CURRENT_STATE_PREPAREING) post(mTick);
        updateStartImage();
        changeUi(true);
    }

    /**
     * Uses the platform's play and pause icons here, where StandardGSYVideoPlayer uses drawables
     * of its own.
     */
    protected void updateStartImage() {
        if (mStartButton instanceof ImageView) {
            boolean playing = mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START;
            ((ImageView) mStartButton).setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        }
    }

    /** Shows or clears the controls for the current state; while playing they clear after 2.5 s. */
    private void changeUi(boolean show) {
        mControlsShown = show;
        removeCallbacks(mHide);
        if (mLockCurScreen) {
            hideAllWidget();
            setViewShowState(mLockScreen, show ? VISIBLE : GONE);
            return;
        }
        if (show) {
            if (mCurrentState == CURRENT_STATE_NORMAL) changeUiToNormal();
            else if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) changeUiToCompleteShow();
            else changeUiToPlayingShow();
            if (mCurrentState == CURRENT_STATE_PLAYING) postDelayed(mHide, 2500);
        } else if (mCurrentState == CURRENT_STATE_PREPAREING) {
            changeUiToPrepareingClear();
        } else if (mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            changeUiToPlayingBufferingClear();
        } else if (mCurrentState == CURRENT_STATE_PLAYING) {
            changeUiToPlayingClear();
        } else if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            changeUiToCompleteClear();
        } else {
            changeUiToClear();
        }
    }

    protected void setViewShowState(View view, int visibility) {
        if (view != null) view.setVisibility(visibility);
    }

    private void showAllWidget() {
        setViewShowState(mBottomContainer, VISIBLE);
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(mLockScreen, mIfCurrentIsFullscreen && mNeedLockFull ? VISIBLE : GONE);
    }

    protected void hideAllWidget() {
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mLockScreen, GONE);
    }

    protected void changeUiToNormal() {
        showAllWidget();
    }

    protected void changeUiToPlayingShow() {
        showAllWidget();
    }

    protected void changeUiToCompleteShow() {
        showAllWidget();
    }

    protected void changeUiToPrepareingClear() {
        hideAllWidget();
    }

    protected void changeUiToPlayingBufferingClear() {
        hideAllWidget();
    }

    protected void changeUiToPlayingClear() {
        hideAllWidget();
    }

    protected void changeUiToCompleteClear() {
        hideAllWidget();
    }

    protected void changeUiToClear() {
        hideAllWidget();
    }

    /** Shown while a horizontal swipe over the picture picks a new position. */
    protected void showProgressDialog(float deltaX, String seekTime, int seekTimePosition, String totalTime, int totalTimeDuration) {
        // Only moves the seek bar here; StandardGSYVideoPlayer shows a dialog with the seek time
        // and the total time.
        if (mProgressBar != null && totalTimeDuration > 0) mProgressBar.setProgress((int) (seekTimePosition * 100L / totalTimeDuration));
    }

    /**
     * Handles only the horizontal swipe that seeks; GSYVideoPlayer's player also changes
     * brightness and volume by vertical swipes and shows dialogs for them.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        GSYVideoViewBridge manager = getGSYVideoManager();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = e.getX();
                mTouchSeek = false;
                mSeekFrom = (int) manager.getCurrentPosition();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = e.getX() - mDownX;
                if (mIsTouchWiget && !mLockCurScreen && isInPlayingState() && getWidth() > 0
                        && (mTouchSeek || Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop())) {
                    mTouchSeek = true;
                    mTracking = true;
                    int duration = (int) manager.getDuration();
                    mSeekTo = Math.max(0, Math.min(duration, mSeekFrom + (int) (dx * duration / getWidth())));
                    showProgressDialog(dx, CommonUtil.stringForTime(mSeekTo), mSeekTo, CommonUtil.stringForTime(duration), duration);
                }
                break;
            case MotionEvent.ACTION_UP:
                mTracking = false;
                if (!mTouchSeek) {
                    changeUi(!mControlsShown);
                } else {
                    manager.seekTo(mSeekTo);
                    if (mVideoAllCallBack != null) mVideoAllCallBack.onTouchScreenSeekPosition(mUrl, mTitle, this);
                }
                break;
        }
        return true;
    }

    /** Copies what a fullscreen player and its small player share. */
    protected void cloneParams(StandardGSYVideoPlayer from, StandardGSYVideoPlayer to) {
        to.mPlayTag = from.mPlayTag;
        to.setUp(from.mUrl, from.mMapHeadData, from.mTitle);
        to.mVideoAllCallBack = from.mVideoAllCallBack;
        to.mLockClickListener = from.mLockClickListener;
        to.mGSYVideoProgressListener = from.mGSYVideoProgressListener;
        to.mIsTouchWiget = from.mIsTouchWiget;
        to.mNeedLockFull = from.mNeedLockFull;
        to.mEnlargeImageRes = from.mEnlargeImageRes;
        to.mShrinkImageRes = from.mShrinkImageRes;
        to.updateFullscreenImage();
    }

    /** Shows a new player of this class over the whole activity and moves the playback into it. */
    public StandardGSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // actionBar is ignored here; GSYVideoPlayer's version hides the support action bar when it
        // is true.
        Activity activity = CommonUtil.scanForActivity(context);
        if (mFullPlayer != null || mIfCurrentIsFullscreen || activity == null) return mFullPlayer;
        try {
            mFullPlayer = getClass().getConstructor(Context.class, Boolean.class).newInstance(activity, true);
        } catch (ReflectiveOperationException e) {
            return null;
        }
        mFullPlayer.mSmallPlayer = this;
        cloneParams(this, mFullPlayer);
        if (statusBar) activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(mFullPlayer,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        handOver(this, mFullPlayer);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onEnterFullscreen(mUrl, mTitle, mFullPlayer);
        return mFullPlayer;
    }

    /** Closes this fullscreen player and hands the playback back to its small player. */
    public void onBackFullscreen() {
        StandardGSYVideoPlayer small = mSmallPlayer;
        Activity activity = CommonUtil.scanForActivity(getContext());
        if (small == null || activity == null) return;
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((ViewGroup) getParent()).removeView(this);
        small.mFullPlayer = null;
        mSmallPlayer = null;
        handOver(this, small);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onQuitFullscreen(mUrl, mTitle, small);
    }

    private void handOver(StandardGSYVideoPlayer from, StandardGSYVideoPlayer to) {
        GSYVideoViewBridge manager = from.getGSYVideoManager();
        if (manager.listener() == from) manager.setListener(to);
        to.addTextureView();
        to.mSeekOnStart = from.mSeekOnStart;
        to.mPauseBeforePrepared = from.mPauseBeforePrepared;
        to.setStateAndUi(from.mCurrentState);
    }

    /** Landscape opens the fullscreen player, portrait closes it. */
    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils,
                                       boolean hideActionBar, boolean hideStatusBar) {
        // orientationUtils is unused here; GSYVideoPlayer's version enables it again on the way
        // back to portrait.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mFullPlayer == null) startWindowFullscreen(activity, hideActionBar, hideStatusBar);
        } else if (mFullPlayer != null) {
            mFullPlayer.onBackFullscreen();
        }
    }
}
