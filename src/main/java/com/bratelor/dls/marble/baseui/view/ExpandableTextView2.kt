/*
 * Collapses a text view to a fixed number of lines and expands it on click, animating the height
 * of a container view between the two states. The text view and the container are found by
 * resource ids from the layout attributes once inflation finishes. Text from XML or from setText
 * goes through initTextView, which waits for the next pre-draw to count lines and sets isFullLine
 * when the text already fits, which turns toggling off. expand and collapse measure the target
 * height, pin the container at its current height and pass both to startAnimator, whose end action
 * restores the final layout state and reports the change. mCollapse holds the target state, and a
 * running animator blocks further toggles.
 */
package com.bratelor.dls.marble.baseui.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView
import com.bratelor.dls.marble.basesdk.utils.ViewUtils
import com.bratelor.dls.marble.baseui.R
import com.bratelor.dls.marble.baseui.textRelated.linktextview.LinkTextView

class ExpandableTextView2 @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * true的话初始为收起状态，textview不超过collapseLine行；false的话初始为展开状态
     */
    private var initCollapsed = true

    /**
     * View that showing text
     */
    private lateinit var mTv: TextView

    /**
     * The original text of TextView
     */
    private var mText: CharSequence? = null

    /**
     * Is the text is collapse status
     */
    private var mCollapse: Boolean = true

    /**
     * Animate for collapse/expand duration
     */
    private var duration: Int = 300

    /**
     * Max line for collapse status
     */
    private var collapseLine: Int = 4

    /**
     * Resource ids of the text view and of the view whose height is animated, both looked up in
     * onFinishInflate.
     */
    private var tvId = 0

    private var containerId = 0

    private lateinit var container: View

    /**
     * Current height animator; while it runs, expand and collapse ignore calls, and starting a new
     * one cancels it.
     */
    private var animator: ValueAnimator? = null
    /**
     * Called once per finished animation with the new height minus the old, e.g. growing from 80
     * to 200 pixels gives 120 and shrinking back gives -120.
     */
    var heightChangedListener: ((value: Int) -> Unit)? = null
    /**
     * Called on each animation frame with the target state (true when collapsing) and the animated
     * fraction from 0 to 1.
     */
    var animationListener: ((collapse: Boolean, fraction: Float) -> Unit)? = null

    /**
     * 文本已完整显示，无需展开（文本行数小于等于collapseLine）
     */
    var isFullLine: Boolean = false
    /**
     * Receives isFullLine each time the pre-draw check in initTextView runs.
     */
    var isFullLineChange: ((full: Boolean) -> Unit)? = null

    init {
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView2)
            initCollapsed = a.getBoolean(
                R.styleable.ExpandableTextView2_expandable_initCollapsed, initCollapsed
            )
            duration = a.getInt(R.styleable.ExpandableTextView2_expandable_duration, duration)
            collapseLine = a.getInt(R.styleable.ExpandableTextView2_expandable_collapseLine, collapseLine)
            tvId = a.getResourceId(R.styleable.ExpandableTextView2_expandable_textViewId, tvId)
            // A missing container id falls back to the text view id read just above, so the text
            // view then serves as its own container.
            containerId = a.getResourceId(R.styleable.ExpandableTextView2_expandable_containerId, tvId)
            a.recycle()
        }

        orientation = VERTICAL
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Both lookups search this layout and its descendants; the null assertions throw if an id
        // does not resolve.
        mTv = findViewById(tvId)!!
        container = findViewById(containerId)!!

        if (initCollapsed) {
            mTv.maxLines = collapseLine
        } else {
            mTv.maxLines = Integer.MAX_VALUE
            mCollapse = false
        }

        mTv.setOnClickListener(object : OnClickListener {
            override fun onClick(view: View?) {
                toggleState()
            }
        })

        // mText is still null only when setText has not stored any text, so the text set in XML is
        // captured and measured here.
        if (mText == null) {
            mText = mTv.text
            initTextView()
        }
    }

    /**
     * Stores the full text and re-runs the line count, so isFullLine and the collapsed layout
     * follow the new text.
     */
    fun setText(text: CharSequence?) {
        mText = text ?: ""
        if (mTv is LinkTextView) {
            (mTv as LinkTextView).setLinkText(text)
        } else {
            mTv.text = text
        }
        initTextView()
    }

    fun setLinkClickListener(listener: LinkTextView.OnLinkClickListener) {
        if (mTv is LinkTextView) {
            (mTv as LinkTextView).setOnLinkClickListener(listener)
        }
    }

    /**
     * Picks the direction from mCollapse; when isFullLine is set, both branches return without
     * changing state.
     */
    fun toggleState(animate: Boolean = true) {
        if (mCollapse) {
            expand(animate)
        } else {
            collapse(animate)
        }
    }

    /**
     * 展开，可以动画
     * @param animate 是否动画
     */
    fun expand(animate: Boolean = true) {
        if (isFullLine) {
            return
        }
        // A toggle that arrives during an animation is dropped rather than queued.
        if (animator?.isRunning == true) return

        mCollapse = false
        // The height from the last layout pass is the animation's starting point.
        val fromHeight = container.measuredHeight
        container.layoutParams.height = LayoutParams.WRAP_CONTENT
        mTv.maxLines = Integer.MAX_VALUE
        if (mTv is LinkTextView) {
            (mTv as LinkTextView).setLinkText(mText)
        }
        // Measures with this layout's width as an upper bound and no height limit, so
        // measuredHeight becomes the full-text height.
        container.measure(
            MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )
        val toHeight = container.measuredHeight
        // Equal heights skip both the animation and the listener, leaving the container at
        // WRAP_CONTENT.
        if (fromHeight != toHeight) {
            // Starts the container at the old height so the first frame does not jump to the full
            // height.
            ViewUtils.setHeight(container, fromHeight)
            startAnimator(fromHeight, toHeight, animate, Runnable {
                // Going back to WRAP_CONTENT lets the container follow later text or width
                // changes.
                container.layoutParams.height = LayoutParams.WRAP_CONTENT
                heightChangedListener?.invoke(toHeight - fromHeight)
            })
        }
    }

    /**
     * 收起，可以动画
     * @param animate 是否动画
     */
    fun collapse(animate: Boolean = true) {
        if (isFullLine) {
            return
        }

        if (animator?.isRunning == true) return
        mCollapse = true
        val fromHeight = container.measuredHeight
        container.layoutParams.height = LayoutParams.WRAP_CONTENT
        mTv.maxLines = collapseLine
        container.measure(
            MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )

        // The target is the text view's collapsed height plus its top and bottom margins; its
        // layout params must be MarginLayoutParams or the cast throws.
        val toHeight = getHeightWithMargin(mTv)
        // The line limit is lifted again so all lines stay drawn while the container shrinks; the
        // end action applies collapseLine once the target height is reached.
        mTv.maxLines = Integer.MAX_VALUE
        ViewUtils.setHeight(container, fromHeight)
        // Unlike expand, this animates even when both heights match.
        startAnimator(fromHeight, toHeight, animate, Runnable {
            mTv.maxLines = collapseLine
            heightChangedListener?.invoke(toHeight - fromHeight)
        })

    }

    /**
     * Counts the lines of the text at unlimited height and, if the view was limited before,
     * returns to the collapsed state without animation.
     */
    private fun initTextView() {
        val maxLine = mTv.maxLines
        container.layoutParams.height = LayoutParams.WRAP_CONTENT
        mTv.maxLines = Integer.MAX_VALUE
        // Makes the listener body run at most once for this registration.
        var preDrawIsActive = true
        mTv.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                mTv.viewTreeObserver.removeOnPreDrawListener(this)
                if (!preDrawIsActive) {
                    return true
                }
                preDrawIsActive = false
                // A missing layout counts as zero lines; e.g. with collapseLine 4, a three-line
                // text sets isFullLine and turns expand and collapse into no-ops.
                isFullLine = (mTv.layout?.lineCount ?: 0) <= collapseLine
                isFullLineChange?.invoke(isFullLine)
                // A saved limit of -1 or anything other than Integer.MAX_VALUE means the view was
                // collapsed; returning false after collapsing cancels this frame, so the unlimited
                // text is never drawn first.
                if (maxLine == -1 || maxLine != Integer.MAX_VALUE) {
                    mTv.maxLines = maxLine
                    collapse(false)
                    return false
                }

                return true
            }

        })
    }

    /**
     * Example: a measured height of 120 with margins of 8 and 8 returns 136.
     */
    private fun getHeightWithMargin(v: View): Int {
        val layoutParams = v.layoutParams as MarginLayoutParams
        return v.measuredHeight + layoutParams.topMargin + layoutParams.bottomMargin
    }

    /**
     * Sets the container height on every frame from fromHeight to toHeight; with animate false the
     * duration becomes 0, so the final height is applied on the first frame.
     */
    private fun startAnimator(fromHeight: Int, toHeight: Int, animate: Boolean, end: Runnable? = null) {
        animator?.cancel()
        var duration = this.duration
        if (!animate) duration = 0
        // Each call gets its own flag, so a later animator's end action is not blocked by an
        // earlier one.
        var ended = false
        animator = ValueAnimator.ofInt(fromHeight, toHeight).setDuration(duration.toLong()).apply {
            addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(animator: ValueAnimator) {
                    // With duration 0 the animator reports fraction 1 at start and again on the
                    // next frame; only the first counts.
                    if (ended) return
                    ViewUtils.setHeight(container, animator.animatedValue as Int)
                    // The end action runs once, on the first update at fraction 1; a cancelled
                    // animation never runs it.
                    if (animator.getAnimatedFraction() == 1f) {
                        ended = true
                        end?.run()
                    }
                    animationListener?.invoke(mCollapse, animator.getAnimatedFraction())
                }

            })
            start()
        }
    }

}
