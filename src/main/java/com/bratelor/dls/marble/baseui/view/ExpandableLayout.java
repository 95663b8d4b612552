/*
 * Clips one content view to a collapsed pixel height and lets the user toggle it to its full
 * height with an arrow ImageView placed below it. onMeasure does the sizing. When mReMeasure is
 * set, it measures the content with an almost unbounded height and subtracts the arrow's space to
 * get mExpandedHeight. It then either hides the arrow, because the content already fits, or pins
 * the content to mCollapsedHeight. onClick animates the content height between those two stored
 * values and rotates the arrow, and it flips mCollapsed only when the height animation ends.
 * Content comes from a single XML child or from setContentView, and every change that affects
 * sizes sets mReMeasure so the next measure pass recomputes.
 */
package com.bratelor.dls.marble.baseui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bratelor.dls.marble.basesdk.utils.AnimUtils;
import com.bratelor.dls.marble.basesdk.utils.DrawUtils;
import com.bratelor.dls.marble.basesdk.utils.ViewUtils;
import com.bratelor.dls.marble.baseui.R;

/**
 * ExpandableLayout，内部维护三部分：一部分是LinearLayout设置的内容View，一部分是展开和收起Icon的ImageView, 还有一部分是展开和收起的动画
 */
public class ExpandableLayout extends LinearLayout implements View.OnClickListener{
    private final static int DEFAULT_COLLAPSED_HEIGHT = 400;
    private final static int ANIMATION_DURATION = 300;
    private final static int DEFAULT_IMAGEVIEW_MARGIN_TOP = 30;
    /**
     * Side length of the square arrow view and part of the space subtracted from the measured
     * height. It is computed once, when the class loads.
     */
    private final static int IMAGEVIEW_HEIGHT = DrawUtils.dip2px(32);
    /**
     * The value is in pixels. init assigns it only when attrs is non-null, so a layout built in
     * code keeps 0 until setCollapsedHeight or setContentViewAndCollapsedHeight runs.
     */
    private int mCollapsedHeight;
    private ImageView mImageView;
    private View mContentView;
    private Drawable mArrowIcon;
    private int mExpandedHeight;
    /**
     * Set whenever the content or the collapsed height changes. onMeasure recomputes the heights
     * only while this is true and then clears it.
     */
    private boolean mReMeasure;
    private int mImageViewMarginTop = DEFAULT_IMAGEVIEW_MARGIN_TOP;
    private boolean mCollapsed = true;
    private boolean mImageViewAdded = false;
    private boolean isFirst = true;
    /**
     * True while onMeasure has forced the content height to mCollapsedHeight. The next re-measure
     * uses it to know it must release the content back to WRAP_CONTENT.
     */
    private boolean mContentPinned = false;

    public ExpandableLayout(Context context, AttributeSet attrs){
        super(context, attrs);
        init(attrs);
    }

    public ExpandableLayout(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    @Override
    public void setOrientation(int orientation) {
        if (orientation == LinearLayout.HORIZONTAL) {
            throw new IllegalArgumentException("ExpandableTextView only supports Vertical Orientation.");
        }
        super.setOrientation(orientation);
    }

    /**
     * The arrow view is created here but is attached only in the first onMeasure, so that XML
     * children are inspected before it is added.
     */
    private void init(AttributeSet attrs){
        if(attrs != null){
            TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.ExpandableLayout);
            mCollapsedHeight =  attributes.getDimensionPixelSize(R.styleable.ExpandableLayout_collapsedHeight, DEFAULT_COLLAPSED_HEIGHT);
            mArrowIcon = attributes.getDrawable(R.styleable.ExpandableLayout_expand_icon);
            mImageViewMarginTop = attributes.getDimensionPixelSize(R.styleable.ExpandableLayout_expand_icon_marginTop, DEFAULT_IMAGEVIEW_MARGIN_TOP);
            attributes.recycle();
        }
        setOrientation(VERTICAL);

        setGravity(Gravity.CENTER_HORIZONTAL);
        mImageView = new ImageView(getContext());
        mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        if(mArrowIcon != null){
            mImageView.setImageDrawable(mArrowIcon);
        }
        mImageView.setOnClickListener(this);
        mReMeasure = true;
    }

    public void setContentView(View contentView){
        // A null view hides the whole layout but leaves any earlier content attached.
        if(contentView == null){
            setVisibility(GONE);
            return;
        }
        addContentView(contentView);
        setVisibility(VISIBLE);
        requestLayout();
    }

    public void setCollapsedHeight(int unit, float value){
        // Converts to pixels and truncates. For example, COMPLEX_UNIT_DIP with a value of 100 at a
        // density of 2.0 gives 200.
        mCollapsedHeight = (int) TypedValue.applyDimension(unit, value, getResources().getDisplayMetrics());
        mReMeasure = true;
        requestLayout();
    }

    public void setContentViewAndCollapsedHeight(View view, int unit, float height){
        // The collapsed height is stored even when the view turns out to be null.
        mCollapsedHeight = (int) TypedValue.applyDimension(unit, height, getResources().getDisplayMetrics());
        mReMeasure = true;

        if(view == null){
            setVisibility(GONE);
            return;
        }
        addContentView(view);
        setVisibility(VISIBLE);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //这里是为了处理直接在xml中定义好了内容View的情况
        if(isFirst){
            // Exactly one XML child becomes the content. With more than one child, all of them are
            // removed, and only the arrow is added afterwards.
            if(getChildCount() == 1){
                mContentView = getChildAt(0);
            }else if(getChildCount() > 1){
                removeAllViews();
            }
            isFirst = false;
        }

        if(!mImageViewAdded){
            addImageView();
            mImageViewAdded = true;
        }

        // Releases the earlier pin so that the unbounded measure below reports the content's
        // natural height instead of the old collapsed height.
        if(mReMeasure && mContentPinned && mContentView.getLayoutParams() != null){
            mContentView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mContentPinned = false;
        }
        //以近乎无限的高度测量，得到内容完全展开时的高度
        super.onMeasure(widthMeasureSpec,MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 1, MeasureSpec.AT_MOST));
        if(mReMeasure){
            // Example: a measured height of 900, an arrow side of 96 and a top margin of 30 give
            // 900 - 126 = 774. On the first pass the arrow is still VISIBLE, so its space is
            // subtracted.
            mExpandedHeight = getMeasuredHeight() - (mImageViewAdded && mImageView.getVisibility() != GONE ? (IMAGEVIEW_HEIGHT + mImageViewMarginTop) : 0);

            // With a collapsed height of 400, content of 774 shows the arrow and is pinned to 400.
            // Content of 350 hides the arrow and keeps its natural height.
            if(mExpandedHeight <= mCollapsedHeight){
                mImageView.setVisibility(GONE);
            }else{
                mImageView.setVisibility(VISIBLE);
                if(mContentView != null){
                    ViewUtils.setHeight(mContentView, mCollapsedHeight);
                    mContentPinned = true;
                    mCollapsed = true;
                }
            }
            mReMeasure = false;
        }
    }

    /**
     * Passing false only clears the flag and does not schedule a layout pass.
     */
    public void setReMeasure(boolean reMeasure){
        this.mReMeasure = reMeasure;
        if(reMeasure){
            requestLayout();
        }
    }

    @Override
    public void onClick(View v) {
        if(mContentView == null){
            return;
        }
        //设置展开收起效果的动画
        if(mCollapsed) {
            AnimUtils.heightAnim(mContentView, mCollapsedHeight, mExpandedHeight, ANIMATION_DURATION, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mImageView.setEnabled(false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mImageView.setEnabled(true);
                    mCollapsed = false;
                }
            });
            AnimUtils.rotationAnim(mImageView, 0f, 180f, ANIMATION_DURATION, null);
        }else{
            AnimUtils.heightAnim(mContentView, mExpandedHeight, mCollapsedHeight, ANIMATION_DURATION, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mImageView.setEnabled(false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mImageView.setEnabled(true);
                    mCollapsed = true;
                }
            });
            AnimUtils.rotationAnim(mImageView, 180f, 0f, ANIMATION_DURATION, null);
        }
    }

    private void addImageView(){
        if(mImageView != null){
            // The params are square, and the CENTER_HORIZONTAL gravity set in init centers the
            // arrow. The top margin separates it from the content above.
            LayoutParams params = new LayoutParams(IMAGEVIEW_HEIGHT, IMAGEVIEW_HEIGHT);
            params.topMargin = mImageViewMarginTop;
            addView(mImageView, params);
            mImageViewAdded = true;
        }
    }

    private void addContentView(View contentView) {
        if (mContentView != null){
            removeView(mContentView);
        }
        mContentView = contentView;
        mContentPinned = false;
        mReMeasure = true;
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        if(params != null){
            // MATCH_PARENT becomes WRAP_CONTENT so that the unbounded measure yields the content's
            // own height.
            if(params.height == ViewGroup.LayoutParams.MATCH_PARENT){
                //把MATCH_PARENT统一换成WRAP_CONTENT
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }else{
            // A view without params gets full width and its natural height.
            params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }

        // Index 0 keeps the content above the arrow, which may already be attached.
        addView(mContentView, 0, params);
    }
}
