/*
 * RecyclerView with a header view that stretches when the list is pulled down while at the very
 * top, and springs back on release. setZoomView must be called first: it reads the screen width,
 * works out the resting sizes of the header and an optional linked view from their height ratios,
 * and applies them. onTouchEvent grows the header on each qualifying move and changes the linked
 * view's height by the same amount. replyImage animates both back on ACTION_UP. onScrolled keeps a
 * running vertical scroll total, which gates the stretch and is reported to the listener.
 */
package com.bratelor.dls.marble.baseui.recyclerview;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bratelor.dls.marble.basesdk.utils.WindowUtils;

public class ZoomHeadRecyclerView extends RecyclerView {

    /**
     * Extra header height, in pixels, allowed above its resting height during a stretch.
     */
    private static final int SCOLL_Y_DISTANCE = 800;//用于过渡的滑动距离

    /**
     * Touch Y that stretch distances are measured from; it is re-recorded on each move until a
     * stretch begins.
     */
    private float mFirstPosition = 0;
    /**
     * True from the first move that stretches the header until ACTION_UP.
     */
    private Boolean mScaling = false;
    private View zoomView;
    private View rvView;


    private OnBackScollYDistanceListener mBackScollYDistanceListener;
    /**
     * Running sum of every dy passed to onScrolled; a stretch is allowed only while it is 0.
     */
    private int scollDy;
    private int screenWidth;

    float imageScale;//图片高度的系数
    float rvScale;//底部列表高度的系数
    float heigh;//以图片的宽为基准进行系数的换算
    float rvheigh;//底部列表高度
    float rvwidth;//底部列表宽度
    float wrvPresent;//底部列表画面当前宽度
    float hrvPresent;//底部列表画面当前高度
    ConstraintLayout.LayoutParams rvViewLp;//底部列表布局参数

    public ZoomHeadRecyclerView(Context context) {
        this(context, null);
    }

    public ZoomHeadRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomHeadRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // Without a configured header, the view behaves as a plain RecyclerView.
        if (zoomView != null) {
            RelativeLayout.LayoutParams zoomViewLp = (RelativeLayout.LayoutParams) zoomView.getLayoutParams();

            ConstraintLayout.LayoutParams rvViewLp = rvView != null ? (ConstraintLayout.LayoutParams) rvView.getLayoutParams() : null;
            switch (ev.getAction()) {

                case MotionEvent.ACTION_MOVE:

                    // 判断是否可以对RecyclerView进行拉伸
                    if (!mScaling) {

                        //获取第一个字Item索引
                        StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) getLayoutManager();
                        // Requires a StaggeredGridLayoutManager; only the first span's first
                        // visible position is checked.
                        int[] firstCompletelyVisibleItemPosition = layoutManager.findFirstVisibleItemPositions(null);

                        // A stretch may start only when the first child sits exactly at the top
                        // and the first span shows item 0. Otherwise the event scrolls normally.
                        if (getChildAt(0) != null && getChildAt(0).getY() == 0
                        ) {

                            if (firstCompletelyVisibleItemPosition[0] == 0) {
                                // 记录RecyclerView初始按下时的高度
                                mFirstPosition = ev.getY();
                            } else {
                                return super.onTouchEvent(ev);
                            }

                        } else {
                            // 如果顶部Item 不可见 直接返回
                            return super.onTouchEvent(ev);
                        }
                    }

                    // Only 30% of the finger travel counts, so a 100 px pull gives a distance of
                    // 30. A negative distance, a header past its cap or a scrolled list skips the
                    // stretch and falls through to normal scrolling.
                    int distance = (int) ((ev.getY() - mFirstPosition) * 0.3); // 滚动距离乘以一个系数

                    // 当前拉伸的距离大于原始的距离，则需要对ImageView进行拉伸！

                    if (distance >= 0 && zoomView.getHeight() <= (screenWidth * imageScale + SCOLL_Y_DISTANCE) && getScollDy() == 0) {

                        mScaling = true; // 标记已经在拉伸了
                        // Width grows by distance from the header's current width. Height follows
                        // at imageScale but is capped. For example, screenWidth 1080 and
                        // imageScale 0.5 give a resting height of 540 and a cap of 1340.
                        zoomViewLp.width = zoomView.getWidth() + (distance);
                        zoomViewLp.height = (int) ((zoomView.getWidth() + distance) * imageScale) > screenWidth * imageScale + SCOLL_Y_DISTANCE ? (int) (screenWidth * imageScale) + SCOLL_Y_DISTANCE : (int) ((zoomView.getWidth() + distance) * imageScale);

                        // Each side gets a negative margin of a third of the extra width, letting
                        // the wider header spill past both edges; width 1200 gives margins of -40.
                        zoomViewLp.setMargins(-(zoomViewLp.width - screenWidth) / 3, 0, -(zoomViewLp.width - screenWidth) / 3, 0);
                        zoomView.setLayoutParams(zoomViewLp);

                        if (rvView != null) {


                            rvViewLp.width = rvView.getWidth();
                            // The header's height change from its resting height heigh is measured
                            // from its last laid-out height. That change is added to the linked
                            // view's resting height and reported through distance().
                            int heightOffset = (int) (zoomView.getHeight() - heigh);
                            rvViewLp.height = (int) rvheigh + heightOffset;   //,用于控制底部列表画面的高度

                            rvView.setLayoutParams(rvViewLp);

                            if (mBackScollYDistanceListener != null)
                                mBackScollYDistanceListener.distance(heightOffset);

                        }

                        // 返回true 不让RecyclerView滚动
                        return true;
                    }

                    break;
                // Release always ends the stretch and starts the spring-back animation, even when
                // no stretch happened.
                case MotionEvent.ACTION_UP:
                    mScaling = false;
                    replyImage();
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }


    /**
     * 配置ZoomView
     *
     * @param zoomHeardView 要拉伸的View
     * @param zoomRvView    要拉伸的View关联的View
     * @param hScale        要拉伸的View宽高比 （帮助显示图片使用，拉伸都是以宽为基准,所以只要高度系数）
     * @param rvhScale      要拉伸的View关联的View宽高比 （同上）
     * @param callBack      拉伸及滚动距离回调
     */
    public void setZoomView(View zoomHeardView, View zoomRvView, float hScale, float rvhScale, OnBackScollYDistanceListener callBack) {
        screenWidth = WindowUtils.getScreenWidth();

        // Resting header size is the screen width by screenWidth * hScale; the linked view uses
        // rvhScale the same way. For example, 1080 and 0.5 give 540.
        heigh = screenWidth * hScale;
        rvwidth = screenWidth;
        rvheigh = screenWidth * rvhScale;


        this.imageScale = hScale;
        this.rvScale = rvhScale;

        zoomView = zoomHeardView;
        rvView = zoomRvView;
        mBackScollYDistanceListener = callBack;
        setTargetLayoutParams();
    }


    /**
     * Resting sizes are applied only when each view's LayoutParams are of the type the stretch
     * code casts to; otherwise that view keeps its size.
     */
    private void setTargetLayoutParams() {

        if (rvView != null) {

            if (rvView.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {

                ConstraintLayout.LayoutParams rvViewLp = (ConstraintLayout.LayoutParams) rvView.getLayoutParams();
                rvViewLp.width = screenWidth;
                rvViewLp.height = (int) (screenWidth * rvScale);

                rvView.setLayoutParams(rvViewLp);
            }

        }

        if (zoomView != null) {
            if (zoomView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams zoomViewLp = (RelativeLayout.LayoutParams) zoomView.getLayoutParams();

                zoomViewLp.width = screenWidth;
                zoomViewLp.height = (int) (screenWidth * imageScale);

                zoomView.setLayoutParams(zoomViewLp);
            }

        }

    }

    /**
     * 回弹动画
     */
    private void replyImage() {
        final RelativeLayout.LayoutParams zoomViewLp = (RelativeLayout.LayoutParams) zoomView.getLayoutParams();

        // Start values come from the LayoutParams, so they are the last requested size, not the
        // measured size.
        final float zoomViewWidth = zoomView.getLayoutParams().width;
        final float zoomViewHeight = zoomView.getLayoutParams().height;
        final float toWidth = (float) screenWidth;

        if (rvView != null) {

            rvViewLp = (ConstraintLayout.LayoutParams) rvView.getLayoutParams();
            wrvPresent = rvView.getLayoutParams().width;
            hrvPresent = rvView.getLayoutParams().height;
        }

        ValueAnimator valueAnimator = ObjectAnimator.ofFloat(0, 1)
                .setDuration(200);

        // Each frame interpolates linearly from the start size to the resting size. At value 0.5,
        // a width of 1200 becomes 1140 with margins of -20.
        valueAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            zoomViewLp.width = (int) (zoomViewWidth - (zoomViewWidth - toWidth) * value);
            zoomViewLp.height = (int) (zoomViewHeight - (zoomViewHeight - heigh) * value);

            zoomViewLp.setMargins(-(zoomViewLp.width - screenWidth) / 3, 0, -(zoomViewLp.width - screenWidth) / 3, 0);
            zoomView.setLayoutParams(zoomViewLp);

            if (rvView != null) {

                rvViewLp.width = (int) (wrvPresent - (wrvPresent - rvwidth) * value);
                rvViewLp.height = (int) (hrvPresent - (hrvPresent - rvheigh) * value);

                rvView.setLayoutParams(rvViewLp);
            }

            // On the final frame, the listener hears distance 0 only if the list is unscrolled.
            if (value == 1) {
                if (getScollDy() == 0 && mBackScollYDistanceListener != null)
                    mBackScollYDistanceListener.distance(0);
            }

        });

        valueAnimator.start();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // The total is the sum of all dy seen here and is never reset.
        scollDy = scollDy + dy;
        if (mBackScollYDistanceListener != null)
            mBackScollYDistanceListener.onScollYDistan(scollDy);
    }

    public int getScollDy() {
        return scollDy;
    }


    /**
     * Estimates the scroll offset as span 0's first visible position times that item's height,
     * minus the item's top. For example, position 3, height 400 and top -150 give 1350. The
     * estimate is exact only if all earlier items share that height.
     */
    public int getScollYDistance() {
        StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) getLayoutManager();
        int[] firstCompletelyVisibleItemPosition = layoutManager.findFirstVisibleItemPositions(null);
        View firstChildView = getLayoutManager().findViewByPosition(firstCompletelyVisibleItemPosition[0]);//得到列表中的第一个可见的ITEM
        int itemHeight = firstChildView.getHeight();//得到ITEM的高度
        int Scolly = (firstCompletelyVisibleItemPosition[0]) * itemHeight - firstChildView.getTop();//Header加第一个可见的ITEM的顶部
        return Scolly;
    }


    /**
     * onScollYDistan receives the running scroll total after each scroll. distance receives the
     * linked view's height change during a stretch and 0 after the spring-back.
     */
    public interface OnBackScollYDistanceListener {
        void onScollYDistan(int distanceY);

        void distance(int distance);
    }

    /**
     * 是否是在拉伸
     *
     * @return 是否正在拉伸
     */
    public Boolean getmScaling() {
        return mScaling;
    }


}
