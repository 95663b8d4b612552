/*
 * A pull-to-refresh header for SmartRefreshLayout. While pulling, two 6dp dots spread apart in
 * proportion to the pull, and while refreshing they are replaced by an animated GIF. The layout
 * library drives it: onMoving sends the pull percent to setProgress, which moves the second dot's
 * left margin, and onStateChanged and onFinish switch between the dots and the GIF.
 */
package com.bratelor.dls.marble.baseui.viewgroup.smartRefreshLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.bratelor.dls.marble.baseui.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

import pl.droidsonroids.gif.GifImageView;

/**
 * 顶部
 */
public class CustomHeader extends LinearLayout implements RefreshHeader {

    private GifImageView mRefreshGif;
    private ImageView mBallA;
    private ImageView mBallB;

    /**
     * A negative left margin equal to the dot width, so at rest dot B sits exactly on top of dot
     * A.
     */
    private final int offsetBallB = -ResUtils.dp2pxInSize(6);
    /**
     * How far dot B's margin grows at full pull; at progress 1 the margin is -6dp + 22dp = 16dp,
     * leaving a 16dp gap.
     */
    private final int maxDistance = ResUtils.dp2pxInSize(22);

    public CustomHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public CustomHeader(Context context) {
        this(context, null);
    }

    public CustomHeader(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    /**
     * Adds dot A, then dot B with the overlapping margin, then the hidden GIF, all in one centred
     * row. The order matters because dot B's margin is measured from dot A.
     */
    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        mBallA = new ImageView(context);
        mBallB = new ImageView(context);

        mBallA.setImageResource(R.drawable.refresh_dot);
        mBallB.setImageResource(R.drawable.refresh_dot);

        LayoutParams params = new LayoutParams(ResUtils.dp2pxInSize(6), ResUtils.dp2pxInSize(6));
        mBallA.setLayoutParams(params);

        params = new LayoutParams(ResUtils.dp2pxInSize(6), ResUtils.dp2pxInSize(6));
        params.setMargins(offsetBallB, 0, 0, 0);
        mBallB.setLayoutParams(params);

        addView(mBallA);
        addView(mBallB);

        mRefreshGif = new GifImageView(context);
        params = new LayoutParams(
                ResUtils.dp2pxInSize(32), ResUtils.dp2pxInSize(32));
        mRefreshGif.setLayoutParams(params);
        mRefreshGif.setImageResource(R.drawable.refresh_gif);
        addView(mRefreshGif);
        mRefreshGif.setVisibility(GONE);

        setMinimumHeight(ResUtils.dp2pxInSize(44));
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Scale makes the header stretch with the pull rather than slide.
        return SpinnerStyle.Scale;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }

    /**
     * Margin = offsetBallB + maxDistance * progress; for example, progress 0.5 gives -6dp + 11dp =
     * 5dp. Values above 1 are capped at 1, but values below 0 are not raised.
     */
    private void setProgress(@FloatRange(from = 0.0, to = 1.0) float progress) {
        if (progress > 1){
            progress = 1;
        }
        LayoutParams layoutParams = (LayoutParams) mBallB.getLayoutParams();
        // The same params object is changed in place, and setLayoutParams is called so the layout
        // is redone with the new margin.
        layoutParams.setMargins((int) (offsetBallB + maxDistance * progress), 0, 0, 0);
        mBallB.setLayoutParams(layoutParams);
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        // The library's percent can be above 1 when over-pulled, and setProgress caps it so the
        // dots stop spreading at full pull.
        setProgress(percent);
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        // Only hides the GIF; the dots stay hidden until the next PullDownToRefresh state shows
        // them again.
        mRefreshGif.setVisibility(GONE);
        return 0;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // Only two states change visibility, and every other state keeps whatever was last shown.
        switch (newState){
            case PullDownToRefresh:
                mBallA.setVisibility(VISIBLE);
                mBallB.setVisibility(VISIBLE);
                mRefreshGif.setVisibility(GONE);
                break;
            case Refreshing:
                mRefreshGif.setVisibility(VISIBLE);
                mBallA.setVisibility(GONE);
                mBallB.setVisibility(GONE);
                break;
        }
    }
}
