/*
 * A pull-to-refresh header for SmartRefreshLayout that can switch into a no-more-data mode. In
 * normal mode it shows two spreading dots while pulling and a GIF while refreshing. In
 * no-more-data mode a pull shows a tip instead of the dots, and any refresh is ended at once.
 * setNoMoreData sets the mode and also clears or restores the parent's refresh listener through
 * reflection, so no refresh callback runs while the mode is on. Both finishRefresh and
 * setNoMoreData need the header to already have a SmartRefreshLayout parent.
 */
package com.bratelor.dls.marble.baseui.viewgroup.smartRefreshLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.bratelor.dls.marble.baseui.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.reflect.Field;

import pl.droidsonroids.gif.GifImageView;

/**
 * 顶部
 */
public class CustomNoDataHeader extends LinearLayout implements RefreshHeader {

    private GifImageView mRefreshGif;
    private ImageView mBallA;
    private ImageView mBallB;
    private LinearLayout mWrap;
    private TextView mTip;
    /**
     * Read by onStateChanged to choose between the tip and the normal dots-then-GIF sequence.
     */
    private boolean noMoreData = false;
    /**
     * The parent's refresh listener, saved while no-more-data mode has it cleared, so it can be
     * put back later.
     */
    private OnRefreshListener listener;
    /**
     * True while listener holds a saved value and the parent's field has been nulled by this
     * class. It stops a second setNoMoreData(true) from overwriting the saved listener with null.
     */
    private boolean validListener = false;

    /**
     * At rest dot B overlaps dot A fully, and at full pull its margin reaches 16dp.
     */
    private final int offsetBallB = -ResUtils.dp2pxInOffset(6);
    private final int maxDistance = ResUtils.dp2pxInOffset(22);

    public CustomNoDataHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public CustomNoDataHeader(Context context) {
        this(context, null);
    }

    public CustomNoDataHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The inflated no-more-data layout is attached directly to this view, the dots go inside its
     * layout_ball container, and the hidden GIF is added after it. Everything is stacked
     * vertically.
     */
    private void initView(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        mBallA = new ImageView(context);
        mBallB = new ImageView(context);

        mBallA.setImageResource(R.drawable.refresh_dot);
        mBallB.setImageResource(R.drawable.refresh_dot);

        LayoutParams params = new LayoutParams(ResUtils.dp2pxInOffset(6), ResUtils.dp2pxInOffset(6));
        mBallA.setLayoutParams(params);

        params = new LayoutParams(ResUtils.dp2pxInOffset(6), ResUtils.dp2pxInOffset(6));
        params.setMargins(offsetBallB, 0, 0, 0);
        mBallB.setLayoutParams(params);

        View view = LayoutInflater.from(context).inflate(R.layout.layout_refresh_no_more, this, true);
        mWrap = (LinearLayout) view.findViewById(R.id.layout_ball);
        mTip = (TextView) view.findViewById(R.id.tv_tip);
        mWrap.setGravity(Gravity.CENTER);
        mWrap.addView(mBallA);
        mWrap.addView(mBallB);

        mRefreshGif = new GifImageView(context);
        params = new LayoutParams(
                ResUtils.dp2pxInOffset(32), ResUtils.dp2pxInOffset(32));
        mRefreshGif.setLayoutParams(params);
        mRefreshGif.setImageResource(R.drawable.refresh_gif);
        addView(mRefreshGif);
        mRefreshGif.setVisibility(GONE);

        setMinimumHeight(ResUtils.dp2pxInOffset(44));
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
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
     * Margin = offsetBallB + maxDistance * progress, with values above 1 capped at 1; for example,
     * 0.25 gives -6dp + 5.5dp, which truncates to about 0.
     */
    private void setProgress(@FloatRange(from = 0.0, to = 1.0) float progress) {
        if (progress > 1){
            progress = 1;
        }
        LayoutParams layoutParams = (LayoutParams) mBallB.getLayoutParams();
        layoutParams.setMargins((int) (offsetBallB + maxDistance * progress), 0, 0, 0);
        mBallB.setLayoutParams(layoutParams);
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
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
        mRefreshGif.setVisibility(GONE);
        return 0;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // Each no-more-data branch hides the dots or ends the refresh, so the GIF never appears in
        // that mode.
        switch (newState) {
            case PullDownToRefresh:
                if (noMoreData) {
                    // INVISIBLE rather than GONE, so the dots and tip swap places without changing
                    // the header's height.
                    mWrap.setVisibility(INVISIBLE);
                    mTip.setVisibility(VISIBLE);
                    return;
                }
                mWrap.setVisibility(VISIBLE);
                mTip.setVisibility(INVISIBLE);
                mBallA.setVisibility(VISIBLE);
                mBallB.setVisibility(VISIBLE);
                mRefreshGif.setVisibility(GONE);
                break;
            case Refreshing:
                if (noMoreData) {
                    // Ends the refresh immediately, so the spinner state does not stay active.
                    finishRefresh();
                    return;
                }
                mRefreshGif.setVisibility(VISIBLE);
                mBallA.setVisibility(GONE);
                mBallB.setVisibility(GONE);
                break;
            // Also ends the refresh when the pull is released in no-more-data mode.
            case RefreshReleased:
                if (noMoreData) {
                    finishRefresh();
                }
                break;
        }
    }

    /**
     * Casts the direct parent, so it throws if the header is not placed straight inside a
     * SmartRefreshLayout. The arguments mean no delay, a successful result, and no change to the
     * no-more-data flag.
     */
    public void finishRefresh() {
        ((SmartRefreshLayout) getParent()).finishRefresh(0, true, null);
    }

    /**
     * 暂时方案，若关闭或开启noMoreData，应通知调用本方法，动态添加或取消SmartRefreshLayout的OnRefreshListener 监听
     */
    public void setNoMoreData(boolean noMoreData) {
        // The mode flag is stored before the reflection runs, so the header's display follows it
        // even if no listener field is found.
        this.noMoreData = noMoreData;

        // Walks up from the parent's class until some class declares mRefreshListener. A missing
        // parent throws here.
        Class<?> clazz = getParent().getClass();
        while (clazz != null) {
            try {
                Field listenerField = clazz.getDeclaredField("mRefreshListener");
                listenerField.setAccessible(true);
                if (noMoreData) {
                    // Saves the parent's listener only on the first switch into no-more-data mode,
                    // so later true calls keep the original listener.
                    if (!validListener) {
                        validListener = true;
                        listener = (OnRefreshListener) listenerField.get(getParent());
                    }
                    listenerField.set(getParent(), null);
                    listenerField.setAccessible(false);
                } else if (validListener) {
                    validListener = false;
                    listenerField.set(getParent(), listener);
                    listenerField.setAccessible(false);
                }
                // Stops at the first class that declares the field. If no class in the chain
                // declares it, the loop simply ends and nothing is changed.
                return;
            } catch (NoSuchFieldException e) {
            } catch (IllegalAccessException e) {
            }
            // Both reflection exceptions are ignored, and the search continues in the superclass.
            clazz = clazz.getSuperclass();
        }
    }
}
