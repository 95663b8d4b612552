/*
 * Extension helpers for Android views: tap debouncing, layout inflation, visibility, ripple
 * backgrounds, stroked text, margins and relative padding, RecyclerView positioning, animated
 * height changes, design-width scaling and fling distance. State lives in view tags: trigger reads
 * and writes triggerLastTimeKey and triggerDelayKey, and the height animator sets
 * tag_heightAnimatorRunning, which isHeightAnimatorRunning reads. scrollToTopPosition and
 * setHeightChangeAnimator each register a one-shot pre-draw listener, so their real work happens
 * on the next draw pass.
 */
@file:JvmName("ViewExKt")

package com.bratelor.dls.marble.baseui.helperkt

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.graphics.drawable.RippleDrawable
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView

import com.bratelor.dls.marble.basesdk.application.ApplicationManager
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.ViewUtils
import com.bratelor.dls.marble.baseui.R

/**
 * view的一些扩展工具
 */

const val DESIGN_WIDTH = 375

/**
 * 上次触发时间
 */
private val <T : View> T.triggerLastTime: Long
    get() = if (getTag(R.id.triggerLastTimeKey) != null) getTag(R.id.triggerLastTimeKey) as Long else 0L

/**
 * The getter casts this tag back to Long, so this key must only ever hold a Long.
 */
private fun <T : View> T.setTriggerLastTime(value: Long) {
    setTag(R.id.triggerLastTimeKey, value)
}

/**
 * 触发间隔
 */
private val <T : View> T.triggerDelay: Long
    get() = if (getTag(R.id.triggerDelayKey) != null) getTag(R.id.triggerDelayKey) as Long else -1L

private fun <T : View> T.setTriggerDelay(value: Long) {
    setTag(R.id.triggerDelayKey, value)
}

/**
 * 可否触发
 */
private fun <T : View> T.triggerEnable(): Boolean {
    // The time is stored even when the tap is rejected, so each tap restarts the window: with
    // delay 500, taps at 0, 300 and 600 ms run block only at 0, because each later gap is 300.
    val ct = System.currentTimeMillis()
    val result = ct - triggerLastTime >= triggerDelay
    setTriggerLastTime(ct)
    return result
}

/**
 * 防快速点击
 * @param delay 间隔时长
 * @param block 执行函数
 */
fun <T : View> T.trigger(delay: Long = 500L, block: (T) -> Unit) {
    // The delay is rewritten on every call, so the latest argument applies; an unset delay reads
    // as -1, which lets any tap through.
    setTriggerDelay(delay)
    if (triggerEnable()) {
        block(this)
    }
}

/**
 * By default the group only supplies layout params and the view is not added to it.
 */
fun ViewGroup.inflate(layoutId: Int, attachToRoot: Boolean = false): View {
    return LayoutInflater.from(context).inflate(layoutId, this, attachToRoot)
}


/**
 * With no parent, the layout root's layout_* attributes produce no layout params.
 */
fun Context.inflate(layoutId: Int): View {
    return LayoutInflater.from(this).inflate(layoutId, null, false)
}

fun View.visibleOrGone(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/**
 * The distinct JVM name avoids a clash with the extension above, which compiles to the same static
 * signature; a null view is ignored.
 */
@JvmName("visibleOrGoneView")
fun visibleOrGone(view: View?, visible: Boolean) {
    view?.visibleOrGone(visible)
}

fun View.visibleOrInvisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.INVISIBLE
}

/**
 * 添加ripple 波纹效果
 *
 * @param mask 如果不需要限定波纹效果范围，该参数为空
 * 只有在当前view是带有背景色的时候，才生效
 */
fun View?.attachRipple(@ColorInt color: Int, mask: Drawable? = null) {
    // Only an existing non-ripple background is wrapped and becomes the ripple's content, so
    // repeated calls do not nest ripples.
    if (this != null && background != null && background !is RippleDrawable) {
        background = RippleDrawable(ColorStateList.valueOf(color), background,
                mask)
    }
}

fun TextView.setStrokeWidth(width: Float) {
    // This changes the TextView's own paint, so all its text gets the stroke; the width is in
    // pixels.
    paint.style = Paint.Style.FILL_AND_STROKE
    paint.strokeWidth = width
}

/**
 * 滚动列表到指定的位置（尽量滚动期望的位置到item顶部，但目前看还是不行）
 * @param position 需要定位的position
 * @param offset scrollBy 位移的偏移距离，如果有head，可能需要减一个head的高度
 * @param onScrollListener 滚动时先把listener去掉， 稍后再加上，可以减少对用户的影响
 */
fun RecyclerView.scrollToTopPosition(position: Int, offset: Int = 0, onScrollListener: RecyclerView.OnScrollListener? = null) {
    // 先把监听删除
    if (onScrollListener != null) {
        // The listener is detached so the jump below does not reach it, and is re-attached 100 ms
        // later.
        removeOnScrollListener(onScrollListener)
        postDelayed({
            addOnScrollListener(onScrollListener)
        }, 100L)
    }
    // 无论如何，先把view滚动到位置
    scrollToPosition(position)
    // 监听生成layout完成
    viewTreeObserver.addOnPreDrawListener(object :
        ViewTreeObserver.OnPreDrawListener {
        // Runs once after scrollToPosition lays out: the target's top is its distance from the
        // list top, so a top of 240 with offset 0 scrolls 240 px up. If the item has no view yet,
        // nothing moves.
        override fun onPreDraw(): Boolean {
            val layoutManager = layoutManager
            layoutManager?.findViewByPosition(position)?.let {
                // 第一个view可以滚动到位置
                scrollBy(0, it.top + offset)
            }
            viewTreeObserver.removeOnPreDrawListener(this)
            return true
        }
    })

}

val View.marginStart: Int
    get() {
        // Returns 0 when the layout params carry no margins.
        return (layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart ?: 0
    }

val View.marginTop: Int
    get() {
        return (layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
    }

val View.marginEnd: Int
    get() {
        return (layoutParams as? ViewGroup.MarginLayoutParams)?.marginEnd ?: 0
    }

val View.marginBottom: Int
    get() {
        return (layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
    }


/**
 * Defaults read the current margins, so only the named sides change; nothing happens without
 * margin-capable params.
 */
fun View.setMargin(
    marginStart: Int = this.marginStart,
    marginTop: Int = this.marginTop,
    marginEnd: Int = this.marginEnd,
    marginBottom: Int = this.marginBottom
) {
    (layoutParams as? ViewGroup.MarginLayoutParams)?.let {
        val oldLp = it
        oldLp.marginStart = marginStart
        oldLp.topMargin = marginTop
        oldLp.marginEnd = marginEnd
        oldLp.bottomMargin = marginBottom
        // Reassigning the params makes the view apply the new margins.
        layoutParams = oldLp
    }
}

/**
 * 设置padding，目的是防止，padding start 冲突
 */
fun View.setPaddingAuto(
    paddingStart: Int = getPaddingStart(),
    paddingTop: Int = getPaddingTop(),
    paddingEnd: Int = getPaddingEnd(),
    paddingBottom: Int = getPaddingBottom()
) {
    // Relative padding keeps start and end correct in right-to-left layouts.
    setPaddingRelative(paddingStart, paddingTop, paddingEnd, paddingBottom)
}


/**
 * 高度变化的动画
 * @param toHeight 当前view， 返回的结束高度
 */
fun View.setHeightChangeAnimator(duration: Long, toHeight: View.() -> Int, updateListener: ValueAnimator.AnimatorUpdateListener? = null, endListener: (() -> Unit)? = null) {
    // While a height animation is flagged as running, the call is dropped, not queued.
    if (isHeightAnimatorRunning()) return
    // The start height is read now, before the next layout can change it.
    val height = this.measuredHeight
    viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {
            this@setHeightChangeAnimator.viewTreeObserver.removeOnPreDrawListener(this)
            // The target is computed in the next pre-draw, after layout; the view is pinned back
            // to the old height and animated. Returning false skips this frame so the new height
            // does not flash first; if heights match, nothing animates and endListener is not
            // called.
            val toV = toHeight(this@setHeightChangeAnimator)
            if (toV != height) {
                ViewUtils.setHeight(this@setHeightChangeAnimator, height)
                ValueAnimator.ofInt(height, toV).apply {
                    setDuration(duration)
                    addUpdateListener {
                        ViewUtils.setHeight(this@setHeightChangeAnimator, it.animatedValue as Int)
                        updateListener?.onAnimationUpdate(it)
                    }
                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationEnd(animation: Animator) {
                            // The running flag is set on start and cleared on end or cancel.
                            setTag(R.id.tag_heightAnimatorRunning, false)
                            endListener?.invoke()
                        }

                        override fun onAnimationRepeat(animation: Animator) {

                        }

                        override fun onAnimationCancel(animation: Animator) {
                            setTag(R.id.tag_heightAnimatorRunning, false)
                        }

                        override fun onAnimationStart(animation: Animator) {
                            setTag(R.id.tag_heightAnimatorRunning, true)
                        }
                    })
                    start()
                }
                return false
            }
            return true
        }
    })
}

fun View.isHeightAnimatorRunning(): Boolean {
    return (getTag(R.id.tag_heightAnimatorRunning) as? Boolean) ?: false
}

/**
 * 得到尺寸
 * @param designSize 设计尺寸
 * @param designWidth 设计宽度
 * @param screenWidth 实际的屏幕宽度，如果是全面屏，可用屏幕宽度为屏幕宽度减去刘海屏宽度
 */
fun getSize(designSize: Float, designWidth: Int = DESIGN_WIDTH, screenWidth: Int? = null): Int {
    // Scales a design size to this screen: 1080 px at density 3 is 360 dp, so 20 on a 375 design
    // gives 19.2 dp, which ResUtils converts to pixels and toInt truncates.
    val dm: DisplayMetrics = ApplicationManager.getContext().resources.displayMetrics
    val mscreenWidth = if (screenWidth == null) dm.widthPixels else screenWidth
    val dpWidth = mscreenWidth / dm.density
    val dpSelf = designSize * dpWidth / designWidth
    return ResUtils.dp2pxInSize(dpSelf).toInt()
}

/**
 * 计算fling的动画总距离
 */
fun getFlingTotalDistance(context: Context, velocity: Float): Double {
    // 先设置一些参数
    val mPhysicalCoeff = context.resources.displayMetrics.density * 160.0f * 386.0878f * 0.84
    val mFlingFriction = ViewConfiguration.getScrollFriction() // 阻力
    val mDecelerationRate = Math.log(0.78) / Math.log(0.9)
    val mINFLEXION = 0.35 // Tension lines cross at (INFLEXION, 1)
    // The distance is friction * coeff * exp(tension * l), a power of the speed. The sign is
    // dropped, and zero velocity makes l negative infinity, so the result is 0.
    val l = Math.log(Math.abs(velocity) * mINFLEXION / (mFlingFriction * mPhysicalCoeff))
    val tension = mDecelerationRate / (mDecelerationRate.toFloat() - 1.0)
    return (mFlingFriction * mPhysicalCoeff * Math.exp(tension * l))
}
