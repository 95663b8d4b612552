// Stand-in for GSYVideoPlayer's OrientationUtils: turns the activity between portrait and landscape for a player.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.OrientationEventListener;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

public class OrientationUtils {
    private final Activity mActivity;
    private final OrientationEventListener mListener;
    private boolean mEnable = true;
    private int mSensor = -1;

    /** While enabled, turning the device turns the screen, as long as the player plays. */
    public OrientationUtils(Activity activity, GSYVideoView player) {
        mActivity = activity;
        mListener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int degrees) {
                int o = degrees == ORIENTATION_UNKNOWN ? mSensor
                        : degrees < 30 || degrees > 330 ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        : degrees > 240 && degrees < 300 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        : degrees > 60 && degrees < 120 ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : mSensor;
                // Acts only when the device turns, so a turn by click holds until then.
                if (o != mSensor && player.isInPlayingState()) setScreen(o);
                mSensor = o;
            }
        };
        mListener.enable();
    }

    private void setScreen(int orientation) {
        if (orientation >= 0 && mActivity.getRequestedOrientation() != orientation) {
            mActivity.setRequestedOrientation(orientation);
        }
    }

    public boolean isEnable() {
        return mEnable;
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
        if (enable) mListener.enable();
        else mListener.disable();
    }

    /**
     * Only turns the screen here; GSYVideoPlayer's version also swaps the player's fullscreen
     * button image.
     */
    public void resolveByClick() {
        boolean landscape = mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        setScreen(landscape ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * Returns nothing here; GSYVideoPlayer's returns an int delay, 0 when already in portrait.
     */
    public void backToProtVideo() {
        setScreen(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void releaseListener() {
        mListener.disable();
    }
}
