/*
 * A load-more footer for SmartRefreshLayout that shows an animated GIF while loading and a grey
 * "loading finished" text once no more data is signalled. initView builds both children once, and
 * setNoMoreData then swaps their visibility. A caller can also register a three-int listener that
 * receives each onMoving update, so outside code can follow the footer's drag offset.
 */
package com.bratelor.dls.marble.baseui.viewgroup.smartRefreshLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.bratelor.dls.marble.baseui.R;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import pl.droidsonroids.gif.GifImageView;

/**
 * 底部
 */
public class CustomFooter extends LinearLayout implements RefreshFooter {

    /**
     * Built in code with a fixed 12dp size and a 32dp row height matching the GIF, and hidden
     * until setNoMoreData(true).
     */
    private TextView mText;
    private GifImageView mRefreshGif;
    /**
     * Optional, and null until setOnMovingListener is called; onMoving checks for null before each
     * call.
     */
    private Function3<Integer, Integer, Integer, Unit> onMoving;

    public CustomFooter(Context context) {
        this(context, null);
    }

    public CustomFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Lays the GIF and the text out horizontally and centred. The 44dp minimum height keeps the
     * footer from collapsing while only one child is visible.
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

        mText = new TextView(context);
        mText.setText(R.string.loading_finish);
        mText.setTextColor(0xff838383);
        mText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, ResUtils.dp2pxInSize(32));
        mText.setLayoutParams(layoutParams);
        addView(mText);
        mText.setVisibility(GONE);

        setMinimumHeight(ResUtils.dp2pxInSize(44));
    }

    /**
     * Shows only the text when noMoreData is true and only the GIF otherwise. Returning true tells
     * the layout that this footer handles the no-more-data display.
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
        // Translate makes the footer move with the content rather than scale.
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

    /**
     * Passes only offset, height and maxDragHeight on to the listener, in that order; isDragging
     * and percent are dropped.
     */
    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        if (onMoving != null) onMoving.invoke(offset, height, maxDragHeight);
    }

    /**
     * Passing null turns forwarding off again, because onMoving skips a null listener.
     */
    public void setOnMovingListener(Function3<Integer, Integer, Integer, Unit> listener) {
        this.onMoving = listener;
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        // Returns zero, so the layout waits no extra time after loading finishes.
        return 0;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {

    }
}
