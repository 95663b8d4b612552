/*
 * A load-more footer for SmartRefreshLayout, showing an animated GIF while loading and an inflated
 * end-of-list view once no more data is signalled. Both children are added once in initView, and
 * only their visibility changes afterwards.
 */
package com.bratelor.dls.marble.baseui.viewgroup.smartRefreshLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.bratelor.dls.marble.baseui.R;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

import pl.droidsonroids.gif.GifImageView;

/**
 * 底部
 */
public class CustomCommentFooter extends LinearLayout implements RefreshFooter {

    /**
     * An inflated layout rather than a TextView, hidden until setNoMoreData(true).
     */
    private View mText;
    private GifImageView mRefreshGif;

    public CustomCommentFooter(Context context) {
        this(context, null);
    }

    public CustomCommentFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomCommentFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Adds the 32dp GIF and the end view side by side and centred, with the end view starting
     * hidden. The 44dp minimum height keeps the footer from collapsing when only one child is
     * visible.
     */
    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        mRefreshGif = new GifImageView(context);
        LayoutParams layoutParams = new LayoutParams(
                ResUtils.dp2pxInSize(32), ResUtils.dp2pxInSize(32));
        mRefreshGif.setLayoutParams(layoutParams);
        mRefreshGif.setImageResource(R.drawable.refresh_gif);
        addView(mRefreshGif);

        mText = View.inflate(context, R.layout.index_comment_load_end_layout, null);
        addView(mText);
        mText.setVisibility(GONE);

        setMinimumHeight(ResUtils.dp2pxInSize(44));
    }

    /**
     * Swaps which child is visible, so exactly one of the GIF and the end view shows. Returning
     * true tells the layout that this footer shows the no-more-data state itself.
     */
    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        if (noMoreData) {
            mText.setVisibility(VISIBLE);
            mRefreshGif.setVisibility(GONE);
        }else {
            mText.setVisibility(GONE);
            mRefreshGif.setVisibility(VISIBLE);
        }
        return true;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the footer slide in with the content instead of being stretched.
        return SpinnerStyle.Translate;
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

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        // Returns zero, so the layout adds no extra delay before finishing the load-more
        // animation.
        return 0;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {

    }
}
