/*
 * Shows text collapsed to mMaxCollapsedLines lines with a toggle icon, and expands it to full
 * length with an optional follow view when the user taps. The text view, follow view, button and
 * container are found by resource ids read from XML attributes in onFinishInflate, so the view
 * must be inflated before setText or the toggles are used. extend and collapse only change
 * maxLines, the icon and the follow view, and they set needAnimInNestMeasure. The next onMeasure
 * records the container's current height as the start, measures the new target height, and resets
 * the container to the start height. It then runs a ValueAnimator that steps the container's
 * height to the target, while requestLayout calls are suppressed during measuring.
 */
package com.bratelor.dls.marble.baseui.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratelor.dls.marble.basesdk.application.ApplicationManager;
import com.bratelor.dls.marble.basesdk.utils.ViewUtils;
import com.bratelor.dls.marble.baseui.R;
import com.bratelor.dls.marble.baseui.textRelated.TextViewExtKt;
import com.bratelor.dls.marble.baseui.textRelated.linktextview.LinkTextView;

/***
 * 可展开/收起的文字组件，收起时最多显示mMaxCollapsedLines行，展开时全文显示。
 * 展开和收起的高度变化在onMeasure中计算起止高度后由ValueAnimator完成，测量期间忽略requestLayout。
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

	private static final int MAX_COLLAPSED_LINES = 8;//默认收缩状态下显示最大行数
	private static final int DEFAULT_ANIM_DURATION = 300;//默认动画执行时间
	private static final float DEFAULT_ANIM_ALPHA_START = 1f;//默认执行动画alpha开始值，即透明度

	protected TextView mTv;//内容text显示内容
	private View mFollow;//跟随text显示的布局内容
	protected ImageView mButton;//打开收起button图标显示
	private Drawable mExpandDrawable;//默认展开图标
	private Drawable mCollapseDrawable;//默认收起图标
	private int mMaxCollapsedLines;//默认收起时显示最大行数
	private int mAnimationDuration;//动画执行时间
	private float mAnimAlphaStart;//动画执行时透明度开始值
	/**
	 * Starts false, so the collapse(false) call in onFinishInflate passes its guard and sets the
	 * collapsed state.
	 */
	private boolean mCollapsed;//是否为收起状态
	private	OnExpandStateChangeListener mListener;//展开，收起回调接口

	// 优化动画效果使用
	private int tempStartHeight;//最开始完整View的高度
	private int tempEndHeight;//最后完整View的高度
	private View mContainer;//整体完整View
	private ValueAnimator lastAnimator;//动画高度变化
	/**
	 * Consumed by the next onMeasure. collapse(true) and extend(true) set it, and onMeasure clears
	 * it once the animator starts or when the container has no height yet.
	 */
	private boolean needAnimInNestMeasure;//是否需要执行动画，这个由点击事件决定
	private boolean ignoreRequestLayout;//测量过程中忽略requestLayout
	private int maxTextHeight;//最大文字内容高度
	private int collapsedTextHeight;//折叠状态下高度

	/***
	 * java方式，手动添加的View，不会有默认的这些layoutId，都为0
	 */
	private int textViewId = 0;
	private int followId = 0;
	private int collapseId = 0;
	private int containerId = 0;

	public ExpandableTextView(Context context) {
		this(context, null);
	}

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public ExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	@Override
	public void setOrientation(int orientation) {
		if (orientation == LinearLayout.HORIZONTAL) {
			throw new IllegalArgumentException("ExpandableTextView only supports Vertical Orientation.");
		}
		super.setOrientation(orientation);
	}
	/**
	 * Decodes the resource, rotates it with filtering, and wraps the result. init uses this to
	 * build the collapse icon as expand_more turned 180 degrees when no collapseDrawable attribute
	 * is given.
	 */
	public Drawable rotateDrawable(int angle, int drawableId) {
		// 根据ResId 加载Bitmap
		Bitmap b = BitmapFactory.decodeResource(getResources(), drawableId);
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// 获得旋转后的Bitmap
		b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);

		// 然后再转化为Drawable
		return new BitmapDrawable(b);
	}

	/***
	 * 初始化方法，接收自定义属性
	 * @param attrs
	 */
	private void init(AttributeSet attrs){
		TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
		mMaxCollapsedLines = attributes.getInt(R.styleable.ExpandableTextView_maxCollapsedLines, MAX_COLLAPSED_LINES);
		mAnimationDuration = attributes.getInt(R.styleable.ExpandableTextView_animDuration, DEFAULT_ANIM_DURATION);
		mAnimAlphaStart = attributes.getFloat(R.styleable.ExpandableTextView_animAlphaStart, DEFAULT_ANIM_ALPHA_START);
		mExpandDrawable = attributes.getDrawable(R.styleable.ExpandableTextView_expandDrawable);
		mCollapseDrawable = attributes.getDrawable(R.styleable.ExpandableTextView_collapseDrawable);
		textViewId = attributes.getResourceId(R.styleable.ExpandableTextView_ETV_textViewId, textViewId);
		followId = attributes.getResourceId(R.styleable.ExpandableTextView_ETV_followId, followId);
		collapseId = attributes.getResourceId(R.styleable.ExpandableTextView_ETV_collapseId, collapseId);
		containerId = attributes.getResourceId(R.styleable.ExpandableTextView_ETV_containerId, containerId);
		if(mExpandDrawable == null){
			 mExpandDrawable = getDrawable(getContext(), R.drawable.expand_more);
		}
		if(mCollapseDrawable == null){
			mCollapseDrawable = rotateDrawable(180, R.drawable.expand_more) ;
		}
		attributes.recycle();
		setOrientation(VERTICAL);

		//默认不显示本组件
		if(ApplicationManager.getContext() != null){
			setVisibility(GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if(mCollapsed) {
			extend(true);
		}else{
			collapse(true);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(lastAnimator != null){
			return lastAnimator.isRunning();
		}
		return false;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		findViews();
		//初始状态为折叠状态
		collapse(false);
	}

	/**
	 * Listener interface for ExpandableTextView
	 */
	public interface OnExpandStateChangeListener{
		/**
		 * Called when the expand/collapse state changes
		 * @param textView - TextView being expanded/collapsed
		 * @param isExpanded - true if the TextView has been expanded
		 */
		public void onExpandStateChanged(TextView textView, boolean isExpanded);
	}

	/***
	 * 设置展开收起变化接口
	 * @param listener
	 */
	public void setOnExpandStateChangeListener(OnExpandStateChangeListener listener){
		mListener = listener;
	}

	/***
	 * 设置文字具体内容
	 * @param text
	 */
	public void setText(CharSequence text){
		if(mTv instanceof LinkTextView){
			((LinkTextView)mTv).setLinkText(text);
		}else {
			mTv.setText(text);
		}
		// Null or empty text hides the component. Null also skips the line check below, so the
		// button and heights keep their previous state.
		setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
		if( text != null){
			// Line count comes from a layout built for the text as mTv would show it, independent
			// of the current maxLines setting.
			Layout layout = TextViewExtKt.createStaticLayout(mTv, text);
			int lineCount = layout.getLineCount();
			if(lineCount <= mMaxCollapsedLines){
				mButton.setVisibility(GONE);
			}else{
				mButton.setVisibility(VISIBLE);
				//收起时的高度为第mMaxCollapsedLines行的底部
				collapsedTextHeight = layout.getLineBottom(mMaxCollapsedLines - 1) + mTv.getPaddingTop()+mTv.getPaddingBottom();
				maxTextHeight = layout.getHeight() + mTv.getPaddingTop() + mTv.getPaddingBottom();
			}
		}
	}

	public void setLinkClickListener(final LinkTextView.OnLinkClickListener linkClickListener){
		if(mTv instanceof LinkTextView){
			((LinkTextView)mTv).setOnLinkClickListener(linkClickListener);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height changes made to the container inside this method reach this view's requestLayout
		// override, which ignores them while the flag is true. This keeps measuring from
		// scheduling another pass.
		ignoreRequestLayout = true;
		//容器尚未有高度时不执行动画
		if(mContainer.getHeight() <= 0){
			resetAnimParam();
			needAnimInNestMeasure = false;
		}
		if(needAnimInNestMeasure){
			// Captured only once per toggle, so repeated measure passes keep the height that was
			// visible before the change.
			if(tempStartHeight == -1){
				tempStartHeight = mContainer.getHeight();
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if(needAnimInNestMeasure){
			// The measure just done used the new maxLines with a WRAP_CONTENT container, so its
			// result is the target height.
			if(tempEndHeight == -1){
				tempEndHeight = mContainer.getMeasuredHeight();
				//先恢复到起始高度再测量，之后由动画过渡到结束高度
				ViewUtils.setHeight(mContainer, tempStartHeight);
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		}
		if(needAnimInNestMeasure){
			needAnimInNestMeasure = false;
			// Example: expanding from 340 to 900 animates integer heights from 340 to 900 over
			// mAnimationDuration ms. At the end, resetAnimParam returns the container to
			// WRAP_CONTENT, which measures to 900 again.
			lastAnimator = ValueAnimator.ofInt(tempStartHeight, tempEndHeight);
			lastAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator valueAnimator) {
					ViewUtils.setHeight(mContainer, (Integer) valueAnimator.getAnimatedValue());
				}
			});

			lastAnimator.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationEnd(Animator animation) {
					resetAnimParam();
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationStart(Animator animation) {
				}
			});
			lastAnimator.setDuration(mAnimationDuration);
			lastAnimator.start();
		}

		ignoreRequestLayout = false;
	}

	/***
	 * 外部调用方法，直接切换到收起状态，不走动画
	 */
	public void collapse(){
		collapse(false);
	}
	/**
	 * Switches to the expanded state without animation, and does nothing when the text is already
	 * expanded.
	 */
	public void extend(){
		extend(false);
	}


	/***
	 * 折叠起来，即收起状态
	 * @param isAnimMeasure true所以会执行动画过程
	 */
	private void collapse(boolean isAnimMeasure){
		// Repeated calls in the same state return early and leave any running animation untouched.
		if(mCollapsed){
			return;
		}

		mCollapsed = true;
		mButton.setImageDrawable(mExpandDrawable);
		mTv.setMaxLines(mMaxCollapsedLines);
		hideFollow(); //收起的时候隐藏跟随内容

		// 动画参数复位
		resetAnimParam();
		// Returns the container to WRAP_CONTENT so that the next measure yields the collapsed
		// target height.
		ViewUtils.setHeight(mContainer, ViewGroup.LayoutParams.WRAP_CONTENT);
		needAnimInNestMeasure = isAnimMeasure;
	}
	

	/***
	 * 展开状态
	 * @param isAnimMeasure true所以会执行动画过程
	 */
	private void extend(boolean isAnimMeasure){
		if(!mCollapsed){
			return;
		}

		mCollapsed = false;
		mButton.setImageDrawable(mCollapseDrawable);
		mTv.setMaxLines(Integer.MAX_VALUE);
		showFollow();

		// 动画参数复位
		resetAnimParam();
		needAnimInNestMeasure = isAnimMeasure;
	}

	/***
	 * mTv为空时返回空字符串
	 * @return
	 */
	public CharSequence getText(){
		if(mTv == null){
			return "";
		}
		return mTv.getText();
	}

	private void findViews(){
		mTv = (TextView) findViewById(textViewId);
		// The text view also toggles on tap, not only the button.
		mTv.setOnClickListener(this);
		mFollow = findViewById(followId);
		mButton = (ImageView) findViewById(collapseId);

		mContainer = findViewById(containerId);

		// At inflate time mCollapsed is still false, so this shows the collapse icon. The
		// collapse(false) call that follows in onFinishInflate replaces it with the expand icon.
		mButton.setImageDrawable(mCollapsed ? mExpandDrawable : mCollapseDrawable);
		mButton.setOnClickListener(this);
	}

	private void hideFollow(){
		if(mFollow != null) {
			mFollow.setVisibility(View.GONE);
		}
	}

	private void showFollow(){
		if(mFollow != null){
			mFollow.setVisibility(View.VISIBLE);
		}
	}

	private void resetAnimParam(){
		// Cancelling the animator leaves the container at an intermediate height, so the container
		// is reset to WRAP_CONTENT next.
		tempEndHeight = tempStartHeight = -1;
		if(lastAnimator != null){
			lastAnimator.cancel();
		}
		ViewUtils.setHeight(mContainer, ViewGroup.LayoutParams.WRAP_CONTENT);
		lastAnimator = null;
	}

	/**
	 * Loads the drawable through Resources.getDrawable with the context's theme applied.
	 */
	private static Drawable getDrawable(Context context, int drawableId)
	{
		return context.getResources().getDrawable(drawableId, context.getTheme());
	}

	@Override
	public void requestLayout() {
		if(!ignoreRequestLayout){
			super.requestLayout();
		}
	}
}
